/*
 * Shows a cloud of search keywords, pages through keywords stored in the local database, and hands
 * a tapped keyword to the enclosing search screen. On create it shows a progress layout and asks
 * the adapter for popular keywords. The handler de-duplicates the reply, tops it up with stored
 * search records, rewrites the database, and then reveals the keyword flow. Each refresh reads one
 * page from the database, copies and shuffles it into the shared keywordStringList on a worker
 * thread, and posts a message so the main thread redraws the flow.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.solletia.kuaiwan.kb.adapter.IUiInterface;
import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.ui.view.KeywordsFlow;
import com.solletia.kuaiwan.kb.ui.view.NetErrorCenterView;
import com.solletia.kuaiwan.kb.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;

public class GameSearchKeyWordActivity extends Activity implements View.OnClickListener{

	private KeywordsFlow mKeywordsFlow;
	
	private LinearLayout mProgressbarLayout;

	private NetErrorCenterView mNetErrorCenterView;

	/**
	 * One-based page read by the next refresh. refreshKeywords advances it and wraps it back to 1
	 * after page 5, or when a page comes back short or empty.
	 */
	private int currentPageNo = 1;

	private final int pageSize = 12;

	/**
	 * The worker thread writes this list and the handler reads it, both under a lock on the list
	 * itself. It must be created before refreshKeywords first runs.
	 */
	private ArrayList<String> keywordStringList = null;

	private IUiInterface uiInterface;

	private KuaiWanDb kuaiwanDB;

	private final int MSG_REFRESH_KEYWORD = 0;

	private Random random = new Random();

	private int[] animTypeArray = new int[2];

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MSG_REFRESH_KEYWORD:
				// Carries the Boolean passed to refreshKeywords. A false value skips the redraw.
				boolean notifyAdapter = (Boolean) msg.obj;
				if (notifyAdapter) {
					mKeywordsFlow.rubKeywords();
					final String[] keywordArray;
					// Copies the list under the lock so a later worker thread clearing it cannot
					// change what is fed to the flow.
					synchronized (keywordStringList) {
						final String[] temp = new String[keywordStringList.size()];
						keywordArray = keywordStringList.toArray(temp);
					}
					feedKeywordsFlow(mKeywordsFlow, keywordArray);
					
					// Picks index 0 or 1, so the flow uses animation type 1 or 2 at random.
					int idx= random.nextInt(animTypeArray.length);
					mKeywordsFlow.go2Show(animTypeArray[idx]);
				}
				
				break;
			case ServiceConstants.GET_POPULAR_KEYWORDS: // 热门关键字获取成功
				
				@SuppressWarnings("unchecked")
				ArrayList<String> keywords = (ArrayList<String>) msg.obj;
				
				if (keywords != null && keywords.size() > 0)
				{
					// The set drops duplicates from the server reply, so [a, b, a] becomes {a, b}.
					HashSet<String> keywordSet = new HashSet<String>();
					
					
					for (String kw : keywords)
						keywordSet.add(kw);
					
					// The reply list is emptied and reused to hold the merged set.
					keywords.clear();
					
					if (keywordSet.size() < 60)
					{
						// 如果热门搜索的关键字少于60个则，将数据库里的搜索记录也显示出来
						
						HashSet<String> storedKeywords = kuaiwanDB.getAllKeywords();
						
						// Stored keywords are added only while the set is below 60. With 45
						// popular and 30 stored keywords, adding stops once the set reaches 60,
						// and the remaining stored keywords are left out.
						for (String keyword : storedKeywords) {
							if (keywordSet.size() < 60)
								keywordSet.add(keyword);
							else
							{
								storedKeywords.clear();
								break;
							}
						}
					}
					
					for (String keyword : keywordSet) {
						keywords.add(keyword);
					}
					
					
					// The merged list replaces the stored keywords, which is why the stored
					// records were folded in above.
					kuaiwanDB.clearKeywords();
					kuaiwanDB.saveKeywords(keywords);
					
					
					LogUtil.i(getClass(), "handleMessage", "keywords="
							+ keywords.size());
					keywords.clear();

				}
				// Runs even when the reply is empty, so the flow still appears and shows whatever
				// the database already holds.
				mProgressbarLayout.setVisibility(View.GONE);
				mKeywordsFlow.setVisibility(View.VISIBLE);
				refreshKeywords(true);
				break;

			case ServiceConstants.NET_CONNECT_FAIL: // 网络异常
				setNetErrorCenterView();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_keyword);

		KuaiWanApplication application = (KuaiWanApplication) this
				.getApplicationContext();
		application.newActivity(this);
		findViews();
		initValues();
		setListeners();
		kuaiwanDB = KuaiWanDb.getInstance(this);
		keywordStringList = new ArrayList<String>();
		uiInterface = new KuaiWanAdapter(mHandler);
		// Loads a page from the database right away. The flow stays hidden below until the
		// popular-keyword reply arrives and triggers another refresh.
		refreshKeywords(true);
		// Undoes the page advance the refresh above may have made, so the refresh after the server
		// reply starts again at page 1.
		currentPageNo = 1;
		 uiInterface.getPopularKeyWords();
		
		LogUtil.i(getClass(), "onCreate", "**");
		mKeywordsFlow.setVisibility(View.GONE);
		mProgressbarLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KuaiWanApplication application = (KuaiWanApplication) this
				.getApplicationContext();
		application.deleteActivity(this);
	}

	private void findViews() {
		mKeywordsFlow = (KeywordsFlow) this.findViewById(R.id.keywordsFlow);
		mProgressbarLayout = (LinearLayout) this
				.findViewById(R.id.progressLayout);

		mNetErrorCenterView = (NetErrorCenterView) this
				.findViewById(R.id.net_error_center);
	}

	/**
	 * Feeds at most the first 12 entries. With 7 keywords, count becomes 7. The list was shuffled
	 * beforehand, so the order on screen varies.
	 */
	private void feedKeywordsFlow(KeywordsFlow keywordsFlow, String[] arr) {
		
		int count=12;
		String joinedKeywords="";
		String keyword = null;
		for (int i = 0; i < arr.length; i++) {
			joinedKeywords+=arr[i];
		}
		
		if(arr.length<12)
			count=arr.length;
		
		for (int i = 0; i < count; i++) {
			keyword = arr[i];
			keywordsFlow.feedKeyword(keyword);
		}
	}

	private void initValues() {
		// animation types passed to KeywordsFlow.go2Show
		animTypeArray[0] = 1;
		animTypeArray[1] = 2;
	}

	private void setListeners() {
		mKeywordsFlow.setOnTouchListener(new View.OnTouchListener() {

			int xDown = 0, yDown = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true on ACTION_DOWN is what lets this listener receive the later MOVE
				// and UP events.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xDown = (int) event.getX();
					yDown = (int) event.getY();
					return true;
				case MotionEvent.ACTION_MOVE:

					return true;

				case MotionEvent.ACTION_UP:
					int xUp = (int) event.getX();
					int yUp = (int) event.getY();
					// a swipe of at least 30px shows the next keywords
					if (Math.abs(xUp - xDown) >= 30
							|| Math.abs(yUp - yDown) >= 30) {
						refreshKeywords(true);
					}
					xDown = 0;
					yDown = 0;

					break;
				default:
					return false;
				}

				return true;
			}
		});
		mKeywordsFlow.setOnItemClickListener(this);
	}

	/**
	 * A full page advances the counter (page 3 leads to page 4, page 5 leads to page 1), and a
	 * short page resets it to 1. An empty result past page 1 resets and retries once. An empty
	 * result on page 1 stops, so the recursion ends.
	 */
	private void refreshKeywords(final boolean notifyAdapter) {

		ArrayList<String> keywords = kuaiwanDB.getKeywords(currentPageNo,
				pageSize);
		final int size = keywords.size();

		final ArrayList<String> _keywords = keywords;

		if (size > 0) {
			if (size < pageSize) {
				currentPageNo = 1;
			}

			if (size >= pageSize) {
				if (currentPageNo >= 5) {
					currentPageNo = 1;
				} else {
					currentPageNo++;
				}
			}

			// The copy and shuffle happen off the main thread. The redraw is posted back through
			// mHandler so view work stays on the main thread.
			new Thread() {
				@Override
				public void run() {
					synchronized (keywordStringList) {
						keywordStringList.clear();
						for (int i = 0; i < size; i++) {
							keywordStringList.add(_keywords.get(i));
						}
						Collections.shuffle(keywordStringList);
					}

					final Message msg = mHandler.obtainMessage();
					msg.what = MSG_REFRESH_KEYWORD;
					msg.obj = notifyAdapter;
					msg.sendToTarget();
				}
			}.start();
		} else {
			if (currentPageNo != 1) {
				currentPageNo = 1;
				refreshKeywords(true);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		KuaiWanApplication application = (KuaiWanApplication) this
				.getApplicationContext();
		application.addActivity(this);
		Config.currentContext = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		KuaiWanApplication application = (KuaiWanApplication) this
				.getApplicationContext();
		application.removeActivity(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		
		if (v instanceof TextView) {
			final TextView tv = (TextView) v;
			final String keyword = tv.getText().toString();

			tv.setBackgroundColor(getResources().getColor(R.color.blue));
			if (keyword != null && !keyword.equals("")) {
				// Only a GameSearchActivity host receives the keyword. Otherwise the tap only
				// changes the background color.
				final Activity activity = this.getParent();
				if (activity instanceof GameSearchActivity) {
					final GameSearchActivity parent = (GameSearchActivity) activity;

					parent.mNeedSuggest = false;
					
					parent.getInputKeyWordView().setText(keyword);
					
					parent.showActivity(0, keyword);
				}
			}

		}
	}

	private void setNetErrorCenterView() {
		mProgressbarLayout.setVisibility(View.GONE);
		mNetErrorCenterView.setVisibility(View.VISIBLE);
		// Retry shows the progress layout again and re-requests popular keywords. The reply goes
		// through the same handler cases.
		mNetErrorCenterView.setOnRefreshListener(new NetErrorCenterView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mProgressbarLayout.setVisibility(View.VISIBLE);
				mNetErrorCenterView.setVisibility(View.GONE);
				uiInterface.getPopularKeyWords();
			}
		});
	}
}
