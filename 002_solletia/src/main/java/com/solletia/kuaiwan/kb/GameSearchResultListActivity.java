/*
 * Shows paged search results for a keyword from the launching intent in two tabs, games and
 * guides, which share one ListView and one GameSearchListViewAdapter. Page requests go through a
 * KuaiWanAdapter built around mHandler; handleMessage appends each returned page, advances that
 * tab's page number, and marks the tab finished when a page comes back short. Scrolling to the
 * bottom asks for the next page. Per-tab in-flight flags allow one outstanding request per tab,
 * and counters keep each loading, no-data and network-error footer attached at most once. Download
 * buttons start or pause downloads on a thread pool, and download list changes reach the adapter
 * while the activity is resumed.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mobclick.android.MobclickAgent;
import com.solletia.kuaiwan.kb.adapter.IUiInterface;
import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.Asset;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.data.Guide;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.ui.adapter.GameSearchListViewAdapter;
import com.solletia.kuaiwan.kb.ui.view.NetErrorFooterViewMaker;
import com.solletia.kuaiwan.kb.ui.view.NoDataView;
import com.solletia.kuaiwan.kb.utils.LogUtil;
import com.solletia.player.utils.ThreadPoolManager;
import com.solletia.player.utils.ThreadPoolManagerQuick;
import com.solletia.player.utils.downloadmanager.IDownloadListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's download-button listener, and as a download list listener registered
 * with DownloaderByHTTP from onResume until onPause.
 */
