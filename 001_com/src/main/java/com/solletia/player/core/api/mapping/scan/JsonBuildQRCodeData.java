package com.solletia.player.core.api.mapping.scan;

/**
 * 生成二维码接口的返回: the address of the code built for a file list.
 */
public class JsonBuildQRCodeData {
	public int result;
	public String qrCodeUrl;
	public int cloudNum;

	public String getQRCodeUrl() {
		return qrCodeUrl;
	}

	public int getCloudNum() {
		return cloudNum;
	}
}
