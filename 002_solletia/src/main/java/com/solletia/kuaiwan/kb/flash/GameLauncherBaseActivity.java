/*
 * Base for full-screen launcher screens: it takes the DownloadApp passed under "downloadApp",
 * starts its download on a background task, and shows percent progress. When the shared downloader
 * reports this app's id as downloaded, it records the file path and hands the app to the
 * subclass's startGame. Listeners are added after the downloader is obtained and again in
 * onResume, and removed in onPause. So updates arrive only while the screen is in the foreground.
 */
package com.solletia.kuaiwan.kb.flash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.player.utils.ThreadPoolManager;
import com.solletia.player.utils.ThreadPoolManagerQuick;
import com.solletia.player.utils.downloadmanager.IDownloadListListener;
import com.solletia.player.utils.downloadmanager.excutor.DownloadState;
import com.solletia.player.utils.downloadmanager.excutor.IDownloadListener;

public abstract class GameLauncherBaseActivity extends Activity implements IDownloadListener,IDownloadListListener{
	
	
	private TextView mRateTextView;
	private RelativeLayout mLayout;
	private ProgressBar mProgressBar;
	/**
	 * Created when the activity is constructed on the main thread, so posts through it update
	 * views on that thread.
	 */
	private Handler mHandler = new Handler();
	
	private DownloadApp mDownloadApp;
	
	/**
	 * Stays null until the background task runs; onResume and onPause check for null because they
	 * can run before it is set.
	 */
	private DownloaderByHTTP httpDownloader = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_flash_launcher);
		initView();
		// Read before the background task is submitted, because that task passes it straight to
		// startDownload.
		mDownloadApp = (DownloadApp) getIntent().getSerializableExtra("downloadApp");
		ThreadPoolManager.initThreadPoolManager(this);
		// The downloader singleton is fetched and the download started off the main thread; this
		// activity is registered for both list-level and per-task callbacks first.
		ThreadPoolManagerQuick.execute(new Runnable() {
			@Override
			public void run(){
				httpDownloader = DownloaderByHTTP.getInstance(GameLauncherBaseActivity.this);
				httpDownloader.addDownloadListListener(GameLauncherBaseActivity.this);
				httpDownloader.addDownloadListener(GameLauncherBaseActivity.this);
				httpDownloader.startDownload(mDownloadApp);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Publishes this activity as the app-wide current context while it is in front.
		Config.currentContext = this;
		if(httpDownloader != null)
		{
			httpDownloader.addDownloadListListener(this);
			httpDownloader.addDownloadListener(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(httpDownloader != null)
		{
			httpDownloader.removeDownloadListListener(this);
			httpDownloader.removeDownloadListener(this);
		}
	}
	
	private void initView(){
		mRateTextView = (TextView) findViewById(R.id.flash_launcher_rate);
		mLayout = (RelativeLayout) findViewById(R.id.flash_launcher_layout);
		mProgressBar = (ProgressBar) findViewById(R.id.flash_launcher_progressbar);
	}

	@Override
	public void onDownloadListStateChanged() {
		
		// Download callbacks can come from the downloader's threads, so the progress read and view
		// updates are posted to the main thread.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Progress is looked up by the app id as a string, the same key the downloader
				// uses for download ids.
				int progress = httpDownloader
						.queryTaskLoadingProgress(mDownloadApp.appId+"");
				mProgressBar.setProgress(progress);
				mRateTextView.setText(progress+"%");
			}
		});
	}

	@Override
	public void onDownloadStateChanged(DownloadState downloadState) {
		// The downloader is shared, so only a finished state whose download id equals this app's
		// id starts the game; other tasks' events are ignored.
		if(DownloaderByHTTP.getDownloadAppStateByDownloadState(downloadState.getState()) == Constants.APP_STATE_DOWNLOADED
				&& downloadState.getDownloadId().equals(mDownloadApp.appId+"")){

			runOnUiThread(new Runnable() {
			    
			    @Override
			    public void run() {
			    	// The downloaded file's path is stored on the app before startGame, so
			    	// subclasses can rely on apkFilePath being set.
			    	mDownloadApp.apkFilePath= httpDownloader.queryFilePathByAppId(mDownloadApp.appId+"");
			    	startGame(mDownloadApp);
			    }
			});
		}
	}
	
	protected abstract void startGame(DownloadApp app);
}
