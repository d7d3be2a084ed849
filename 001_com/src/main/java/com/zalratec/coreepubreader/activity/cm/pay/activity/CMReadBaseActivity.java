package com.zalratec.coreepubreader.activity.cm.pay.activity;

import android.app.Activity;

/**
 * Base of the CM reader screens: told when a chapter fetched from the CM server has arrived.
 */
public abstract class CMReadBaseActivity extends Activity {
	public abstract void fetchChapterDidFinished(boolean fetchSuccess, CMReadFetchChapterVO chapterVO);
}
