package com.solletia.reader.activity.file.reader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solletia.player.utils.NetworkUtils;
import com.solletia.reader.R;
import com.solletia.reader.activity.file.reader.fragment.RetryListener;

/**
 * A book store screen: a UI handler for the answers of its requests, and the loading and message
 * (with a retry on tap) states of its content, shown in the views layout_loading and book_message
 * of its layout.
 */
public class BookBaseActivity extends Activity {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RetryListener retryListener;

	public Handler getHandler() {
		return handler;
	}

	public void setRetryListener(RetryListener listener) {
		this.retryListener = listener;
	}

	public void setLoading(boolean show, View root, View content) {
		if (root == null) {
			return;
		}
		root.findViewById(R.id.layout_loading).setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			root.findViewById(R.id.book_message).setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the message in place of the content; a tap on it asks the screen to retry. Without a
	 * message the content comes back, unless there is no network, which is then told.
	 * @return true when the content is shown and may be loaded
	 */
	public boolean showMessage(View root, View content, String message) {
		if (message == null && !NetworkUtils.isNetworkAvailable(this)) {
			message = getString(R.string.toast_msg_neterror);
		}
		TextView text = (TextView) root.findViewById(R.id.book_message);
		if (message == null) {
			text.setVisibility(View.GONE);
			if (content != null) {
				content.setVisibility(View.VISIBLE);
			}
			return true;
		}
		text.setText(message);
		text.setVisibility(View.VISIBLE);
		if (content != null) {
			content.setVisibility(View.GONE);
		}
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (retryListener != null) {
					retryListener.onRetry();
				}
			}
		});
		return false;
	}
}
