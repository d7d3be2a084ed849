/*
 * Applies the result of one monthly-book page request to the fragment by posting to the fragment's
 * UI handler, but only if the fragment still has a handler and is not destroyed. A result state of
 * 1 with a list appends the books and updates paging. State 2 is shown as a network failure and
 * any other state as a request failure. For a first load a failure shows a blank-page message; for
 * a later page it shows a toast and hides the footer.
 */
package com.solletia.reader.activity.file.reader.fragment;

import android.view.View;
import android.widget.Toast;

import com.solletia.player.utils.Log;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.reader.R;
import com.solletia.reader.core.api.mapping.bean.CMMonthlyBooks;

import java.util.ArrayList;

public class BookListRequestListener implements OnRequestListener {

		final SpecificFragmentCM fragment;
		/**
		 * True when the request came from scrolling for a further page, false for the first or
		 * retried load; it only changes how failures are shown.
		 */
		final boolean isLoadMore;

		public BookListRequestListener(SpecificFragmentCM fragment, boolean isLoadMore) {
			this.fragment = fragment;
			this.isLoadMore=isLoadMore;
		}
		
		@Override
		public void onResponse(final String url, final int resultState,
				final Object result, final int actionFlag) {
			if (fragment.getUiHandler() != null && !fragment.isDestroyed()) {
				fragment.getUiHandler().post(new Runnable() {
					@Override
					public void run() {
						// Reopens the gate that requestMonthlyBookList closed, whatever the
						// outcome, so the next scroll or retry can send a request.
						fragment.canRequest = true;
						Log.d("BookBaseFragment", "request url:" + url
								+ " resultState :" + resultState + " result:"
								+ result);
						if (resultState == 1 && result != null) {
							ArrayList<CMMonthlyBooks> list = (ArrayList<CMMonthlyBooks>) result;
							// a short page means the last page was reached
							if (list.size() < 10) {
								fragment.noMoreData = true;
								fragment.setFooterVisible(View.GONE);
							} else {
								fragment.setFooterVisible(View.VISIBLE);
								// Only a full page of 10 moves page forward, so the next request
								// asks for the following page; for example a 10-book reply at page
								// 1 makes the next call ask for page 2.
								fragment.page++;
							}
							if (list == null || list.size() == 0) {
								return;
							} else {
								fragment.updateBooks(list);
							}
						} else if (resultState == 2) {
							if(!isLoadMore){
								fragment.showLoading(false, fragment.getView(), fragment.listView);
								fragment.isBlank(fragment.getView(), fragment.listView, fragment.getString(R.string.network_failed));
								
							}else{
								fragment.showLoading(false, fragment.getView(), fragment.listView);
								Toast.makeText(fragment.getActivity(), R.string.network_failed, Toast.LENGTH_SHORT).show();
								fragment.setFooterVisible(View.GONE);
								
							}

						} else {
							if(!isLoadMore){
								fragment.showLoading(false, fragment.getView(), fragment.listView);
								fragment.isBlank(fragment.getView(), fragment.listView, fragment.getString(R.string.request_failed));
							}else{
								fragment.showLoading(false, fragment.getView(), fragment.listView);
								Toast.makeText(fragment.getActivity(), R.string.request_failed, Toast.LENGTH_SHORT).show();
								fragment.setFooterVisible(View.GONE);
								
							}

						}
					}

				});
			}
		}
	}
