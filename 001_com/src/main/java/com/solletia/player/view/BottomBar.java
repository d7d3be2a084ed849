/*
 * Bottom navigation bar with four tabs: web, media files, network tasks and menu. It highlights
 * the tab that belongs to the hosting Activity. A click either launches that tab's Activity or,
 * for the menu tab, calls a MenuClickListener. When the isTab setting is true, the bar narrows to
 * two thirds of the screen and centers itself in a RelativeLayout parent, recomputing when
 * attached and on rotation. The hosting Context must be an Activity, because the constructor casts
 * it.
 */
package com.solletia.player.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.solletia.player.PadDownloadActivityNew;
import com.solletia.player.PadLocalFileActivityNew;
import com.solletia.player.PadWebAbstractActivity;
import com.solletia.player.PadWebActivityForPad;
import com.solletia.player.PadWebActivityForPhone;
import com.solletia.player.R;
import com.solletia.player.util.PlayerApplication;

public class BottomBar extends QTabBar implements QTabBar.OnTabClickedListener {
	public static String TAG = "BottomBar";

	// 是否是平板
	private boolean mIsTab = PlayerApplication.mSettings.getBoolean("isTab",
			false);
	// 菜单栏宽度
	private int mLandWidth;
	private int mPortWidth;
	// 网页
	private QTab mWeb;
	// 我的电影
	private QTab mLocalFile;
	// 网络任务
	private QTab mNetTask;
	// 菜单
	private QTab mMenu;
	// 上下文
	private Activity mContext;
	// 菜单点击监听接口
	private MenuClickListener mMenuClickListener;

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires inflation with an Activity context, which is used for display metrics
		// and for starting Activities.
		mContext = (Activity) context;
		if (mIsTab) {
			DisplayMetrics dm = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Landscape uses the longer display side and portrait the shorter, each times 2/3 with
			// integer division; e.g. 1280x800 gives 853 and 533.
			int maxSize = dm.widthPixels > dm.heightPixels ? dm.widthPixels
					: dm.heightPixels;
			int minSize = dm.widthPixels < dm.heightPixels ? dm.widthPixels
					: dm.heightPixels;
			mLandWidth = maxSize * 2 / 3;
			mPortWidth = minSize * 2 / 3;
		}
		//顺序不能乱动，位置和下标有关
		// 首页tab
		mWeb = newTab();
		mWeb.setShowMode(0)
				.setSelectedBackground(R.drawable.bg_bottom_item_pressed)
				.setIconPadding(10);
		mWeb.setIcon(R.drawable.btn_web_normal, R.drawable.btn_web_pressed,
				R.drawable.btn_web_pressed);
		mWeb.setText(getResources().getString(R.string.tab_web_text))
				.setTextSize(12).setTextColor(0xff9b9b9b, 0xff4aa0f5);
		addTab(mWeb);

		// 本地文件 tab
		mLocalFile = newTab();
		mLocalFile.setShowMode(0)
				.setSelectedBackground(R.drawable.bg_bottom_item_pressed)
				.setIconPadding(10);
		mLocalFile.setIcon(R.drawable.btn_local_normal,
				R.drawable.btn_local_pressed, R.drawable.btn_local_pressed);
		mLocalFile
				.setText(getResources().getString(R.string.text_media_center))
				.setTextSize(12).setTextColor(0xff9b9b9b, 0xff4aa0f5);
		addTab(mLocalFile);

		// 网络任务 tab
		mNetTask = newTab();
		mNetTask.setShowMode(0)
				.setSelectedBackground(R.drawable.bg_bottom_item_pressed)
				.setIconPadding(10);
		mNetTask.setIcon(R.drawable.btn_task_normal,
				R.drawable.btn_task_pressed, R.drawable.btn_task_pressed);
		mNetTask.setText(getResources().getString(R.string.tab_network_text))
				.setTextSize(12).setTextColor(0xff9b9b9b, 0xff4aa0f5);
		addTab(mNetTask);

