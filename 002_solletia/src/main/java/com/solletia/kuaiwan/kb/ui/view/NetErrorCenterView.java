package com.solletia.kuaiwan.kb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.R;

/**
 * Shown in the middle of a screen whose first page failed to load: a message and a retry button.
 */
public class NetErrorCenterView extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;

	public NetErrorCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		TextView msg = new TextView(context);
		msg.setText(R.string.error_net_msg1);
		addView(msg);
		Button retry = new Button(context);
		retry.setText(R.string.refresh);
		retry.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onRefresh();
				}
			}
		});
		addView(retry);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}
}
