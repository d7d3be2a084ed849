package com.solletia.platform.live.util;

import com.solletia.player.core.api.mapping.result.Anchor;

/**
 * 直播常量
 */
public class LiveConstants {
	/** 有房间的站点: KK 与 TT; other sites open the live home page */
	public static boolean isSupportedSite(int siteId) {
		return siteId == Anchor.SITE_TYPE_KK || siteId == Anchor.SITE_TYPE_TT;
	}
}
