package com.galmeto.meshow.account.login;

/** 登录直播服务器的结果: what the live server knows of the signed-in user */
public class LoginCallback {
	/** 昵称, null until a login succeeded */
	public String nickname;
}
