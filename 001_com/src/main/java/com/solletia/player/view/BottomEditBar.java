/*
 * Action bar shown during edit mode, with four non-selectable tabs: delete, select all, unselect
 * all and back. Each click is reported to an OnEditItemClickListener as the tab's position.
 * setDeleteEnable can disable and grey the delete tab. The bar requests focus whenever it becomes
 * visible. When the isTab setting is true, it computes two-thirds-of-screen widths in the
 * constructor and, on each configuration change, applies the one for the new orientation, centered
 * in a RelativeLayout parent.
 */
package com.solletia.player.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.solletia.player.R;
import com.solletia.player.util.PlayerApplication;

/**
 * 编辑状态下的底部操作栏
 * 
 * 
 */
public class BottomEditBar extends QTabBar implements QTabBar.OnTabClickedListener {
	public static String TAG = "BottomEditBar";

	// 编辑删除
	public static final int TYPE_EDIT_DELETE = 0;
	// 全选
	public static final int TYPE_EDIT_SELECT_ALL = 1;
	// 取消全选
	public static final int TYPE_EDIT_UNSELECT_ALL = 2;
	// 编辑返回
	public static final int TYPE_EDIT_BACK = 3;

	// item点击接口
	private OnEditItemClickListener mListener;
	// 是否是平板
	private boolean mIsTab = PlayerApplication.mSettings.getBoolean("isTab",
			false);
	// 返回键
	private QTab mBack;
	// 全选按钮
	private QTab mSelectAll;
	// 取消全选按钮
	private QTab mUnSelectAll;
	// 删除按钮
	private QTab mDelete;
	// 上下文对象
	private Context mContext;
	// 菜单栏宽度
	private int mLandWidth;
	private int mPortWidth;

	public BottomEditBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if (mIsTab) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			// The longer side times 2/3 is the landscape width and the shorter side times 2/3 the
			// portrait width; e.g. 1920x1200 gives 1280 and 800.
			int maxSize = dm.widthPixels > dm.heightPixels ? dm.widthPixels
					: dm.heightPixels;
			int minSize = dm.widthPixels < dm.heightPixels ? dm.widthPixels
					: dm.heightPixels;
			mLandWidth = maxSize * 2 / 3;
			mPortWidth = minSize * 2 / 3;
		}
		// 删除 tab
		mDelete = newTab();
		mDelete.setShowMode(0);
		mDelete.setIcon(R.drawable.btn_bottom_delete,
				R.drawable.btn_delete_pressed, R.drawable.btn_delete_pressed)
				.setSelectable(false)
				.setNormalBackground(R.drawable.bg_menu_item_delete);
		mDelete.setText(getResources().getString(R.string.btn_del))
				.setTextSize(12);
		addTab(mDelete);

		// 全选 tab
		mSelectAll = newTab();
		mSelectAll.setShowMode(0);
		mSelectAll.setIcon(R.drawable.btn_select_all_normal,
				R.drawable.btn_select_all_pressed,
				R.drawable.btn_select_all_pressed).setSelectable(false);
		mSelectAll.setText(getResources().getString(R.string.btn_select_all))
				.setTextSize(12);
		addTab(mSelectAll);

		// 取消全选 tab
		mUnSelectAll = newTab();
		mUnSelectAll.setShowMode(0);
		mUnSelectAll
				.setIcon(R.drawable.btn_unselect_all_normal,
						R.drawable.btn_unselect_all_pressed,
						R.drawable.btn_unselect_all_pressed)
				.setSelectable(false);
		mUnSelectAll.setText(
				getResources().getString(R.string.btn_unselect_all))
				.setTextSize(12);
		addTab(mUnSelectAll);

		// 返回 tab
		mBack = newTab();
		mBack.setShowMode(0);
		mBack.setIcon(R.drawable.btn_back_normal,
				R.drawable.btn_back_pressed, R.drawable.btn_back_pressed)
				.setSelectable(false);
		mBack.setText(getResources().getString(R.string.btn_back))
				.setTextSize(12);
		addTab(mBack);

		setIndicatorHeight(0);

		// 页面布局
		setBackgroundResource(R.drawable.bg_bottom);
		setOnTabClickedListener(this);
		// Making the bar focusable lets the requestFocus call in onVisibilityChanged succeed.
		setFocusable(true);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mIsTab) {
			// Widths come from the display metrics read at construction and are not recomputed
			// here.
			setBottomBarWidth(newConfig.orientation);
		}
	}
	
	/**
	 * 设置删除按钮是否可用
	 * 
	 * @param isEnable
	 */
	public void setDeleteEnable(boolean isEnable) {
		setTabEnable(mDelete, isEnable);
		// The normal-state text colour changes together with the enabled flag, so a disabled
		// delete tab also looks inactive.
		int color = getResources().getColor(isEnable ? R.color.text_color : R.color.text_color_gray);
		setTabTextNormalColor(mDelete, color);
	}

	/**
	 * 设置横竖屏的宽度
	 * 
	 * @param ori
	 *            屏幕方向
	 */
	private void setBottomBarWidth(int ori) {
		// Any orientation other than landscape uses the portrait width.
		int width = ori == Configuration.ORIENTATION_LANDSCAPE ? mLandWidth
				: mPortWidth;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// -1 is RelativeLayout.TRUE, centering the bar; the new params require a RelativeLayout
		// parent.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		setLayoutParams(lp);
	}

	/**
	 * 设置item点击监听
	 * 
	 * @param l
	 */
	public void setOnEditItemClickListener(OnEditItemClickListener l) {
		mListener = l;
	}

	/**
	 * 编辑选项卡点击监听接口
	 * 
	 */
	interface OnEditItemClickListener {
		/**
		 * item点击
		 * 
		 * @param type
		 *            项目类型
		 */
		void onEditItemClick(int type);
	}

	@Override
	public void onClick(QTab tab) {
		// 按tab位置回调
		if (mListener != null) {
			// With no listener set, clicks are dropped.
			mListener.onEditItemClick(tab.getPositon());
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// 显示时获取焦点
		if (visibility == View.VISIBLE) {
			// Focus is requested only on becoming visible; hiding the bar does not move focus
			// elsewhere.
			requestFocus();
		}
	}

}
