/*
 * Keeps app-wide bookkeeping of activities in two lists. activityList holds each activity from
 * onCreate until onDestroy, and activeActivityList holds those currently between onResume and
 * onPause. Activities call newActivity and deleteActivity, and addActivity and removeActivity,
 * from those callbacks. getActivitySize reports how many are resumed, and finishAll or
 * finishAllExceptTabMain close the created ones. A bound flag is only stored and returned.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.solletia.kuaiwan.kb.utils.LogUtil;

import java.util.ArrayList;

public class KuaiWanApplication extends Application {

	private boolean mBound = false;

	public boolean isBound() {
		return mBound;
	}

	public void setBound(boolean mBound) {
		this.mBound = mBound;
	}

	private ArrayList<Activity> activeActivityList = null;

	private ArrayList<Activity> activityList = null;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i("KuaiWanApplication", "onCreate***************************************");
		activeActivityList = new ArrayList<Activity>();
		activityList = new ArrayList<Activity>();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.e("onLowMemory", "onLowMemory**********");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		LogUtil.e("onTerminate", "onTerminate**********");
	}

	/**
	 * 添加Activity到container
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Works only after onCreate has built the list. Duplicates are allowed, and each
		// removeActivity call drops one occurrence.
		activeActivityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activeActivityList.remove(activity);
	}

	public void newActivity(Activity activity) {
		if (activityList == null)
			activityList = new ArrayList<Activity>();

		activityList.add(activity);
	}
	
	public void deleteActivity(Activity activity) {
		if (activityList == null)
			activityList = new ArrayList<Activity>();

		activityList.remove(activity);
	}

	public void finishAll() {
		if (activityList != null) {
			// finish() only schedules destruction, so deleteActivity runs later and the list does
			// not change during this loop. Clearing afterwards drops the references at once.
			for (int i = 0; i < activityList.size(); i++) {
				if (null != activityList.get(i)
						&& !activityList.get(i).isFinishing()) {
					activityList.get(i).finish();
				}
			}
			activityList.clear();
		}
	}

	public void finishAllExceptTabMain() {
		if (activityList != null) {
			for (int i = 0; i < activityList.size(); i++) {
				if (null != activityList.get(i)
						&& !activityList.get(i).isFinishing()) {
					Activity activity = activityList.get(i);
					// Keeps the TabMainActivity and any activity embedded in it, whose parent is
					// that group. The list is not cleared here; finished entries leave it when
					// their onDestroy calls deleteActivity.
					if (!(activity instanceof TabMainActivity)
							&& !(activity.getParent() instanceof TabMainActivity)) {
						activity.finish();
					} else {
						Log.e("aa", activity.getClass().getName());
					}
				}
			}
		}
	}

	public void clearAllActivity() {
		activeActivityList.clear();
	}

	public int getActivitySize() {
		return activeActivityList.size();
	}
}
