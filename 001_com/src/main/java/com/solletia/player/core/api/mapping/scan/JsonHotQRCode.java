package com.solletia.player.core.api.mapping.scan;

/**
 * 热门二维码接口的返回
 */
public class JsonHotQRCode {
	public int result;
	public HotQRCodeListData data;
}
