package com.solletia.player.core.api.mapping.scan;

import java.io.Serializable;
import java.util.List;

/**
 * 热门二维码: the QR texts the server lists as popular.
 */
public class HotQRCodeListData implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<HotQRCode> list;

	/** one entry; hash is the text its QR code carries */
	public static class HotQRCode implements Serializable {
		private static final long serialVersionUID = 1L;
		public String hash;
		public String name;
	}
}
