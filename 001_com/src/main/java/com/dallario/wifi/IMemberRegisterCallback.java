package com.dallario.wifi;

/**
 * 会员注册回调
 */
public interface IMemberRegisterCallback {

	public void onSuccess();

	/** 会员已注册 */
	public void onRegisterAlready();

	public void onFail(String message);
}
