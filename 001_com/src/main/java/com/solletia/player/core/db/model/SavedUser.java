package com.solletia.player.core.db.model;

/**
 * 保存在本机的登录用户（UserDao 的一行）
 */
public class SavedUser {
	public long id;
	public String userName;
	public String nickName;
	public String email;
	/** loginType 为 0 时在表中加密保存 */
	public String password;
	public int loginType;
	public boolean savePwd;
	public boolean autoLogin;
	public boolean autoAcc;
	public boolean isActive;
	public int vipLevel;
	public int qvodLevel;
	public int qvodNextLevel;
	public int qvodScore;
	public int surplusAcc;
	public int surplusCloud;
	public int totalAcc;
	public int totalCloud;
}
