package com.solletia.player.utils.http;

/**
 * 网络请求结果回调（在请求线程上调用）
 */
public interface OnRequestListener {

	/**
	 * @param url 请求地址
	 * @param state 结果：1 成功，2 超时，3 失败，304 内容未改变
	 * @param result 解析器得到的对象；没有解析器时为响应文本
	 * @param requestType Request.setRequestType 设置的类型
	 */
	void onResponse(String url, int state, Object result, int requestType);
}
