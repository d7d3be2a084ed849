/*
 * Shows a paged list of monthly books, with a banner header and a load-more footer, and loads
 * pages of 10 through BookApi. onStart shows the books already held or starts the first request.
 * Each reply reaches updateBooks through BookListRequestListener, which appends to allBooks, binds
 * the adapter and starts a BuyStatusLoader thread; that thread's handler messages hide the loading
 * view and redraw the list. page, noMoreData and canRequest are shared with the listener. onResume
 * copies the subscription of BookRepository.selectedBook onto the matching book.
 */
package com.solletia.reader.activity.file.reader.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.mdroid.cache.ImageWorker;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solletia.player.utils.Log;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.reader.R;
import com.solletia.reader.activity.file.reader.a.BookListAdapter;
import com.solletia.reader.core.api.BookApi;
import com.solletia.reader.core.api.mapping.bean.CMMonthlyBooks;
import com.solletia.reader.core.book.BookRepository;
import com.solletia.reader.core.book.download.BookImageLoader;
import com.zalratec.epubreader.cm.config.PageStrConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SpecificFragmentCM extends BookBaseFragment {
	ListView listView;
	private View headerView;
	private View footerView;
	private View loadMoreButton;

	private List<CMMonthlyBooks> allBooks = null;
	BookListAdapter adapter;
	private ImageWorker imageWorker;

	PageStrConfig config;
	/**
	 * Written by BuyStatusLoader threads under their static lock and read back by later loaders,
	 * so the purchase list is fetched once it is known rather than once per page.
	 */
	String buyList;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment.
	 * BuyStatusLoader sends 1 after marking purchases (hide the loading view and redraw) and 2
	 * when the purchase list is unknown (hide the loading view only).
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showLoading(false, getView(), listView);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				showLoading(false, getView(), listView);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Joins the first group (or the whole match) of every match with tabs;
	 * stops after the first match when permitMultiLinesMatch is true.
	 * Returns an empty string on any error.
	 */
	public static String extractGroups(final String data, final String re,
			boolean permitMultiLinesMatch) {
		String result = "";
		try {
			String matches = "";
			final Pattern regexPattern = Pattern.compile(re);
			final Matcher regexMatcher = regexPattern.matcher(data);
			// Example: data "a=1 a=2" with re "a=(\d)" and false builds "1\t2\t", which trim
			// reduces to "1\t2"; with true the result is "1".
			while (regexMatcher.find() == true) {
				matches = matches
						+ (regexMatcher.groupCount() > 0 ? regexMatcher
								.group(1) : regexMatcher.group(0));
				if (permitMultiLinesMatch) {
					break;
				}
				matches = matches + "\t";
			}
			return matches.trim();
		} catch (final PatternSyntaxException ex) {

		} catch (final IllegalStateException ex) {

		} catch (final IndexOutOfBoundsException ex) {

		} catch (final Exception ex) {

		}
		return result;
	}

	public void setFooterVisible(int type) {
		loadMoreButton.setVisibility(type);
	}

	/**
	 * page is 1-based and the listener advances it only after a full page; noMoreData is set once
	 * a page returns fewer than 10 books and stops loads started by scrolling.
	 */
	int page = 1;
	boolean noMoreData = false;
	boolean canRequest = true;

	public void requestMonthlyBookList(int current, boolean parseCache) {

		// Drops the call while an earlier request is pending; the listener sets canRequest back to
		// true when it handles a reply.
		if (canRequest == true) {
			Log.d("BookBaseFragment", "requestBookList()");
			canRequest = false;
			// The 10 is the page size; the listener treats any shorter page as the last one.
			BookApi.getInstance().requestMonthlyBooks(getActivity(),
					10,
					current,
					new BookListRequestListener(this, parseCache));
		}

	}

	public void initViews(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.listView1);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		headerView = inflater.inflate(R.layout.listitem_banner, null);

		FrameLayout waiting_lay = (FrameLayout) headerView
				.findViewById(R.id.waiting_lay);
		LinearLayout notice_lay = (LinearLayout) headerView
				.findViewById(R.id.notice_lay);
		waiting_lay.setVisibility(View.GONE);
		notice_lay.setVisibility(View.VISIBLE);

		ImageView banner = (ImageView) headerView
				.findViewById(R.id.banner_waiting);

		imageWorker = new BookImageLoader(getActivity(), 240);
		imageWorker.setLoadingImage(R.drawable.placeholder_bg);
		imageWorker.loadImage("http://bookdata.example/reader/banner/packgenotice.jpg",
				banner);

		listView.addHeaderView(headerView);

		listView.setOnScrollListener(scrollListener);

		setmRetryListener(new RetryListener() {

			@Override
			public void onRetry() {
				// Passing null makes updateBooks request the current page again if the list is
				// still blank.
				updateBooks(null);
			}
		});
	}

	public void showBooks(List<CMMonthlyBooks> books) {
		// Only the first call binds an adapter with the books; later calls leave the adapter that
		// is already attached.
		if (listView.getAdapter() == null) {
			FragmentActivity context = this.getActivity();
			if (null == context) {
				Log.w("BookBaseFragment",
						"initChangeViewData>>>context is null");
				return;
			}
			adapter = new BookListAdapter(context);
			listView.setAdapter(adapter);
			adapter.setBooks(books);
			adapter.notifyDataSetChanged();
		}
	}

	public void updateBooks(List<CMMonthlyBooks> books) {
		List<CMMonthlyBooks> newList = books;
		if (newList != null && newList.size() != 0) {
			
			// A new thread per page marks purchases on the same book objects that are added to
			// allBooks below, so handler message 1 redraws them once they are marked.
			Thread loadBookState = new Thread(new BuyStatusLoader(this, newList));
			loadBookState.start();
			
			if (null == allBooks) {
				allBooks = new ArrayList<CMMonthlyBooks>();
			}

			allBooks.addAll(newList);

			if (listView.getAdapter() == null) {
				FragmentActivity context = this.getActivity();
				if (null == context) {
					Log.w("BookBaseFragment", "initData>>>context is null");
					return;
				}
				adapter = new BookListAdapter(context);
				listView.setAdapter(adapter);
			}
			adapter.setBooks(allBooks);
			adapter.notifyDataSetChanged();

		} else {
			// With no books, a request starts only while isBlank reports the page as empty, and it
			// asks for the current page as a first load.
			if(isBlank(getView(), listView, null)){
				showLoading(true,  getView(), listView);
				requestMonthlyBookList(page, false);
			}

		}

	}

	public void initFooter() {
		footerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.more,
				null);
		loadMoreButton = footerView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setEnabled(false);
		listView.addFooterView(footerView);
		setFooterVisible(View.GONE);

	}

	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Fires when scrolling stops with the last row visible while more pages remain; the
			// count includes header and footer, so 10 books give 12 rows and a visible position of
			// 11 loads page 2.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& noMoreData == false) {
				if (!NetworkUtils.isNetworkUp(getActivity())) {
					Toast.makeText(getActivity(), R.string.network_error,
							Toast.LENGTH_SHORT).show();
					setFooterVisible(View.GONE);
				} else {
					setFooterVisible(View.VISIBLE);
					requestMonthlyBookList(page, true);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		config = PageStrConfig.getInstences(getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_cm_book, container,
				false);
		initViews(root);
		initFooter();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (allBooks != null && allBooks.size() > 0
				&& BookRepository.selectedBook != null) {

			for (CMMonthlyBooks b : allBooks) {
				// Matching is by category id and stops at the first hit, so each resume updates at
				// most one book.
				if (b.getCategoryid() == BookRepository.selectedBook.getCategoryid()) {
					if (b.getSubscription() != BookRepository.selectedBook.getSubscription()) {
						b.setSubscription(BookRepository.selectedBook.getSubscription());
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
					}
					break;
				}
			}

		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (allBooks != null && allBooks.size() > 0) {
			showBooks(allBooks);
		} else {
			updateBooks(null);
		}

	}
}
