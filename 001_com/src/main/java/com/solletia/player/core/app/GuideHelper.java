package com.solletia.player.core.app;

import android.app.Activity;
import android.view.MotionEvent;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.prefs.CloudSpaceUtil;

/**
 * 新手指引: records that the guide was finished, under the key the main screen reads (33 = 19).
 */
public class GuideHelper {
	private static final String TAG = "GuideHelper";
	/** 指引状态的键, and the value that marks it finished */
	static final int KEY_GUIDE = 33;
	static final int GUIDE_FINISHED = 19;

	private final Activity activity;

	public GuideHelper(Activity activity) {
		this.activity = activity;
	}

	/** 点击指引图片 */
	public void onGuideClick(int position) {
		Logger.debug(TAG, "guide page clicked: " + position);
	}

	/** 指引页的触摸: not consumed, so the pager still pages */
	public boolean onGuideTouch(MotionEvent event, int position) {
		return false;
	}

	/** 指引结束: the main screen no longer shows it */
	public void finishGuide() {
		if (activity != null) {
			CloudSpaceUtil.setInt(activity, KEY_GUIDE, GUIDE_FINISHED);
		}
	}
}
