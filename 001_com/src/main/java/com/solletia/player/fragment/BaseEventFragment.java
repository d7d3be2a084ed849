/*
 * Gives fragments a PageCallback slot and page hooks (enter, leave, state change, resume, pause,
 * destroy, refresh, menu open/close, login/logout) that do nothing or only log, so subclasses
 * override just the ones they need. Starting an activity, with or without a request code, also
 * applies the TransitionAnim enter/exit pair on the host activity.
 */
package com.solletia.player.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solletia.player.res.TransitionAnim;
import com.solletia.player.utils.Log;

/**
 * 
 * Desc: BaseEventFragment
 * 
 */
public abstract class BaseEventFragment extends Fragment {
	/**
	 * Stays null until setListener is called; nothing in this class reads it.
	 */
	protected PageCallback listener;

	/**
	 * 设置回调
	 */
	public void setListener(PageCallback listener) {
		this.listener = listener;
	}

	/**
	 * 进入到页面
	 * 
	 * @param isInit
	 *            boolean 是否为初始化
	 */
	public void onIntoPage(boolean isInit) {
		Log.v("BaseEventFragment", "onIntoPage:" + isInit);
	}

	/**
	 * 当页面状态发生改变
	 * 
	 * @param isShow
	 *            boolean 是否will show
	 * @param isAnimate
	 *            boolean 是否animate
	 * @param isInit
	 *            boolean 是否初始化
	 */
	public void onPageStateChanged(boolean isShow, boolean isAnimate, boolean isInit) {
	}

	/**
	 * 离开当前页面
	 * 
	 * @param isInit
	 *            boolean
	 */
	public void onLeavePage(boolean isInit) {
		Log.v("BaseEventFragment", "onLeavePage:" + isInit);
	}

	/**
	 * 页面激活
	 */
	public void onPageResume() {
	}

	/**
	 * 页面暂停
	 */
	public void onPagePause() {
	}

	/**
	 * 页面被销毁
	 */
	public void onPageDestroy() {
	}

	/**
	 * 刷新
	 */
	public void onPageRefresh() {
	}

	/** 主菜单打开 */
	public void onMenuOpened() {
	}

	/** 主菜单关闭 */
	public void onMenuClosed() {
	}

	public void onUserLogin() {
	}

	public void onUserLogout() {
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		Activity activity = getActivity();
		// getActivity returns null once the fragment is detached, and the transition override is
		// then skipped instead of throwing.
		if (activity != null) {
			activity.overridePendingTransition(TransitionAnim.ENTER_ANIM,
					TransitionAnim.EXIT_ANIM);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		Activity activity = getActivity();
		// Same guard as in startActivity: with no host activity there is no transition override.
		if (activity != null) {
			activity.overridePendingTransition(TransitionAnim.ENTER_ANIM,
					TransitionAnim.EXIT_ANIM);
		}
	}
}
