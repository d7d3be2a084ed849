package com.solletia.reader.activity.file.reader.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.reader.R;

/**
 * A store page: a UI handler for the answers of its requests, and the loading and blank (with a
 * retry on tap) states of its list, shown in the views book_loading and book_blank of its layout.
 */
public class BookBaseFragment extends Fragment {
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private RetryListener retryListener;
	private boolean destroyed;

	public Handler getUiHandler() {
		return uiHandler;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public void setmRetryListener(RetryListener listener) {
		this.retryListener = listener;
	}

	public void showLoading(boolean show, View root, View list) {
		if (root == null) {
			return;
		}
		root.findViewById(R.id.book_loading).setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			root.findViewById(R.id.book_blank).setVisibility(View.GONE);
		}
	}

	/**
	 * Whether the list has no rows of its own (headers and footers aside). With a message, the
	 * message is shown over it, and a tap on it asks the page to retry.
	 */
	public boolean isBlank(View root, View list, String message) {
		ListView listView = (ListView) list;
		boolean blank = listView.getAdapter() == null
				|| listView.getCount() == listView.getHeaderViewsCount() + listView.getFooterViewsCount();
		if (message != null && root != null) {
			TextView text = (TextView) root.findViewById(R.id.book_blank);
			text.setText(message);
			text.setVisibility(View.VISIBLE);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
					if (retryListener != null) {
						retryListener.onRetry();
					}
				}
			});
		}
		return blank;
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}
}
