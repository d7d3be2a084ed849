/*
 * Shows a paged list of games that loads more rows as the user scrolls to the end, and lets each
 * row start or pause a download. A subclass's loadData asks the KuaiWanAdapter for one page, and
 * the results come back as messages to mHandler. The handler appends the rows, advances pageNum
 * and decides whether more pages exist. The flags isLoading, isOver and isError are shared by the
 * handler, the scroll listener and the retry views, so that at most one page request runs and
 * paging stops at the end or after a network error. Download state reaches the rows from the
 * database on resume and from downloader callbacks while the screen is active.
 */
package com.solletia.kuaiwan.kb.flash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solletia.kuaiwan.kb.GameDetailActivity;
import com.solletia.kuaiwan.kb.KuaiWanApplication;
import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.Asset;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.ui.adapter.GameListAdapter;
import com.solletia.kuaiwan.kb.ui.view.NetErrorCenterView;
import com.solletia.kuaiwan.kb.ui.view.NetErrorFooterViewMaker;
import com.solletia.kuaiwan.kb.utils.LogUtil;
import com.solletia.player.utils.ThreadPoolManager;
import com.solletia.player.utils.ThreadPoolManagerQuick;
import com.solletia.player.utils.downloadmanager.IDownloadListListener;

import java.util.ArrayList;
import java.util.List;

