package com.dallario.wifi.ad;

/**
 * 广告状态回调
 */
public interface IAdStatusCallback {

	/** 广告长时间未展示的警告，之后仍未展示则断开连接 */
	public void noAdDetectedWarning();
}
