package com.dallario.wifi;

/**
 * 服务器地址更新回调
 */
public interface IUpdateURLCallback {

	public void onSuccess();

	public void onFail(String message);
}