public class GameSearchResultListActivity extends Activity implements
		GameSearchListViewAdapter.OnDownloadButtonClickListener, IDownloadListListener {

	/**
	 * Created in initValues, so initValues must run before any load request or post in onCreate.
	 */
	private Handler mHandler;

	private ListView mListView;
	private GameSearchListViewAdapter adapter;
	private RadioGroup tabGroup;
	private RadioButton tabGame;
	private RadioButton tabGuide;
	private View mLoadingCenterView;

	private IUiInterface uiInterface;

	private View loadingView = null;
	private View showNoData = null;
	private View netErrorView = null;

	/**
	 * True while a game page request is outstanding; the handler clears it on a result or on a
	 * network failure for games.
	 */
	private boolean assetListLoaded = false;
	/**
	 * Set once a game page comes back null or shorter than pageSize, and never reset, so later
	 * scrolls request no more game pages.
	 */
	private boolean assetIsOver = false;

	private boolean guideListLoaded = false;
	private boolean guideIsOver = false;
	/**
	 * Scroll positions saved when leaving a tab and restored when returning to it.
	 */
	private int firstGuideVisiablePosition = 0;
	private int firstGameVisiablePosition = 0;
	private String keyword;
	private String skeyword;
	private String suggest;
	/**
	 * Page numbers start at 1 and advance after every handled result, including an empty one.
	 */
	private int currentGamePageNo = 1;
	private int currentGuidePageNo = 1;
	private final int pageSize = 10;

	/**
	 * Each counter stays at 0 or 1, so its footer is never added to the list twice.
	 */
	private int loadingViewCount = 0;
	private int noDataViewCount = 0;
	private int netErrorViewCount = 0;

	private NoDataView mNoDataView;

	private DownloaderByHTTP httpDownloader;

	/**
	 * True between onResume and onPause; it decides whether the downloader found in the background
	 * gets this listener registered.
	 */
	private boolean mIsActive;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gamesearch_list);

		KuaiWanApplication myApp = (KuaiWanApplication) getApplicationContext();
		myApp.newActivity(this);

		findViews();
		initValues();

		Intent intent = getIntent();
		keyword = intent.getStringExtra("keyword");
		skeyword = intent.getStringExtra("skeyword");
		suggest = intent.getStringExtra("suggest");

		// Checked before setListeners runs, so the change listener does not fire here and the
		// first load is started just below instead.
		tabGame.setChecked(true);// default open game page

		setListeners();

		// Since the game tab was just checked, the game branch is the one taken here.
		if (tabGame.isChecked() && !assetListLoaded) {
			assetListLoaded = true;
			loadSearchGameList(keyword);
		} else if (tabGuide.isChecked() && !guideListLoaded) {
			guideListLoaded = true;
			loadSearchGuideList(keyword);
		}

		LogUtil.i(getClass(), "onCreate", "keyword=" + keyword);

		ThreadPoolManager.initThreadPoolManager(this);

		// httpDownloader is looked up on a background thread and set afterwards, so it can still be
		// null in onResume and onPause. Both check for that.
		ThreadPoolManagerQuick.execute(new Runnable() {

			@Override
			public void run() {
				final DownloaderByHTTP downloader = DownloaderByHTTP
						.getInstance(GameSearchResultListActivity.this);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						httpDownloader = downloader;
						if (mIsActive) {
							httpDownloader.addDownloadListListener(GameSearchResultListActivity.this);
						}
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KuaiWanApplication myApp = (KuaiWanApplication) getApplicationContext();
		myApp.deleteActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		KuaiWanApplication myApp = (KuaiWanApplication) getApplicationContext();
		myApp.addActivity(this);

		loadingView.setVisibility(View.VISIBLE);

		Config.currentContext = this;
		// Merges the downloading apps stored in the database into the adapter 10 ms later, on the
		// handler, so rows show current download states after resuming.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				List<DownloadApp> downloadingApps = KuaiWanDb.getInstance(
						GameSearchResultListActivity.this)
						.getDownloadingAppList();
				if (downloadingApps.size() > 0) {
					adapter.updateDownloadingAppList(downloadingApps);
				}
				adapter.notifyDataSetChanged();
			}
		}, 10);
		// Set before the null check so that a downloader arriving later also registers through the
		// background callback's mIsActive test.
		mIsActive = true;
		if (httpDownloader != null) {
			httpDownloader.addDownloadListListener(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		KuaiWanApplication myApp = (KuaiWanApplication) getApplicationContext();
		myApp.removeActivity(this);

		loadingView.setVisibility(View.GONE);
		mLoadingCenterView.setVisibility(View.GONE);
		mIsActive = false;
		if (httpDownloader != null) {
			httpDownloader.removeDownloadListListener(this);
		}
	}

	private void findViews() {
		tabGroup = (RadioGroup) findViewById(R.id.radiogroup_search_result);
		tabGame = (RadioButton) findViewById(R.id.radio_game);
		tabGuide = (RadioButton) findViewById(R.id.radio_guide);
		mListView = (ListView) findViewById(R.id.listview_search_result);
		mNoDataView = (NoDataView) findViewById(R.id.no_data_found);
		mLoadingCenterView = findViewById(R.id.loading_center);

		mListView.setSelected(true);

		loadingView = getLoadingView();
		showNoData = getNoDataView();
		netErrorView = getNetErrorView();

		// The centre spinner and the loading footer show until the first result, when
		// clearAllFooterView removes both.
		mLoadingCenterView.setVisibility(View.VISIBLE);
		addLoadingView();
	}

	private View getLoadingView() {
		return View.inflate(this, R.layout.listview_loading, null);
	}

	private View getNoDataView() {
		return View.inflate(this, R.layout.listview_nodata, null);
	}

	private View getNetErrorView() {
		NetErrorFooterViewMaker maker = new NetErrorFooterViewMaker(this);
		maker.setOnRefreshListener(new NetErrorFooterViewMaker.OnRetryListener() {

			@Override
			public void onRetry() {
				// Re-runs the current tab's click; if that tab's list is empty it requests the
				// page again, otherwise it only refreshes, and since the in-flight flag was
				// cleared the next scroll to the bottom asks again.
				clearAllFooterView();
				if (tabGuide.isChecked()) {
					clickGuideRadio();
				} else {
					clickGameRadio();
				}
			}
		});
		return maker.getView();
	}

	private void initValues() {

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ServiceConstants.GET_SEARCH_GAME_LIST:
					// Clearing footers first also removes the loading footer and centre spinner
					// for this page.
					clearAllFooterView();
					@SuppressWarnings("unchecked")
					ArrayList<Asset> assetList = (ArrayList<Asset>) msg.obj;
					if (assetList == null || assetList.size() == 0) {

						// The no-data view appears only when the game tab is showing and the
						// adapter holds nothing, so an empty later page after results shows no
						// message.
						if (tabGame.isChecked() && adapter.getCount() == 0) {
							showNoDataFoundGame();
						}
					} else {
						removeNoDataView();
					}

					// The search type is set to game for the append, then put back to guide below
					// if the guide tab is showing, so the visible tab's type is what remains set.
					adapter.setSearchType(ServiceConstants.SEARCHTYPE_GAME);

					adapter.addAssetList(assetList);

					// For example, a page of 7 items (under 10) ends paging, while a page of
					// exactly 10 does not, so the next scroll asks for one more page, which may
					// come back empty.
					if (assetList == null || assetList.size() < pageSize) {
						assetIsOver = true;
					}
					if (tabGame.isChecked()) {
						// Like onResume, it refreshes download states from the database 10 ms
						// later before redrawing game rows.
						postDelayed(new Runnable() {

							@Override
							public void run() {
								List<DownloadApp> downloadingApps = KuaiWanDb
										.getInstance(GameSearchResultListActivity.this)
										.getDownloadingAppList();
								if (downloadingApps.size() > 0) {
									adapter.updateDownloadingAppList(downloadingApps);
								}
								adapter.notifyDataSetChanged();
							}
						}, 10);
					} else {
						adapter.setSearchType(ServiceConstants.SEARCHTYPE_GUIDE);
					}

					// Clears the in-flight flag so a scroll or tab click may request the next
					// page.
					if (assetListLoaded) {
						assetListLoaded = false;
					}
					currentGamePageNo++;
					break;
				case ServiceConstants.GET_SEARCH_GAME_GUIDE_LIST:
					clearAllFooterView();
					@SuppressWarnings("unchecked")
					ArrayList<Guide> guideList = (ArrayList<Guide>) msg.obj;
					if (guideList == null || guideList.size() == 0) {
						if (tabGuide.isChecked() && adapter.getCount() == 0) {
							showNoDataFoundGuide();
						}
					} else {
						removeNoDataView();
					}

					adapter.setSearchType(ServiceConstants.SEARCHTYPE_GUIDE);
					// Guides get the same search-type switching as games; guide rows carry no
					// download state, so a plain refresh follows.
					adapter.addGuideList(guideList);

					if (guideList == null || guideList.size() < pageSize) {
						guideIsOver = true;
					}
					if (tabGuide.isChecked()) {
						adapter.notifyDataSetChanged();
					} else {
						adapter.setSearchType(ServiceConstants.SEARCHTYPE_GAME);
					}

					if (guideListLoaded) {
						guideListLoaded = false;
					}

					currentGuidePageNo++;

					break;
				// Any footer is replaced by the network-error footer, whose retry listener reloads
				// the current tab.
				case ServiceConstants.NET_CONNECT_FAIL:
					clearAllFooterView();
					addNetErrorView();
					// arg1 names the failed request (11 games, 12 guides); only its in-flight flag
					// is cleared, so a retry or scroll can ask for that page again.
					if (msg.arg1 == ServiceConstants.GET_SEARCH_GAME_GUIDE_LIST) {
						guideListLoaded = false;
					} else {
						assetListLoaded = false;
					}
					// Restores the search type to the visible tab before redrawing.
					if (tabGuide.isChecked()) {
						adapter.setSearchType(ServiceConstants.SEARCHTYPE_GUIDE);
					} else {
						adapter.setSearchType(ServiceConstants.SEARCHTYPE_GAME);
					}
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};

		// KuaiWanAdapter receives mHandler, and the message cases above are the ones this activity
		// handles.
		uiInterface = new KuaiWanAdapter(mHandler);
		adapter = new GameSearchListViewAdapter(this, uiInterface);
		mListView.setAdapter(adapter);

		adapter.setButtonClickListener(this);
	}

	private void loadSearchGameList(String keyword) {
		uiInterface.getSearchGameList(currentGamePageNo, pageSize, keyword,
				skeyword, suggest);
	}

	private void loadSearchGuideList(String keyword) {
		uiInterface.getSearchGuideList(currentGuidePageNo, pageSize, keyword);
	}

	private void addLoadingView() {
		// The counter check makes repeated calls harmless, for instance a scroll load while a tab
		// click has already added the footer.
		if (loadingViewCount == 0) {
			loadingView.setVisibility(View.VISIBLE);
			mListView.addFooterView(loadingView);
			loadingViewCount++;
		}
	}

	protected void showNoDataFoundGuide() {
		mNoDataView.setIconType(0);
		mNoDataView.setMsg(R.string.no_data_found_guide);
		mNoDataView.setVisibility(View.VISIBLE);
	}

	protected void showNoDataFoundGame() {
		mNoDataView.setIconType(0);
		mNoDataView.setMsg(R.string.no_data_found_game);
		mNoDataView.setVisibility(View.VISIBLE);
	}

	private void hideNoDataFoundView() {
		mNoDataView.setVisibility(View.GONE);
	}

	private void removeLoadingView() {
		if (loadingViewCount > 0) {
			loadingView.setVisibility(View.GONE);
			mListView.removeFooterView(loadingView);
			// Removing the loading footer also hides the centre spinner.
			mLoadingCenterView.setVisibility(View.GONE);
			loadingViewCount--;
		}
	}

	private void addNoDataView() {
		if (noDataViewCount == 0) {
			showNoData.setVisibility(View.VISIBLE);
			mListView.addFooterView(showNoData);
			noDataViewCount++;
		}
	}

	private void removeNoDataView() {
		if (noDataViewCount > 0) {
			showNoData.setVisibility(View.GONE);
			mListView.removeFooterView(showNoData);
			noDataViewCount--;
		}
	}

	private void addNetErrorView() {
		if (netErrorViewCount == 0) {
			netErrorView.setVisibility(View.VISIBLE);
			mListView.addFooterView(netErrorView);
			netErrorViewCount++;
		}
	}

	private void removeNetErrorView() {
		if (netErrorViewCount > 0) {
			netErrorView.setVisibility(View.GONE);
			mListView.removeFooterView(netErrorView);
			netErrorViewCount--;
		}
	}

	/**
	 * Called before adding any footer, so at most one of the three shows at a time.
	 */
	private void clearAllFooterView() {
		removeLoadingView();
		removeNoDataView();
		removeNetErrorView();
	}

	private void clickGameRadio() {
		// Saves the guide tab's scroll position before the adapter switches content.
		firstGuideVisiablePosition = mListView.getFirstVisiblePosition();

		tabGuide.setChecked(false);
		tabGame.setChecked(true);
		tabGame.setTextColor(getResources().getColor(R.color.black));
		tabGuide.setTextColor(getResources().getColor(R.color.gray));

		adapter.setSearchType(ServiceConstants.SEARCHTYPE_GAME);

		// With an empty adapter it shows the spinner and requests a page unless one is already in
		// flight; in that case the pending response clears the spinner.
		if (adapter.getCount() == 0) {
			mLoadingCenterView.setVisibility(View.VISIBLE);
			addLoadingView();
			if (!assetListLoaded) {
				assetListLoaded = true;
				loadSearchGameList(keyword);
			}
		} else {
			adapter.notifyDataSetChanged();
		}
		
		// Restores the game tab's saved position, which is 0 on the first visit.
		mListView.setSelection(firstGameVisiablePosition);
	}

	private void clickGuideRadio() {
		firstGameVisiablePosition = mListView.getFirstVisiblePosition();

		tabGame.setChecked(false);
		tabGuide.setChecked(true);
		tabGame.setTextColor(getResources().getColor(R.color.gray));
		tabGuide.setTextColor(getResources().getColor(R.color.black));

		adapter.setSearchType(ServiceConstants.SEARCHTYPE_GUIDE);

		if (adapter.getCount() == 0) {
			mLoadingCenterView.setVisibility(View.VISIBLE);
			addLoadingView();
			if (!guideListLoaded) {
				guideListLoaded = true;
				loadSearchGuideList(keyword);
			}
		} else {
			adapter.notifyDataSetChanged();
		}
		mListView.setSelection(firstGuideVisiablePosition);
	}

	private void setListeners() {
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_game:
					// Both tab cases hide the no-data view and clear footers first, so a message
					// left from the other tab does not stay visible.
					hideNoDataFoundView();
					clearAllFooterView();
					clickGameRadio();
					break;
				case R.id.radio_guide:
					hideNoDataFoundView();
					clearAllFooterView();
					clickGuideRadio();
					break;

				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (tabGame.isChecked()) {
					// The position can point at a footer row; the null check on getItem skips such
					// taps, and the tab decides whether the item is cast to Asset or Guide.
					Object object = adapter.getItem(position);
					if (object != null) {
						Asset asset = (Asset) object;
						startAssetDetailActivity(asset);
					}
				} else if (tabGuide.isChecked()) {
					Object object = adapter.getItem(position);
					if (object != null) {
						Guide guide = (Guide) object;
						startGuideDetailActivity(guide);
					}
				}
			}

		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// getCount includes footers; for example, 10 items plus the loading footer give a
				// count of 11, so loading triggers when index 10 becomes the last visible row.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {

					if (tabGame.isChecked() && !assetListLoaded
							&& !assetIsOver) {
						assetListLoaded = true;
						addLoadingView();
						loadSearchGameList(keyword);
					} else if (tabGuide.isChecked() && !guideListLoaded
							&& !guideIsOver) {
						guideListLoaded = true;
						addLoadingView();
						loadSearchGuideList(keyword);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * start the asset detail activity.
	 */
	private void startAssetDetailActivity(Asset asset) {

		Intent intent = new Intent(this, GameDetailActivity.class);

		Bundle bundle = new Bundle();
		// Marks the detail screen as opened from a game list; the guide screen below receives only
		// the data extra.
		bundle.putInt("from_flag", Constants.FROME_GAME_LIST);
		bundle.putSerializable("data", asset);

		intent.putExtras(bundle);

		startActivity(intent);
	}

	/**
	 * start the guide detail activity.
	 */
	private void startGuideDetailActivity(Guide guide) {

		Intent intent = new Intent(this, GuideDetailActivity.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("data", guide);

		intent.putExtras(bundle);

		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false; // disable the back button.
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDownloadButtonClick(final DownloadApp downloadApp,
			int stateType) {

		// Not-downloaded and paused apps start downloading, a downloading app is paused, and other
		// states start no work.
		switch (stateType) {
		case Constants.APP_STATE_NON_EXISTENT:
		case Constants.APP_STATE_PAUSE:
			// Runs the download call on a pool thread so it stays off the UI thread.
			ThreadPoolManager.getInstance(1).execute(new Runnable() {

				@Override
				public void run() {
					DownloaderByHTTP.getInstance(GameSearchResultListActivity.this).startDownload(downloadApp);
				}
			});
			break;
		case Constants.APP_STATE_DOWNLOADING:

			ThreadPoolManager.getInstance(1).execute(new Runnable() {

				@Override
				public void run() {
					DownloaderByHTTP.getInstance(GameSearchResultListActivity.this).pauseDownload(downloadApp);
				}
			});

			break;
		}
		// The list is redrawn 10 ms later whatever the state was.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		}, 10);
	}

	@Override
	public void onDownloadListStateChanged() {
		// Updates are skipped when the activity is paused, lacks window focus or is finishing; the
		// work is posted so the adapter changes on the handler's thread.
		if (mIsActive && hasWindowFocus() && !isFinishing()) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// httpDownloader is non-null here, because this listener is only registered
					// after the field has been set.
					List<DownloadApp> appList = httpDownloader.getDownloadingAppList();
					adapter.updateDownloadingAppList(appList);
				}
			});
		}
	}
}
