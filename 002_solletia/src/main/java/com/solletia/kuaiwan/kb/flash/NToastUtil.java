/*
 * Shows short custom toasts near the bottom of the screen through one shared instance. That
 * instance keeps a single Toast, so a new message replaces the one on screen instead of waiting
 * behind it.
 */
package com.solletia.kuaiwan.kb.flash;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.kuaiwan.kb.R;

public class NToastUtil {

	private Toast toast = null;

	private static NToastUtil mNToastUtil;
	private Context mContext;

	private NToastUtil() {
	}

	public static NToastUtil getInstance(Context context) {
		if (mNToastUtil == null) {
			mNToastUtil = new NToastUtil();
		}
		// Every call replaces the stored context, so the latest caller's context is used to
		// inflate views and resolve resources.
		mNToastUtil.mContext = context;

		return mNToastUtil;
	}

	/**
	 * 显示提示信息
	 * 
	 * @param resId
	 */
	public void show(int resId) {
		show(mContext.getString(resId));
	}

	/**
	 * 显示toast
	 * 
	 * @param content
	 */
	private void show(String content) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.toast, null);
		TextView toastContent = (TextView) view
				.findViewById(R.id.toast_content);
		toastContent.setText(content);
		if (toast == null) {
			toast = new Toast(mContext);
		}
		toast.cancel();
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		int yOffset = (int) mContext.getResources().getDimension(
				R.dimen.personal_toast_yoffset);
		toast.setGravity(Gravity.BOTTOM, 0, yOffset);

		// new Handler() binds to the calling thread's Looper, so show must be called from a thread
		// that has one.
		Handler handler = new Handler();
		// 延迟20毫秒显示
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				toast.show();
			}
		}, 20);
	}
}
