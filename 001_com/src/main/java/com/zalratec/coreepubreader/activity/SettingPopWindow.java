package com.zalratec.coreepubreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.coreepubreader.R;
import com.zalratec.epubreader.core.action.ShowMenuInterface;
import com.zalratec.epubreader.core.application.EpubPagingApp;
import com.zalratec.epubreader.core.application.FBReaderAppOptions;
import com.zalratec.epubreader.core.application.ParseEpubThread;
import com.zalratec.epubreader.core.application.ZLApplication;
import com.zalratec.epubreader.vo.NavPoint;
import com.zalratec.epubreader.vo.ReadBookVO;

import java.util.ArrayList;

/**
 * The reader's menu: the contents button opens the chapter list (EpubTreesActivity, answered with
 * request code 1), the menu shows where the reader is, and the book's pages are counted in the
 * background while it is open.
 */
public class SettingPopWindow {
	/** Page backgrounds the reader can choose from; the first is the default. */
	public static final int[] mThumbIds = { R.drawable.rd_read_bg_default, R.drawable.rd_read_bg_night };

	public static final int REQUEST_CONTENTS = 1;

	private final Activity activity;
	private final ZLApplication myReader;
	private final LinearLayout menuLayout;
	private final LinearLayout contentsLayout;
	private final LinearLayout scrollPageLayout;
	private final ArrayList<NavPoint> navPoints;
	private final EpubPagingApp epubPagingApp;
	private ReadBookVO readBookVo;
	private ParseEpubThread parseEpubThread;
	private TextView readProgressTips;
	private TextView pagingProgressTips;
	private int batteryLevel;

	public SettingPopWindow(LayoutInflater inflater, Activity activity, ZLApplication myReader, LinearLayout menuLayout,
			LinearLayout contentsLayout, RelativeLayout topMenuLayout, ArrayList<NavPoint> navPoints,
			SharedPreferences sp, Animation inAni, Animation outAni, EpubPagingApp epubPagingApp,
			ReadBookVO readBookVo, ShowMenuInterface menu, LinearLayout scrollPageLayout) {
		this.activity = activity;
		this.myReader = myReader;
		this.menuLayout = menuLayout;
		this.contentsLayout = contentsLayout;
		this.navPoints = navPoints;
		this.epubPagingApp = epubPagingApp;
		this.readBookVo = readBookVo;
		this.scrollPageLayout = scrollPageLayout;
	}

	public void initPopupWindow() {
		readProgressTips = (TextView) menuLayout.findViewById(R.id.read_progress_tips);
		pagingProgressTips = (TextView) menuLayout.findViewById(R.id.paging_progress_tips);
		contentsLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openContents();
			}
		});
		startCaculatePages();
	}

	/** Opens the chapter list at the chapter being read; unbought books lock the chapters after the free ones. */
	final void openContents() {
		Intent intent = new Intent(activity, EpubTreesActivity.class);
		intent.putExtra("playOrder", myReader.getCurrentView().getCurrentChapaterIndex());
		intent.putParcelableArrayListExtra("epubTreeList", navPoints);
		intent.putExtra("bookId", readBookVo.getBookId());
		intent.putExtra("maxChapater", readBookVo.getIfbuy() == 1 ? 0 : readBookVo.getZhang());
		intent.putExtra("bookName", readBookVo.getBookName());
		intent.putExtra("source", readBookVo.getSource());
		intent.putExtra("price", readBookVo.getPrice());
		intent.putExtra("entrance", readBookVo.getEntrance());
		intent.putExtra("location", readBookVo.getIconUrl());
		activity.startActivityForResult(intent, REQUEST_CONTENTS);
	}

	/** Counts the pages of the chapters the reader may read, in the background. */
	public void startCaculatePages() {
		stopCaculatePages();
		parseEpubThread = new ParseEpubThread(myReader, epubPagingApp, navPoints, readBookVo);
		parseEpubThread.start();
	}

	public void stopCaculatePages() {
		if (parseEpubThread != null) {
			parseEpubThread.stopParse();
		}
	}

	public void updateReadProgress(int chapaterIndex, int chapaterPageIndex) {
		if (readProgressTips != null) {
			readProgressTips.setText(chapaterIndex + "/" + navPoints.size() + " - " + (chapaterPageIndex + 1));
		}
	}

	public void updateScreenLight(float light) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = light;
		activity.getWindow().setAttributes(lp);
	}

	public void setReadPageTextColor() {
		if (pagingProgressTips != null) {
			pagingProgressTips.setTextColor(Color.parseColor(FBReaderAppOptions.textColor));
			pagingProgressTips.setText(epubPagingApp.getCurrentPageIndex() + "/" + navPoints.size());
		}
	}

	public void dimissAllMenu() {
		if (scrollPageLayout != null) {
			scrollPageLayout.setVisibility(View.GONE);
		}
	}

	public LinearLayout getMenuLayout() {
		return menuLayout;
	}

	/** This menu has no chapter gallery. */
	public BaseAdapter getChapaterGallery(int type) {
		return null;
	}

	public void setReadBookVo(ReadBookVO readBookVo) {
		this.readBookVo = readBookVo;
	}

	public void setBatteryLevel(int level) {
		batteryLevel = level;
	}

	public void setBatteryLevelType(EpubReaderActivity.BatteryLevelType type) {
		if (type == EpubReaderActivity.BatteryLevelType.battery_charge) {
			batteryLevel = 100;
		}
	}
}
