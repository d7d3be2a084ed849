/*
 * Gives each screen a shared frame with a custom ActionBar above a content area. onCreate installs
 * the base layout and registers this activity as the bar's callback. It then gets a config through
 * buildActionBar, createActionBarConfig, getActionBarConfig and initActionBarInfo, and hides the
 * bar when the config is null. Both setContentView overloads put the subclass view inside the
 * content frame, and the three finish-activity overrides play push-right animations.
 */
package com.solletia.player.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solletia.player.platform.pay.R;
import com.solletia.player.widget.ActionBar;
import com.solletia.player.widget.ActionBarCallback;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

import java.lang.reflect.Method;

/**
 * 
 *         基本界面类
 * 
 * 
 *         需要使用自定义actionBar的子类实现initActionBarInfo方法，若返回null则不显示actionBar
 */
public abstract class BaseActionBarActivity extends FragmentActivity implements
		ActionBarCallback {
	/**
	 * 标识
	 */
	public final String TAG = "BaseActionBarActivity";

	/**
	 * 设置内容层
	 * 
	 * @param activity
	 *            当前界面
	 */
	public void initWindowLayout(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// 获取屏幕高度
		int windowHeight = getScreentHeight(activity);

		// 状态栏高度
		int statusHeight = (int) (25 * metrics.density);
		// ActionBar高度
		int actionBarHeight = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? (int) (48 * metrics.density)
				: 0;
		// Example at density 2.0 on a 1920-pixel-high screen: on API 14 or later, 1920 - 50 - 96 =
		// 1774; below API 14 the ActionBar term is 0, giving 1870.
		int layoutHeight = windowHeight - statusHeight - actionBarHeight;

		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.height = layoutHeight;
		params.width = metrics.widthPixels;
		activity.getWindow().setAttributes(params);
		
		int sdk = android.os.Build.VERSION.SDK_INT;
		// getRealMetrics is only available from API 17 on
		if(sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		}
		getScreentHeight(activity);
	}

	/**
	 * 获取当前屏幕高度
	 * 
	 * @param activity
	 *            当前界面
	 */
	public int getScreentHeight(Activity activity) {
		int windowHeight = 0;
		Display display = activity.getWindowManager().getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// heightPixels from getMetrics is the fallback, kept below API 14 and whenever the
		// reflective call fails.
		windowHeight = metrics.heightPixels;

		try {
			// API 14 to 16 read getRawHeight and API 17 and up read getRealSize; both are looked
			// up by reflection, so any exception leaves the fallback.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Method mGetRawH = Display.class.getMethod("getRawHeight");

				windowHeight = (Integer) mGetRawH.invoke(display);// 获取应用屏幕高度

			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Point realSize = new Point();

				Display.class.getMethod("getRealSize", Point.class).invoke(
						display, realSize);// 获取系统屏幕高度（包括状态栏）

				windowHeight = realSize.y;
			}
		} catch (Exception ex) {
			// 反射失败时保留默认高度
		}
		return windowHeight;
	}

	/**
	 * Assigned in onCreate from the base layout, so it is null before then; setActionBarBackground
	 * checks for that.
	 */
	private ActionBar mActionBar;

	/**
	 * 获取qvodActionBar
	 * 
	 * @return ActionBar
	 */
	public ActionBar getQVODActionBar() {
		return mActionBar;
	}

	public void onActionBarSwitcherChanged(int position) {
		// 子类可重写
	}

	public void onActionBarWebToolItemClicked(int type) {
		// 子类可重写
	}

	public void onActionBarWebToolClicked(int TabId) {
		// 子类可重写
	}

	@Override
	public boolean onActionBarPrepareIntoEditMode() {
		// 子类可重写
		return false;
	}

	@Override
	public void onActionBarIntoEditMode() {
		// 子类可重写
	}

	@Override
	public void onActionBarQuitEditMode() {
		// 子类可重写
	}

	public boolean onActionBarTopLeftMenuClicked() {
		// 子类可重写
		return false;
	}

	@Override
	public void onActionBarItemClicked(ListItemData data) {
		// 子类可重写
	}

	/**
	 * Inflates with no parent and hands the view to the two-argument overload, which puts it in
	 * the content frame at MATCH_PARENT size.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// 设置子类视图
		setContentView(getLayoutInflater().inflate(layoutResID, null),
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 初始化一系列
		super.onCreate(savedInstanceState);

		// Calls the superclass directly so the base layout becomes the window content; this
		// class's own overloads look for the content frame instead, and it does not exist yet.
		super.setContentView(R.layout.pay_activity_actionbar_base);

		// Must come after the base layout is set, otherwise findViewById finds no ActionBar and
		// setCallback throws.
		mActionBar = (ActionBar) findViewById(R.id.activity_actoinbar_base_actionbar);
		// 设置回调
		mActionBar.setCallback(this);

		// 初始化ActionBar布局
		ActionBarConfig config = buildActionBar();
		if (config == null) {
			// 不需要使用ActionBar
			mActionBar.setVisibility(android.view.View.GONE);
		} else {
			// 配置完成当前版本ActionBar
			mActionBar.setConfig(config, false);
		}

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Depends on onCreate having installed the base layout; before that the frame is not found
		// and the calls below throw a NullPointerException.
		FrameLayout contentView = (FrameLayout) findViewById(R.id.activity_actionbar_base_content);
		// Clearing first makes each call replace the previous content view rather than stack on
		// it.
		contentView.removeAllViews();
		contentView.addView(view, params);
	}

	/**
	 * 初始化actionBar信息 需要使用actionBar的子类必须重写此方法
	 * 
	 * @return ActionBarConfig 为null时不显示ActionBar
	 */
	public ActionBarConfig initActionBarInfo() {
		// 子类需要重写
		return null;
	}

	/**
	 * The ActionBar's config: the screens override either this or initActionBarInfo.
	 */
	public ActionBarConfig buildActionBar() {
		// Each level only delegates to the next, so a subclass that overrides any one of the four
		// decides the config, and the levels below it are not consulted.
		return createActionBarConfig();
	}

	/**
	 * The ActionBar's config under the name the SP, Alipay-wap, account and other screens override.
	 */
	public ActionBarConfig createActionBarConfig() {
		return getActionBarConfig();
	}

	/** The ActionBar's config under the name most screens override; initActionBarInfo by default. */
	public ActionBarConfig getActionBarConfig() {
		return initActionBarInfo();
	}

	public ActionBar getActionBarView() {
		return mActionBar;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finishActivity(int requestCode) {
		super.finishActivity(requestCode);
		// After the activity started with this request code is closed, the push-right pair becomes
		// the pending transition; the two child-finish methods below do the same.
		overridePendingTransition(
				R.anim.push_right_in_no_alpha,
				R.anim.push_right_out_no_alpha);
	}

	@Override
	public void finishActivityFromChild(Activity child, int requestCode) {
		super.finishActivityFromChild(child, requestCode);
		overridePendingTransition(
				R.anim.push_right_in_no_alpha,
				R.anim.push_right_out_no_alpha);
	}

	@Override
	public void finishFromChild(Activity child) {
		super.finishFromChild(child);
		overridePendingTransition(
				R.anim.push_right_in_no_alpha,
				R.anim.push_right_out_no_alpha);
	}

	/**
	 * 更换actionbar背景
	 * 
	 * @param resId
	 */
	public void setActionBarBackground(int resId) {
		// Skips the change if onCreate has not yet assigned the bar.
		if (mActionBar != null) {
			mActionBar.setBarBackground(resId);
		}
	}
}
