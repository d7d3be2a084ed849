package com.galmeto.meshow.room.poplayout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出层: shows one content view at a time over the page's root view; onDismissListener hears
 * when it closes.
 */
public class PopupLayout {
	private final View root;
	private PopupWindow window;
	public PopupWindow.OnDismissListener onDismissListener;

	public PopupLayout(View root) {
		this.root = root;
	}

	public void setContent(View content) {
		dismiss();
		window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (onDismissListener != null) {
					onDismissListener.onDismiss();
				}
			}
		});
	}

	public View getContent() {
		return window == null ? null : window.getContentView();
	}

	public void show() {
		if (window != null && !window.isShowing()) {
			window.showAtLocation(root, Gravity.BOTTOM, 0, 0);
		}
	}

	public boolean isShowing() {
		return window != null && window.isShowing();
	}

	public void dismiss() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}
}