public abstract class GameListBaseActivity extends Activity implements
		GameListAdapter.OnDownloadButtonClickListener, IDownloadListListener {

	private static final String TAG = "LatestActivity";
	private ListView mListView = null;
	protected KuaiWanAdapter adapter = null;

	protected GameListAdapter listAdapter = null;
	private DownloaderByHTTP httpDownloader;
	private View mLoadingCenterView = null;
	/**
	 * Rows per page; a response shorter than this marks the last page.
	 */
	protected final int PAGE_SIZE = 15;
	/**
	 * Next page to request, starting at 1. It only grows after a full page arrives, so a retry
	 * after an error asks for the same page again.
	 */
	private int pageNum = 1;
	private boolean flagLoadOver = false;
	/**
	 * Loading footer shown while more pages may follow. After a failed page load it is swapped for
	 * netErrorFooterView, and it comes back on retry.
	 */
	private View footerView = null;
	private View netErrorFooterView;

	/**
	 * Order matters: initUi creates listAdapter before loadData runs, since a subclass's loadData
	 * may use it. isLoading is set before the first request so the scroll listener cannot ask for
	 * page 1 a second time.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.layout_recommend_activity);
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.newActivity(this);
		Config.currentContext = this;
		// 初始化imageloader
		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		imageLoader.init(config);
		initUi();
		// mHandler is a field initializer, so it already exists here; page results reach it as
		// messages.
		adapter = new KuaiWanAdapter(mHandler);
		isLoading = true;
		loadData(pageNum);
		listAdapter.setKuaiWanAdapter(adapter);
		ThreadPoolManager.initThreadPoolManager(this);
		// The downloader is fetched on a pool thread, so httpDownloader stays null until this task
		// runs. That is why onResume, onPause and onDestroy check it for null.
		ThreadPoolManagerQuick.execute(new Runnable() {
			@Override
			public void run() {
				httpDownloader = DownloaderByHTTP.getInstance(GameListBaseActivity.this);
				httpDownloader.addDownloadListListener(GameListBaseActivity.this);
				listAdapter.setHttpDownloader(httpDownloader);
			}
		});
	}

	/**
	 * 初始化ui
	 */
	private void initUi() {
		mLoadingCenterView = findViewById(R.id.loading_center);
		mListView = (ListView) findViewById(R.id.recommend_listview);
		mNetErrorCenterView = (NetErrorCenterView) findViewById(R.id.net_error_center);

		// The footer is added before setAdapter, so the ListView wraps listAdapter with footer
		// support. The later footer swaps in setNetErrorFooterView and mHandler rely on that
		// wrapping.
		setListViewFooter(mListView);
		mListView.setOnScrollListener(scrollListener);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Example: with 15 rows, positions 0 to 14 open the detail screen, while position
				// 15, the footer, is ignored.
				if (position < listAdapter.getCount()) {// listAdapter.getCount()为页尾
					Asset asset = (Asset) listAdapter.getItem(position);
					startDetailActivity(asset);
				}

			}
		});

		listAdapter = new GameListAdapter(mListView);
		listAdapter.setButtonClickListener(this);
		mListView.setAdapter(listAdapter);
	}

	/**
	 * 设置listView的footer
	 * 
	 * @param list
	 */
	private void setListViewFooter(ListView list) {
		footerView = getListViewFooter();
		list.addFooterView(footerView);
	}

	/**
	 * 设置listView底部显示网络错误
	 */
	private void setNetErrorFooterView() {
		mLoadingCenterView.setVisibility(View.GONE);

		NetErrorFooterViewMaker netErrorFooterViewMaker = new NetErrorFooterViewMaker(
				this);
		// Retry puts the loading footer back and clears isError so scrolling can page again. It
		// then requests the same pageNum that failed.
		netErrorFooterViewMaker
				.setOnRefreshListener(new NetErrorFooterViewMaker.OnRetryListener() {
					@Override
					public void onRetry() {
						mListView.removeFooterView(netErrorFooterView);
						mListView.addFooterView(footerView);
						isError = false;
						loadData(pageNum);
					}
				});
		// The loading footer is removed so only the error footer shows.
		if (footerView != null) {
			mListView.removeFooterView(footerView);
		}
		netErrorFooterView = netErrorFooterViewMaker.getView();
		mListView.addFooterView(netErrorFooterView);
	}

	private NetErrorCenterView mNetErrorCenterView;

	/**
	 * 设置界面显示目前联网错误
	 */
	private void setNetErrorCenterView() {
		mLoadingCenterView.setVisibility(View.GONE);
		mNetErrorCenterView.setVisibility(View.VISIBLE);
		// Used only when no rows exist yet, so pageNum is still 1. Refresh shows the centre
		// spinner again and reloads that page.
		mNetErrorCenterView
				.setOnRefreshListener(new NetErrorCenterView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						mLoadingCenterView.setVisibility(View.VISIBLE);
						mNetErrorCenterView.setVisibility(View.GONE);
						loadData(pageNum);
						isError = false;
					}
				});
	}

	/**
	 * 启动详情界面
	 * 
	 * @param asset
	 */
	private void startDetailActivity(Asset asset) {
		Intent intent = new Intent(GameListBaseActivity.this,
				GameDetailActivity.class);
		Bundle bundle = new Bundle();

		bundle.putInt("from_flag", Constants.FROME_GAME_LIST);
		bundle.putSerializable("data", asset);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 获取底部分页进度条view
	 * 
	 * @return
	 */
	private View getListViewFooter() {
		return View.inflate(this, R.layout.listview_loading, null);
	}

	/**
	 * 有父activity时，返回键交给父activity处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.d(TAG, "onKeyDown");
		// When the activity runs inside a parent activity, only the back key is forwarded to the
		// parent. Every other key, and every key when there is no parent, gets the default
		// handling.
		Activity par = getParent();
		if (par == null) {
			return super.onKeyDown(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return par.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created as a field, so it is bound to the thread that constructs the activity. All list
	 * responses, the redraw code 999 and network failures arrive here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ServiceConstants.GET_RECOMMEND_LIST:
			case ServiceConstants.GET_NEW_GAME_LIST:
			case ServiceConstants.GET_HOT_GAME_LIST:
			case ServiceConstants.GET_TOP_CONTENT_LIST:
			case ServiceConstants.GET_SEARCH_GAME_LIST:
			case ServiceConstants.GET_FLASH_GAME_LIST:
			case ServiceConstants.GET_ROM_GAME_LIST:
			 {
				LogUtil.i(TAG, "callback!!!");
				// Each list response code is handled the same way, so every one of them must carry
				// an ArrayList<Asset> in msg.obj.
				ArrayList<Asset> list = (ArrayList<Asset>) msg.obj;
				listAdapter.addData(list);
				isLoading = false;// 加载状态标志
				mLoadingCenterView.setVisibility(View.GONE);
				// Example: page 1 returns 15 rows, so pageNum becomes 2. Page 2 returns 7 rows, so
				// isOver is set, the loading footer is removed and scrolling requests nothing
				// more.
				if (list.size() < PAGE_SIZE) {
					isOver = true;// 控制键，防止滚动时反复执行onScroll
					mListView.removeFooterView(footerView);

				} else {
					pageNum += 1;// 页数加一
					if (false == flagLoadOver) {
						flagLoadOver = true;// 标志位， 第一次加载完成时设置标志
					}
				}
				break;
			}
			case 999:
				listAdapter.notifyDataSetChanged();
				break;
			case ServiceConstants.NET_CONNECT_FAIL: {// 网络错误
				// No rows yet means the first page failed, so the whole screen shows the error
				// view. Otherwise the error only replaces the footer and the loaded rows stay.
				if (listAdapter.getCount() == 0) {// 第一页
					setNetErrorCenterView();
				} else {// 非第一页
					setNetErrorFooterView();
				}
				// isError blocks scroll-triggered loads until a retry or refresh clears it.
				isError = true;
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * listview监听器
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A page is requested only when the scroll state changes while the last row, the
			// footer, is visible. No load may be running, no error may be pending, and the last
			// page must not have arrived yet.
			if (!isOver
					&& !isError
					&& view.getLastVisiblePosition() == (view.getCount() - 1)
					&& isLoading == false) {
				Log.d(TAG, "[onScroll] onScroll...");
				loadData(pageNum);
				// The response is handled later through mHandler, which clears this flag, so
				// repeated scroll events cannot request the same page twice.
				isLoading = true;
			}
		}
	};
	boolean isOver = false;
	boolean isLoading = false;// 加载状态标志
	boolean isError = false;


	/**
	 * Mirrors onPause: registers the activity again and marks it active, so downloader callbacks
	 * update the rows. It also re-adds the download listener that onPause removed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.addActivity(this);

		// Run briefly delayed through mHandler. Rows get the downloading state stored in the
		// database, and the list is redrawn even when nothing is downloading.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				List<DownloadApp> downloadingAppList = KuaiWanDb.getInstance(
						GameListBaseActivity.this).getDownloadingAppList();
				if (downloadingAppList.size() > 0) {
					listAdapter.updateDownloadingAppList(downloadingAppList);
				}

				listAdapter.notifyDataSetChanged();
			}
		}, 10);
		footerView.setVisibility(View.VISIBLE);
		LogUtil.i(getClass(), "onResume", "onResume");
		Config.currentContext = this;
		mIsActive = true;

		if (httpDownloader != null) {
			httpDownloader.addDownloadListListener(GameListBaseActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.removeActivity(this);

		footerView.setVisibility(View.INVISIBLE);
		LogUtil.i(getClass(), "onPause", "onPause");
		mIsActive = false;

		if (httpDownloader != null) {
			httpDownloader.removeDownloadListListener(GameListBaseActivity.this);
		}
	}

	/**
	 * Missing or paused apps start downloading and downloading apps pause, each on a pool thread;
	 * any other state does nothing here. The list is redrawn after a short delay in every case.
	 */
	@Override
	public void onDownloadButtonClick(final DownloadApp downloadApp, int state) {

		switch (state) {
		case Constants.APP_STATE_NON_EXISTENT:
		case Constants.APP_STATE_PAUSE:
			ThreadPoolManager.getInstance(1).execute(new Runnable() {
				@Override
				public void run() {
					DownloaderByHTTP.getInstance(GameListBaseActivity.this).startDownload(downloadApp);
				}
			});
			break;
		case Constants.APP_STATE_DOWNLOADING:
			ThreadPoolManager.getInstance(1).execute(new Runnable() {
				@Override
				public void run() {
					DownloaderByHTTP.getInstance(GameListBaseActivity.this).pauseDownload(downloadApp);
				}
			});
			break;
		default:
			break;

		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				listAdapter.notifyDataSetChanged();
			}
		}, 10);
	}

	@Override
	public void onDownloadListStateChanged() {
		// Callbacks are ignored unless the screen is resumed, focused and not finishing. The
		// update is posted to mHandler, so the adapter is changed on that handler's thread.
		if (mIsActive && hasWindowFocus() && !isFinishing()) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					List<DownloadApp> downloadingAppList = httpDownloader
							.getDownloadingAppList();
					listAdapter.updateDownloadingAppList(downloadingAppList);

				}
			});
		}
	}

	/**
	 * True between onResume and onPause.
	 */
	private boolean mIsActive;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.deleteActivity(this);
		// The pool task in onCreate can add the listener after onPause removed it.
		if (httpDownloader != null) {
			httpDownloader.removeDownloadListListener(this);
		}
	}

	/**
	 * Must request page pageNum with PAGE_SIZE rows so the result reaches mHandler under one of
	 * the list message codes. It is called again with the same number after an error.
	 */
	public abstract void loadData(int pageNum );


}
