package com.evtatix.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class UmenUtils {

	/** 清单中UMENG_CHANNEL的渠道号，没有或不是数字时为0 */
	public static int getUmengChannelid(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return Integer.parseInt(String.valueOf(info.metaData.get("UMENG_CHANNEL")));
			}
		} catch (Exception e) {
		}
		return 0;
	}

	public static void onEvent(Context context, String event) {
		MobclickAgent.onEvent(context, event);
	}
}