		// 菜单 tab
		mMenu = newTab();
		mMenu.setShowMode(0)
				.setSelectedBackground(R.drawable.bg_bottom_item_pressed)
				.setIconPadding(10);
		mMenu.setIcon(R.drawable.btn_menu_normal, R.drawable.btn_menu_pressed,
				R.drawable.btn_menu_pressed).setSelectable(false);
		mMenu.setText(getResources().getString(R.string.tab_menu_text))
				.setTextSize(12).setTextColor(0xff9b9b9b, 0xff4aa0f5);
		addTab(mMenu);

		setIndicatorHeight(0);

		// 页面布局
		setPadding(0, 0, 0, 0);
		// Routes every tab click to onClick below.
		setOnTabClickedListener(this);

		// 设置默认选中
		setDefaultSelect();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mIsTab) {
			// Only tablets resize here; otherwise the bar keeps the size from its layout.
			setBottomBarWidth(getResources().getConfiguration().orientation);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mIsTab) {
			setBottomBarWidth(newConfig.orientation);
		}
	}

	/**
	 * 设置横竖屏的宽度
	 * 
	 * @param ori
	 *            屏幕方向
	 */
	private void setBottomBarWidth(int ori) {
		// Any orientation other than landscape, including undefined, gets the portrait width.
		int width = ori == Configuration.ORIENTATION_LANDSCAPE ? mLandWidth
				: mPortWidth;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// -1 is RelativeLayout.TRUE; replacing the layout params assumes the parent is a
		// RelativeLayout.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		setLayoutParams(lp);
	}

	/**
	 * 设置默认选择底部tab
	 */
	private void setDefaultSelect() {
		// Indexes follow the addTab order in the constructor; an Activity of none of these types
		// leaves the selection unchanged.
		if (mContext instanceof PadWebAbstractActivity) {
			setSelectedTab(0);
		}
		else if (mContext instanceof PadLocalFileActivityNew) {
			setSelectedTab(1);
		} else if (mContext instanceof PadDownloadActivityNew) {
			setSelectedTab(2);
		}
	}

	/**
	 * 
	 * @param cla
	 *            目标类
	 */
	private void startActivity(Class cla) {
		Intent launcher = new Intent();
		launcher.setClass(mContext, cla);
		// REORDER_TO_FRONT brings an existing instance of the target forward instead of stacking a
		// new one.
		launcher.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(launcher);
		// Passing 0 for both animations removes the transition, so switching screens shows no
		// animation.
		mContext.overridePendingTransition(0, 0);
		mContext.getWindow().setWindowAnimations(0);
	}

	/**
	 * 菜单点击监听接口
	 * 
	 */
	public interface MenuClickListener {
		void onMenuClick();
	}

	/**
	 * 设置菜单点击监听器
	 * 
	 * @param l
	 *            菜单点击监听器
	 */
	public void setOnMenuClickListener(MenuClickListener l) {
		mMenuClickListener = l;
	}

	@Override
	public void onClick(QTab tab) {
		if (tab.equals(mWeb)) {
			if (!(mContext instanceof PadWebAbstractActivity)) {
				// Does nothing when already on a web Activity; otherwise the current isTab setting
				// picks the pad or phone variant.
				startActivity(PlayerApplication.mSettings.getBoolean("isTab", false) ? PadWebActivityForPad.class : PadWebActivityForPhone.class);
			}
		}
		else if (tab.equals(mLocalFile)) {
			if (!(mContext instanceof PadLocalFileActivityNew)) {
				startActivity(PadLocalFileActivityNew.class);
			}
		} else if (tab.equals(mNetTask)) {
			if (!(mContext instanceof PadDownloadActivityNew)) {
				startActivity(PadDownloadActivityNew.class);
			}
		} else if (tab.equals(mMenu)) {
			// The menu tab starts no Activity; without a listener the click has no effect.
			if (mMenuClickListener != null) {
				mMenuClickListener.onMenuClick();
			}
		}
		// Reapplies the highlight for the hosting Activity, because the clicked screen is started
		// as a separate Activity and this bar stays with the current one.
		setDefaultSelect();
	}
}
