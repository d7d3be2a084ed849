package com.solletia.kuaiwan.kb.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.R;

/**
 * Makes the list footer shown when a next page failed to load: a message and a retry button.
 */
public class NetErrorFooterViewMaker {

	public interface OnRetryListener {
		void onRetry();
	}

	private final View view;
	private OnRetryListener listener;

	public NetErrorFooterViewMaker(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		TextView msg = new TextView(context);
		msg.setText(R.string.error_net_msg2);
		layout.addView(msg);
		Button retry = new Button(context);
		retry.setText(R.string.retry);
		retry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onRetry();
				}
			}
		});
		layout.addView(retry);
		view = layout;
	}

	public void setOnRefreshListener(OnRetryListener listener) {
		this.listener = listener;
	}

	public View getView() {
		return view;
	}
}
