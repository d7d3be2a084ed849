package com.solletia.player.core.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面辅助: 软键盘的显示和隐藏
 */
public class UiHelper {

	public static void showSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 打开一个页面: the page is made and shown over the activity's content, back closes it */
	public static void openPage(FragmentActivity activity, Class<? extends Fragment> pageClass) {
		try {
			Fragment page = pageClass.newInstance();
			activity.getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, page, pageClass.getName())
					.addToBackStack(pageClass.getName()).commit();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot open " + pageClass.getName(), e);
		}
	}
}
