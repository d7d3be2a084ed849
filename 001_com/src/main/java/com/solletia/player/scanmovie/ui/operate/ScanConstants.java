/*
 * Pixel sizes computed from MediaUtils.screenDensity and truncated to int; for example, density
 * 1.5 gives posterWidth 216, spacing 12, posterHeight 192 and itemHeight 90. They are fixed when
 * the class loads, so later changes to screenDensity are not seen.
 */
package com.solletia.player.scanmovie.ui.operate;

import com.solletia.player.scanmovie.common.MediaUtils;

public class ScanConstants
{
	public static final int posterWidth = (int) (MediaUtils.screenDensity * 144);
	public static final int spacing = (int)(8 * MediaUtils.screenDensity);
	public static final int posterHeight = (int)(MediaUtils.screenDensity * 128);
	public static final int itemHeight = (int)(60 * MediaUtils.screenDensity);

	public enum ScanResponseState
	{
		STATE_FAIL, STATE_TIME_OUT, STATE_NETWORD_UNSEARCHABLE;
	}

	public enum ScanMessage
	{
		/**
		 * 请求失败
		 */
		MSG_RESPONSE_FAIL,
		/**
		 * 识别海报成功
		 */
		MSG_SCAN_RESPONSE_SUC,
		/**
		 * 识别海报失败
		 */
		MSG_SCAN_RESPONSE_NULL,
		/**
		 * 查询附近影院列表
		 */
		MSG_CINEMA_RESPONSE_SUC,
		/**
		 * 查询影院影片列表&排期
		 */
		MSG_MOVIES_RESPONSE_SUC,
		/**
		 * 为查询到该影院排期
		 */
		MSG_MOVIES_RESPONSE_NULL,
		/**
		 * 热播影片
		 */
		MSG_QRCODE_RESPONSE_SUC,
		/**
		 * 影片hash表
		 */
		MSG_HASHLIST_RESPONSE_SUC,
		MSG_HASHLIST_RESPONSE_NULL;
	}
}
