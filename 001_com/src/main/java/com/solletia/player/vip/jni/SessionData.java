package com.solletia.player.vip.jni;

/**
 * 云服务会话返回的一项数据: retCode 为 0 时, 按请求的存储类型取对应的值
 */
public class SessionData {
	/** 0 成功, 负数为读取失败 */
	public int retCode;
	public short retData_S;
	public int retData_I;
	public long retData_L;
	public String retData_Str;
}
