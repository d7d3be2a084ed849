// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (no registry serves it): sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}
}
