package com.dallario.wifi;

/**
 * 短信验证码获取回调
 */
public interface ISmsValidationCodeCallback {

	/** 验证码已下发 */
	public void onSuccess();

	/** 服务器免去验证，已直接通过 */
	public void onSucceeded();

	public void onFail(String message);
}
