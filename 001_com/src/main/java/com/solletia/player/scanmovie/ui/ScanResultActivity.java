/*
 * Shows a scan result passed in the intent extras, in one of two modes chosen by the
 * "scanResponseSuc" flag. In movie mode the data is a MovieCollectData, listed by
 * MovieResultAdapter with images from a DataLoader. The adapter calls back onViewChanged and
 * onDownloadRequested. In cinema mode the data is a CinemaCollectData listed by
 * CinemaResultAdapter, and a ScanCameraController sends follow-up queries whose results arrive in
 * onScanMessage. That method opens MovieListActivity or shows an empty toast.
 */
package com.solletia.player.scanmovie.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solletia.player.core.api.mapping.scan.CinemaCollectData;
import com.solletia.player.core.api.mapping.scan.CinemaMovieListData;
import com.solletia.player.core.api.mapping.scan.MovieCollectData;
import com.solletia.player.core.proxy.QvodHashDispatcher;
import com.solletia.player.scanmovie.LayoutIds;
import com.solletia.player.scanmovie.StringIds;
import com.solletia.player.scanmovie.ViewIds;
import com.solletia.player.scanmovie.common.MediaUtils;
import com.solletia.player.scanmovie.common.loader.DataLoader;
import com.solletia.player.scanmovie.storage.StoragePaths;
import com.solletia.player.scanmovie.ui.adapter.CinemaResultAdapter;
import com.solletia.player.scanmovie.ui.adapter.MovieResultAdapter;
import com.solletia.player.scanmovie.ui.adapter.ResultViewListener;
import com.solletia.player.scanmovie.ui.operate.ScanCameraController;
import com.solletia.player.scanmovie.ui.operate.ScanConstants.ScanMessage;
import com.solletia.player.scanmovie.ui.operate.ScanMessageListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 扫描结果页
 */
public class ScanResultActivity extends FragmentActivity
		implements View.OnClickListener, ResultViewListener, ScanMessageListener {
	// 结果数据加载器
	private DataLoader loader = null;

	private ListView resultListView;
	private final int dividerColor = 0xFF97B8C6; // 结果列表分割线颜色
	/**
	 * Cleared on each scan message, on back and in onDestroy. Nothing in this class sets it.
	 */
	boolean loading = false; // 防重复标志
	/**
	 * onScanMessage dismisses this dialog without a check, so it must be showing before a
	 * controller result arrives.
	 */
	Dialog progressDialog = null; // 进度框
	/**
	 * This value is read only in movie mode, and cinema mode keeps 0.
	 */
	private int taskSrc = 0; // 上报源
	private Object resultData = null; // 传入的搜索结果数据
	private BaseAdapter adapter = null; // 结果列表适配器
	ScanCameraController operateHelper; // 结果处理类
	/**
	 * Sent as "scanCinemaName" when the movie list opens.
	 */
	String cinemaName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化屏幕参数
		MediaUtils.initScreenMetrics(this);

		setContentView(LayoutIds.scanResult);

		// 各控件初始化和监听注册
		resultListView = (ListView) findViewById(ViewIds.resultList);
		findViewById(ViewIds.backButton).setOnClickListener(this);
		// 获取搜索响应类型
		boolean isMovie = getIntent().getExtras().getBoolean("scanResponseSuc");
		if (isMovie) {
			// 有影片资讯
			resultData = (MovieCollectData) getIntent().getExtras().getSerializable("scanResultData");
			taskSrc = getIntent().getIntExtra("task_src", 0);
			// The loader exists only in movie mode, which is why onDestroy checks it for null.
			loader = new DataLoader(1, StoragePaths.getMovieImageDir());
			resultListView.setDivider(null);
			// The first adapter is built with false. onViewChanged(0) rebuilds it with true.
			adapter = new MovieResultAdapter(this, loader, false);
			((MovieResultAdapter) adapter).setData((MovieCollectData) resultData);
			((MovieResultAdapter) adapter).setListener(this);
		} else {
			// 无影片资讯
			resultData = (CinemaCollectData) getIntent().getExtras().getSerializable("scanResultData");
			adapter = new CinemaResultAdapter(this);
			((CinemaResultAdapter) adapter).setListener(new CinemaResultListener(this));
			((CinemaResultAdapter) adapter).setData((CinemaCollectData) resultData);
			// The controller exists only in cinema mode, with this activity as its listener.
			operateHelper = new ScanCameraController(this);
			operateHelper.setListener(this);
		}

		resultListView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		loading = false;
		if(loader != null) {
			loader.release();
		}
	}

	// 视图切换响应
	@Override
	public void onViewChanged(int type) {
		// Both cases cast resultData to MovieCollectData, so they apply only in movie mode.
		switch (type) {
		case 0:
			// 重建结果列表
			if (((MovieCollectData) resultData).searchList == null || ((MovieCollectData) resultData).searchList.size() == 0) {
				resultListView.setDivider(null);
			} else {
				resultListView.setDivider(new ColorDrawable(dividerColor));
				resultListView.setDividerHeight((int) (1 * MediaUtils.screenDensity));
			}
			adapter = new MovieResultAdapter(this, loader, true);
			((MovieResultAdapter) adapter).setData((MovieCollectData) resultData);
			((MovieResultAdapter) adapter).setListener(this);
			resultListView.setAdapter(adapter);
			break;
		case 1:
			// 上报搜索关键字
			reportSearchStat(((MovieCollectData) resultData).searchName);
			break;
		default:
			break;
		}
	}

	// 影片库结果下载回调
	@Override
	public void onDownloadRequested(String name, String hash) {
		// The source id is computed from taskSrc before the hash is checked.
		int gcid = QvodHashDispatcher.getInstance().getSourceId(taskSrc);
		// A null, empty or whitespace-only hash is ignored.
		if (hash == null || hash.trim().equals("")) {
			return;
		}
		MediaUtils.startBrowserPlay(this, hash, name, gcid, 1000);
	}

	// 扫描接口数据回调
	@Override
	public void onScanMessage(ScanMessage messageCode, Object response) {
		// Every scan message closes the dialog and clears loading before the switch, including
		// unhandled codes.
		progressDialog.dismiss();
		progressDialog = null;
		loading = false;
		switch (messageCode) {
		case MSG_MOVIES_RESPONSE_SUC:
			// 跳转到影片列表界面
			Intent intent = new Intent(this, MovieListActivity.class);
			intent.putExtra("scanCinemaName", cinemaName);
			intent.putExtra("scanCinemaData", (CinemaMovieListData) response);
			startActivity(intent);
			break;
		case MSG_MOVIES_RESPONSE_NULL:
			Toast.makeText(ScanResultActivity.this, getResources().getString(StringIds.moviesEmpty), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	// 上报扫描结果被搜索关键字接口
	private void reportSearchStat(String keyword) {
		// A null or empty keyword sends no report.
		if (keyword == null || keyword.equals("")) {
			return;
		}
		String url = "";
		String keywordValue = "";
		try {
			// The keyword is percent-encoded as GB2312. On an exception keywordValue stays empty,
			// and the report still opens with a blank keywords value.
			keywordValue = URLEncoder.encode(keyword, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The report is sent by opening the URL in a browser, not by a background request.
		url = "http://searchstat.example/adstat/index.php?stattype=2&adtype=29&adid=26&prop=1&kwtype=1&itemtype=15&"
				+ "keywords=" + keywordValue;
		// 跳转到浏览器访问页面
		MediaUtils.openBrowser(this, url);
	}

	// 返回按钮点击回调
	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.backButton) { // 返回按钮
			// Back clears loading and closes the screen.
			loading = false;
			finish();
		}
	}
}
