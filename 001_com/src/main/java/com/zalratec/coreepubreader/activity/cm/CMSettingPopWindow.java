package com.zalratec.coreepubreader.activity.cm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.coreepubreader.R;
import com.zalratec.coreepubreader.activity.SettingPopWindow;
import com.zalratec.epubreader.core.action.ShowMenuInterface;
import com.zalratec.epubreader.core.application.ZLApplication;
import com.zalratec.epubreader.vo.NavPoint;
import com.zalratec.epubreader.vo.ReadBookVO;

import java.util.ArrayList;

/**
 * The CM reader's menu: shows the chapter and page being read, how far the chapters are paged and
 * the chapter the reader is jumping to.
 */
public class CMSettingPopWindow {
	public static final int[] mThumbIds = SettingPopWindow.mThumbIds;
	/** The backgrounds in the size bookmark pictures use. */
	public static final int[] mlargeThumbIds = SettingPopWindow.mThumbIds;

	private final Activity activity;
	private final LinearLayout menuLayout;
	private final LinearLayout continueLayout;
	private final ArrayList<NavPoint> navPoints;
	private TextView readProgressTips;
	private TextView pagingProgressTips;
	private boolean jumpEnd = true;
	private boolean pagingEnd;
	private int batteryLevel;

	public CMSettingPopWindow(LayoutInflater inflater, Activity activity, ZLApplication myReader, LinearLayout menuLayout,
			RelativeLayout topMenuLayout, ArrayList<NavPoint> navPoints, SharedPreferences sp, Animation inAni,
			Animation outAni, ReadBookVO readBookVo, ShowMenuInterface menu, LinearLayout continueLayout) {
		this.activity = activity;
		this.menuLayout = menuLayout;
		this.navPoints = navPoints;
		this.continueLayout = continueLayout;
	}

	public void initPopupWindow() {
		readProgressTips = (TextView) menuLayout.findViewById(R.id.read_progress_tips);
		pagingProgressTips = (TextView) menuLayout.findViewById(R.id.paging_progress_tips);
	}

	public void dimissAllMenu() {
		if (continueLayout != null) {
			continueLayout.setVisibility(View.GONE);
		}
	}

	public void updateReadProgress(int chapaterIndex, int chapaterPageIndex) {
		if (readProgressTips != null) {
			readProgressTips.setText(chapaterIndex + "/" + navPoints.size() + " - " + (chapaterPageIndex + 1));
		}
	}

	public void updatePagingProgress(int progress) {
		if (pagingProgressTips != null) {
			pagingProgressTips.setText(progress + "/" + navPoints.size());
		}
	}

	public void updatePagingIsEnd(boolean end) {
		pagingEnd = end;
		if (end && pagingProgressTips != null) {
			pagingProgressTips.setText(navPoints.size() + "/" + navPoints.size());
		}
	}

	/** Shows the chapter being jumped to until the jump ends. */
	public void updateNavPoint(String navPoint) {
		jumpEnd = false;
		if (readProgressTips != null) {
			readProgressTips.setText(navPoint);
		}
	}

	public void setJumpEnd(boolean jumpEnd) {
		this.jumpEnd = jumpEnd;
	}

	public void updateScreenLight(float light) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = light;
		activity.getWindow().setAttributes(lp);
	}

	public void setBatteryLevel(int level) {
		batteryLevel = level;
	}

	public void setBatteryLevelType(CMEpubReaderActivity.BatteryLevelType type) {
		if (type == CMEpubReaderActivity.BatteryLevelType.battery_charge) {
			batteryLevel = 100;
		}
	}
}
