/*
 * Shows a game guide's web page with buttons that download, pause, install or launch the guide's
 * game, depending on its download state. onCreate reads the Guide and a flag from the intent
 * extras and builds the views. A CheckThread then sends a HEAD request to the guide URL, and
 * mHandler either loads the page into the WebView or shows a retry error view. The download
 * buttons act on the state that AppStateUtils reports. DownloaderByHTTP callbacks update both
 * buttons through the shared isDownloading flag. The listeners are added in a pool task and on
 * resume, and removed on pause and destroy.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobclick.android.MobclickAgent;
import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.components.SystemNotifierManager;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.data.Asset;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.data.Guide;
import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.store.KuaiWanPrefs;
import com.solletia.kuaiwan.kb.ui.view.MarqueeTextView;
import com.solletia.kuaiwan.kb.ui.view.NetErrorCenterView;
import com.solletia.kuaiwan.kb.ui.view.SystemMsgDialogThreeButton;
import com.solletia.kuaiwan.kb.utils.AppInstallUtil;
import com.solletia.kuaiwan.kb.utils.AppStateUtils;
import com.solletia.kuaiwan.kb.utils.LogUtil;
import com.solletia.player.utils.ThreadPoolManager;
import com.solletia.player.utils.ThreadPoolManagerQuick;
import com.solletia.player.utils.downloadmanager.IDownloadListListener;
import com.solletia.player.utils.downloadmanager.KeyConstants;
import com.solletia.player.utils.downloadmanager.excutor.DownloadState;
import com.solletia.player.utils.downloadmanager.excutor.IDownloadListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class GuideDetailActivity extends Activity implements View.OnClickListener, IDownloadListener, IDownloadListListener{
	
	private static final String TAG = "GuideDetailActivity" ;
	/**
	 * Set once from the "data" extra in getData. initUi, the URL check and every click handler
	 * read it afterwards.
	 */
	private Guide guide ;
	private ImageButton btnBack = null ;
	private MarqueeTextView titleView = null ;
	private WebView webView = null ;
	private FrameLayout webViewLayout = null ;
	private View errorView  = null ;
	private RelativeLayout footerLayout = null ;
	private LinearLayout btnLayout = null ;
	private LinearLayout progressLayout = null ;
	private Button btn_detail = null ;
	private Button btn_download = null ;
	Button downloadButton ;
	private Button btn_download_single = null ;
	/**
	 * Taken from the "flag" extra. Bundle.getInt gives 0 when the key is absent, so only an
	 * explicit 123 selects the single-button footer.
	 */
	private int flag = -1 ;
	private KuaiWanAdapter adapter = null ;
	/**
	 * Obtained on a pool thread in onCreate, so it can still be null early on. startDownload and
	 * the unpack branch of onClick fetch it themselves when it is null.
	 */
	private DownloaderByHTTP httpDownloader = null ;
	
	
	/**
	 * 	Describe :是否正在下载
	 * **/
	private boolean isDownloading = false ;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView installs the layout, so these
        // two calls keep this order.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_guide_detail_activity);
        KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.newActivity(this) ;
        // Config.currentContext is used later by onClick to get the PackageManager and to start
        // the install or launch.
        Config.currentContext = this ;
        // mHandler is a field initializer, so it already exists when onCreate hands it to the
        // adapter.
        adapter = new KuaiWanAdapter(mHandler) ;
        // getData must run before initUi, which reads guide and flag. The URL check goes last
        // because its reply touches progressLayout and errorView, which initUi assigns.
        getData() ;
        initUi() ;
        checkAndloadData() ;
        
	  	 	/**
	 * 	下载管理类，如下载，请先调用此处
	 **/
	ThreadPoolManager.initThreadPoolManager(this);

		// DownloaderByHTTP.getInstance runs off the main thread. Until this task finishes,
		// onResume's null check skips listener registration.
		ThreadPoolManagerQuick.execute(new Runnable(){

		@Override
		public void run() {
			httpDownloader = DownloaderByHTTP.getInstance(GuideDetailActivity.this);
			httpDownloader.addDownloadListListener(GuideDetailActivity.this);
			httpDownloader.addDownloadListener(GuideDetailActivity.this);	
		}

	});
        
        
    }
	
	private void getData(){
		Intent intent = getIntent();
		// If "data" is missing, guide stays null and the logging below throws.
		guide = (Guide) intent.getExtras().getSerializable("data");
		flag = intent.getExtras().getInt("flag") ;
		LogUtil.i("guideDetail", "getData", "guide.appName = " + guide.appName);
		LogUtil.i("guideDetail", "getData", "guide.appId = " + guide.appId);
		LogUtil.i("guideDetail", "getData", "guide.appSize = " + guide.appSize);
		LogUtil.i("guideDetail", "getData", "guide.pkgName = " + guide.packageName);
		LogUtil.i("guideDetail", "getData", "guide.title = " + guide.title);
		LogUtil.i("guideDetail", "getData", "guide.guideId = " + guide.guideId);
		LogUtil.i("guideDetail", "getData", "guide.httpUrl = " + guide.httpUrl);
		LogUtil.i("guideDetail", "getData", "guide.icon_url = " + guide.icon_url);
	}
	private void initUi() {
		
		btnBack = (ImageButton) findViewById(R.id.btn_guide_back) ;
		btnBack.setOnClickListener(this) ;
		titleView = (MarqueeTextView) findViewById(R.id.title) ;
		titleView.setText(guide.title) ;
		
		webView = (WebView) findViewById(R.id.webView1) ;
        WebSettings webSettings = webView.getSettings() ;
        webSettings.setAppCacheEnabled(false) ;
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // The progress overlay stays up until the page reports 100%. It is assigned later in
        // initUi, but this callback only fires after loadWebView, by which time it is set.
        WebChromeClient client = new WebChromeClient(){
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		LogUtil.d(TAG, "newProgress = "+ newProgress) ;
        		if (newProgress == 100){
        			progressLayout.setVisibility(View.GONE) ;
        		}
        		super.onProgressChanged(view, newProgress);
        	}
        };
		webView.setWebChromeClient(client);
		webViewLayout = (FrameLayout) findViewById(R.id.webView_Layout);
		// Shown over the page when the check fails; its retry runs the check again.
		NetErrorCenterView netErrorView = new NetErrorCenterView(this, null);
		netErrorView.setVisibility(View.GONE);
		netErrorView.setOnRefreshListener(new NetErrorCenterView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				errorView.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				retryLoadData();
			}
		});
		webViewLayout.addView(netErrorView);
		// errorView keeps the error view so that handlerError can show it and the refresh callback
		// can hide it.
		errorView = netErrorView;
		footerLayout = (RelativeLayout) findViewById(R.id.footerLayout);
		btnLayout = (LinearLayout) findViewById(R.id.btnLayout) ;
		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		
		btn_detail = (Button) findViewById(R.id.btn_gamedetail);
		btn_download = (Button) findViewById(R.id.btn_download) ;
		btn_download_single = (Button) findViewById(R.id.btn_download_single) ;
		
		
		btn_detail.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		btn_download_single.setOnClickListener(this);
		
		// With flag 123 only btn_download_single is visible. Otherwise the two-button row shows
		// and the single button is hidden.
		if (flag == 123){//单一留底，显示单一下载
			btnLayout.setVisibility(View.GONE) ;
			btn_download_single.setVisibility(View.VISIBLE);
		}else {
			btnLayout.setVisibility(View.VISIBLE) ;
			btn_download_single.setVisibility(View.GONE);
		}
		
		// Element 0 is the numeric app state as a string and element 1 is its label. For a game
		// that is not on the device, the label is replaced. onResume repeats this so the buttons
		// reflect installs or downloads made while the screen was away.
		String[] appState = AppStateUtils.getAppStateTextByPackageName(guide.toAsset());
		int appStateFlag = Integer.parseInt(appState[0]) ;
		String buttonText = appState[1];
		if(appStateFlag == Constants.APP_STATE_NON_EXISTENT){
			buttonText = "下载游戏";
		}
		btn_download.setText(buttonText);
		btn_download_single.setText(buttonText);
		AppStateUtils.changeButtonStyle(btn_download, appStateFlag);
		AppStateUtils.changeButtonStyle(btn_download_single, appStateFlag);
		
	}
	
	
	/**
	 * A retry starts a new CheckThread. Each attempt posts exactly one result message.
	 */
	private void retryLoadData(){
		checkAndloadData() ;
	}
	
	private void checkAndloadData(){
		CheckThread checkThread = new CheckThread() ;
		checkThread.start() ;
	}
	
	private void loadWebView(){
		// Runs on the main thread, from mHandler, only after the HEAD check has passed.
		webView.loadUrl(guide.guideUrl);
	}
	
	private void handlerError(){
		if (errorView!= null){
			errorView.setVisibility(View.VISIBLE) ;
		}
	}
	
	
	/**
	 * Sends a HEAD request and accepts any status that does not begin with 4 or 5. For example,
	 * 200 or 302 gives true and 404 or 503 gives false. Any exception is logged and leaves the
	 * result false.
	 */
	private boolean validStatusCode(String url){
		boolean validStatus = false;
		HttpClient client = new DefaultHttpClient() ;
		try {
			HttpHead request = new HttpHead(url) ;
			HttpResponse response = client.execute(request) ;
			int statusCode = response.getStatusLine().getStatusCode(); 
			String statusStr = String.valueOf(statusCode);
			if (!statusStr.startsWith("4") && !statusStr.startsWith("5")){
				validStatus = true ;
			}
			
		} catch (Exception e) {
		    LogUtil.e(TAG,e.getMessage());
		} finally {
			// The client is built per call, so its connection manager is shut down on success and
			// on failure alike.
			client.getConnectionManager().shutdown() ;
		}
		return validStatus;
	}
	
	@Override
	protected void onResume(){
		super.onResume() ;
		MobclickAgent.onResume(this);
        KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        // addActivity and removeActivity are paired across onResume and onPause, and
        // onWindowFocusChanged reads the resulting getActivitySize.
        application.addActivity(this) ;
        Config.currentContext = this;
        
		String[] appState = AppStateUtils.getAppStateTextByPackageName(guide.toAsset());
		int appStateFlag = Integer.parseInt(appState[0]) ;
		String buttonText = appState[1];
		if(appStateFlag == Constants.APP_STATE_NON_EXISTENT){
			buttonText = "下载游戏";
		}
		btn_download.setText(buttonText);
		btn_download_single.setText(buttonText);
		AppStateUtils.changeButtonStyle(btn_download, appStateFlag);
		AppStateUtils.changeButtonStyle(btn_download_single, appStateFlag);
		// This re-adds the listeners that onPause removed. It does nothing while the pool task
		// from onCreate has not yet set httpDownloader.
		if(httpDownloader != null){
			httpDownloader.addDownloadListener(this);
			httpDownloader.addDownloadListListener(this);
		}
	}
	
	@Override
	protected void onDestroy(){
		
		
		super.onDestroy() ;
	    LogUtil.e(TAG, "onDestroy");
		
		
		// Drops the page history and the cache, including files on disk, when the screen goes
		// away.
		webView.clearHistory() ;
		webView.clearCache(true) ;
        KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.deleteActivity(this) ;
		// The pool task in onCreate can add the listeners after onPause removed them.
		if (httpDownloader != null) {
			httpDownloader.removeDownloadListener(this);
			httpDownloader.removeDownloadListListener(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
        KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.removeActivity(this) ;
        
		// Download callbacks stop while the screen is paused. onResume re-adds them and refreshes
		// the buttons from the current state.
		if(httpDownloader != null){
			httpDownloader.removeDownloadListener(this);
			httpDownloader.removeDownloadListListener(this);
		}
	}
	
	/**
	 * Runs the blocking HEAD request off the main thread and passes the boolean to mHandler under
	 * the key "validResponse".
	 */
	public class CheckThread extends Thread{
		@Override
		public void run(){
			boolean ifValid = validStatusCode(guide.guideUrl) ;
             Message msg = new Message() ;
             Bundle bundle = new Bundle() ;
             bundle.putBoolean("validResponse" , ifValid) ;
             msg.setData(bundle);
             mHandler.sendMessage(msg) ;
		}
	}
	
	/**
	 * Created on the main thread during construction, so handleMessage runs there and can touch
	 * views. Runnables posted to it run directly and do not pass through handleMessage.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			boolean validResponse = msg.getData().getBoolean("validResponse") ;
			if (validResponse == true){
				loadWebView() ;
			}else {
				progressLayout.setVisibility(View.GONE) ;
				handlerError() ;
			}
			super.handleMessage(msg) ;
		}
	} ;

	/**
	 * Passes an Asset as "data" and the source flag as "from_flag", then finishes, so this guide
	 * screen is not left under the detail screen.
	 */
	private void startDetailActivity(Asset asset, int flag){
		Intent intent = new Intent(GuideDetailActivity.this, GameDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from_flag", flag);
		bundle.putSerializable("data", asset);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.btn_guide_back:
			finish() ;
			break ;
		case R.id.btn_download:
		case R.id.btn_download_single:{
			// Copies the guide's game fields into an Asset, which is the type that AppStateUtils,
			// DownloadApp and the database lookups take.
			Asset asset = new Asset() ;
			asset.appId = guide.appId ;
	    	  	asset.p2pUrl = guide.p2pUrl ;
	    	  	asset.httpUrl = guide.httpUrl;
	    	  	asset.appName = guide.appName ;
	    	  	asset.size = guide.appSize ;
	    	  	asset.iconUrl = guide.icon_url ;
	    	  	
	    	  	asset.pkgName = guide.packageName ;

	    	  	asset.versionCode = guide.versionCode;
	    	  	
			if (v.getId() == R.id.btn_download){
				downloadButton = btn_download;
			}else if (v.getId() == R.id.btn_download_single){
				downloadButton = btn_download_single;
			}
			// The state is queried again at click time rather than taken from the button, so a
			// state that changed in the background picks the right action.
			int appStateFlag = Integer.parseInt(AppStateUtils.getAppStateTextByPackageName(asset)[0]);
			  if(appStateFlag == Constants.APP_STATE_NON_EXISTENT || appStateFlag == Constants.APP_STATE_PAUSE){
				  // With the wifi-only setting on and no wifi, a dialog opens instead of a
				  // download starting.
				  if(KuaiWanPrefs.getInstance(this).getBooleanValueForSetting("only_wifi_download") && !KWNetUtils.wiFiIsValiable()){
					  new SystemMsgDialogThreeButton(this).show();
				  }else{
				  startDownload(asset,(Button) v);
				  }
				  
			  }else if(appStateFlag == Constants.APP_STATE_INSTALLED){
					// The launch intent can be null when the package has no launcher activity, in
					// which case the click does nothing.
					PackageManager pm = Config.currentContext.getPackageManager();
					Intent intent = pm.getLaunchIntentForPackage(asset.pkgName); 
					if(intent != null){
					Config.currentContext.startActivity(intent);
					}
			  }else if(appStateFlag == Constants.APP_STATE_DOWNLOADED || appStateFlag == Constants.APP_STATE_EXTRACTED){
					// The downloaded file's location comes from the local database by appId.
					// Nothing happens if no row is found.
					String url=KuaiWanDb.getInstance(this).getFileUrlByAppId(asset.appId);
					if(url != null){
						AppInstallUtil.install(Config.currentContext, url);
          	
					}
			  }else if(appStateFlag == Constants.APP_STATE_DOWNLOADING){
				  
				  //暂停下载
				  pauseDownload(asset);

			  }else if(appStateFlag == Constants.APP_STATE_PAUSE){
				  
				  //继续下载
				  continueDownload(asset);

			  }else if(appStateFlag == Constants.APP_STATE_NOT_EXTRACT || appStateFlag == Constants.APP_STATE_EXTRACTING){
					// For a file that is downloaded but not yet unpacked, or still unpacking, the
					// stored file URL and a DownloadApp built from the asset go to
					// openDownloadZip.
					DownloadApp downloadApp = new DownloadApp(asset);
					String url = KuaiWanDb.getInstance(this).getFileUrlByAppId(asset.appId);
					if (httpDownloader == null) {
						httpDownloader = DownloaderByHTTP.getInstance(this);
					}
					httpDownloader.openDownloadZip(url, downloadApp, null);
			  }
			break;}
		case R.id.btn_gamedetail:{
			// Only appId is set. GameDetailActivity receives it with the FROME_GUIDE_DETAIL flag.
			Asset gameAsset = new Asset() ;
			gameAsset.appId = guide.appId ;
			startDetailActivity(gameAsset, Constants.FROME_GUIDE_DETAIL) ;
			break;}
		}
		
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		// When the window loses focus and no tracked activity remains, the service notification is
		// shown. When focus returns with at least one tracked, notification 3 is cancelled.
		if(!hasFocus && application.getActivitySize() == 0){
			SystemNotifierManager.getInstance(this).showServiceNotification();
		}else if(hasFocus && application.getActivitySize() > 0){
			SystemNotifierManager.getInstance(this).cancleNotification(3);
		}
	}
	/**
	 * Fetches the downloader here if the pool task in onCreate has not yet supplied it.
	 */
	private void startDownload(Asset asset, Button downloadButton) {
		DownloadApp downloadApp = new DownloadApp(asset) ;
		Log.i("debug", "downloadApp.httpUrl = " + downloadApp.httpUrl);
		if (httpDownloader == null) {
			httpDownloader = DownloaderByHTTP.getInstance(this);
		}
		httpDownloader.startDownload(downloadApp) ;
	}
	
	private void continueDownload(final Asset asset){
		final DownloadApp downloadApp = new DownloadApp(asset) ;
		// Pause and resume calls go to a pool thread so that the downloader's work stays off the
		// main thread.
		ThreadPoolManager.getInstance(1).execute(new Runnable(){
			@Override
			public void run() {
				httpDownloader.continueDownload(downloadApp, false) ;
			}
		});
		
	}
	
	private void pauseDownload(final Asset asset){
		final DownloadApp downloadApp = new DownloadApp(asset) ;
		ThreadPoolManager.getInstance(1).execute(new Runnable(){
			@Override
			public void run() {
				httpDownloader.pauseDownload(downloadApp) ;
			}
		});
	}
	
	

	@Override
	public void onDownloadStateChanged(final DownloadState item) {
			Log.i("debug", "item.getState() = " + item.getState());
			// Callbacks can be for any task. Only the one whose download id equals guide.appId as
			// a string updates this screen.
			if(item.getDownloadId().equals(guide.appId + "")){
				// The downloader's state maps to an app state. Downloaded and paused replace the
				// button text and style. Downloading and waiting change only the style, leaving
				// the text to the percentage from onDownloadListStateChanged.
				final int dAppState = DownloaderByHTTP.getDownloadAppStateByDownloadState(item.getState());
				if(dAppState == Constants.APP_STATE_DOWNLOADED){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String text = AppStateUtils.getAppStateText(dAppState);
							btn_download.setText(text);
							AppStateUtils.changeButtonStyle(btn_download, dAppState);
							btn_download_single.setText(text);
							AppStateUtils.changeButtonStyle(btn_download_single, dAppState);
							
						}
					});
				}
				if(item.getState() != KeyConstants.DOWNLOAD_STATE_PENDING && item.getState() != KeyConstants.DOWNLOAD_STATE_DOWNLOADING){
					item.getState();
				}
				// Cleared on every callback for this game and set again only for downloading or
				// waiting, so any other state stops the percentage updates.
				isDownloading = false;
				if(dAppState == Constants.APP_STATE_DOWNLOADING || dAppState == Constants.APP_STATE_WAITING){
					isDownloading = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppStateUtils.changeButtonStyle(btn_download, dAppState);
							AppStateUtils.changeButtonStyle(btn_download_single, dAppState);
						}
					});
				}
				if(dAppState == Constants.APP_STATE_PAUSE){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String text = AppStateUtils.getAppStateText(dAppState);
							btn_download.setText(text);
							AppStateUtils.changeButtonStyle(btn_download, dAppState);
							btn_download_single.setText(text);
							AppStateUtils.changeButtonStyle(btn_download_single, dAppState);
						}
					});
				}
			}
	}

	@Override
	public void onDownloadListStateChanged() {
		Log.e("debug", "download list state ******************** ");
		// Runs only while the downloader holds a task for this game. The update is posted to
		// mHandler, so the buttons change on the main thread.
		if(httpDownloader != null && httpDownloader.hasTaskById(guide.appId + "")){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(isDownloading == false){
						return;
					}
					String progressText = httpDownloader.queryTaskLoadingPercent(guide.appId + "");
					// A value such as "42%" replaces both labels. "100%" is skipped, leaving the
					// text that the downloaded-state callback sets.
					if(progressText.equals("100%") == false){
						btn_download.setText(progressText);
						btn_download_single.setText(progressText);
					}
					Log.e("debug", "download progress = " + progressText);
				}
			});
			}
		}
}
