package com.dallario.wifi.network;

/**
 * 网络请求完成回调
 */
public interface INetworkTaskCallback {

	public void taskFinished(HttpRequest request, HttpResponse response);
}
