/*
 * Shows the installed apps that have a newer version, taken from FileUpdate's list, and lets the
 * user update them one at a time or all at once. onResume prunes that list: it drops uninstalled
 * packages and updates already installed through the downloader, and copies each stored download
 * state onto its row. Each row's button either starts a download on a pool thread or installs the
 * saved file. The "all upgrade" confirm sets performAllUpdate and binds every row, so each bind
 * clicks that row's button. As a download listener, the screen refreshes the list on state changes
 * while it is active.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solletia.kuaiwan.kb.adapter.IUiInterface;
import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.components.FileUpdate;
import com.solletia.kuaiwan.kb.components.SystemNotifierManager;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.data.LocalApp;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.ui.view.GameIconView;
import com.solletia.kuaiwan.kb.ui.view.NoDataView;
import com.solletia.kuaiwan.kb.ui.view.SystemMsgDialog;
import com.solletia.kuaiwan.kb.utils.AppInstallUtil;
import com.solletia.kuaiwan.kb.utils.AppStateUtils;
import com.solletia.kuaiwan.kb.utils.LogUtil;
import com.solletia.player.utils.ThreadPoolManager;
import com.solletia.player.utils.ThreadPoolManagerQuick;
import com.solletia.player.utils.downloadmanager.excutor.DownloadState;
import com.solletia.player.utils.downloadmanager.excutor.IDownloadListener;

import java.util.ArrayList;

/**
 * 应用更新界面，展示有哪些应用需要更新
 */
public class GameUpdateActivity extends Activity implements IDownloadListener{
	
	/* 存放更新的软件列表 */
	private ArrayList<LocalApp> needUpdateAppList = new ArrayList<LocalApp>();
	
	/**
	 * The adapter reads needUpdateAppList directly, so any change to the list shows after
	 * notifyDataSetChanged.
	 */
	private InstalledAppAdapter adapter;
	private Button allUpGradeBtn;
	private ListView mListView;
	private NoDataView mNoDataView;
	/**
	 * Read by getView and by the all-upgrade button, which ignores clicks while it is true. It is
	 * cleared when the last row is bound or a row has no download address.
	 */
	private boolean performAllUpdate = false;
	
	private IUiInterface uiInterface;

	/**
	 * Stays null until the pool task in onCreate runs, which is why onResume, onPause and
	 * onDestroy each check it.
	 */
	private DownloaderByHTTP httpDownloader = null;

	/**
	 * Its handleMessage does nothing, so messages sent to it are dropped. onDownloadStateChanged
	 * uses it only to post refreshes to the main thread, and it is also handed to KuaiWanAdapter.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gameupdate);
		
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.newActivity(this);
		
		// Must run before findViews, which picks between the count label and the empty view by the
		// list's size.
		initInstalledAppList();
		findViews();
		
		// Created after findViews because it is attached to mListView.
		adapter = new InstalledAppAdapter(this);
		mListView.setAdapter(adapter);
		
		uiInterface = new KuaiWanAdapter(mHandler);
		
		allUpGradeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!performAllUpdate){
					// The dialog is built on getParent(), the hosting activity when this one runs
					// embedded as a child.
					SystemMsgDialog msgDialog = new SystemMsgDialog(getParent());
					msgDialog.setTitle(getString(R.string.update_tip));
					msgDialog.setContent(getString(R.string.all_upgrade_tip));
					
					msgDialog.setPositiveButton(getString(R.string.ok), new SystemMsgDialog.OnDialogButtonClickListener(){
						@Override
						public void onClick(Dialog dialog, int whitch) {
							dialog.dismiss();
							// With the flag set, binding each row once clicks its upgrade button,
							// on screen or not; binding the last row clears the flag before the redraw.
							performAllUpdate = true;
							for (int i = 0; i < adapter.getCount(); i++) {
								adapter.getView(i, null, mListView);
							}
							adapter.notifyDataSetChanged();
						}
					});
					msgDialog.setNegativeButton(getString(R.string.cancel), new SystemMsgDialog.OnDialogButtonClickListener() {
						
						@Override
						public void onClick(Dialog dialog, int whitch) {
							dialog.dismiss();
							performAllUpdate = false;
						}
					});
					
					msgDialog.show();
				}
			}
		});
		// Opening the screen cancels notification id 2 and sends the appgrade broadcast with a
		// size extra of 0.
		SystemNotifierManager.getInstance(this).cancleNotification(2);
		
		Intent intent = new Intent();
		intent.putExtra("size", 0);
		intent.setAction("com.solletia.kuaiwan.kb.appgrade");
		sendBroadcast(intent); 
		
		ThreadPoolManager.initThreadPoolManager(this);

		// Registration runs off the main thread. If onResume comes first, it finds httpDownloader
		// null and skips registering, and this task registers instead.
		ThreadPoolManagerQuick.execute(new Runnable(){
			@Override
			public void run() {
				httpDownloader = DownloaderByHTTP.getInstance(GameUpdateActivity.this);
				httpDownloader.addDownloadListener(GameUpdateActivity.this);
			
			}
		});
	}
	
	/**
	 * Binds the three views and sets the first label or empty state from the list as
	 * initInstalledAppList left it.
	 */
	private void findViews(){
		mListView = (ListView) findViewById(R.id.listview_app_upgrade);
		allUpGradeBtn = (Button) findViewById(R.id.all_upgrade_btn);
		mNoDataView = (NoDataView) findViewById(R.id.no_data_found);
		
		if(needUpdateAppList!=null && needUpdateAppList.size()>0){
			// Two font runs: the label, then the count in parentheses. With three apps the text
			// reads "label (3)".
			Spanned span = Html.fromHtml("<font size=\"10px\" color=\"#3585d8\">"+ getString(R.string.all_upgrade) +"</font>" +
					"<font size=\"10px\" color=\"#ff0000\"> ("+ needUpdateAppList.size()+")</font>");
			allUpGradeBtn.setText(span);
		}else{
			allUpGradeBtn.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.VISIBLE);
			mNoDataView.setIconType(0);
			mNoDataView.setMsg(R.string.no_data_found_update);
		}
	}
	
	/**
	 * Shares FileUpdate's list object rather than copying it, so removals in onResume also change
	 * FileUpdate.needUpdateLocalAppList. If that list is null, the empty list from the field
	 * initialiser stays.
	 */
	private void initInstalledAppList() {
		// Uses Config.currentContext, which onResume of this screen later sets to itself.
		FileUpdate fileUpdate = FileUpdate.getInstance(Config.currentContext);
		if (fileUpdate.needUpdateLocalAppList != null) {
			needUpdateAppList = fileUpdate.needUpdateLocalAppList;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.deleteActivity(this);
		// The pool task in onCreate can add the listener after onPause removed it.
		if (httpDownloader != null) {
			httpDownloader.removeDownloadListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.addActivity(this);
		
		Config.currentContext = this;
		if(needUpdateAppList !=null){
		// 用户如果卸载，则更新 列表
		for (int i = needUpdateAppList.size() - 1; i >= 0; i--) {
			LocalApp localApp = needUpdateAppList.get(i);
			LocalApp localAppTemp = FileUpdate.getInstance(this).getPackageInfoByPkgName(localApp.packageName);
			if (localAppTemp == null) {
				needUpdateAppList.remove(i); // 如果用户卸载
			}
		}
		ArrayList<DownloadApp> appList = KuaiWanDb.getInstance(this).getDownloadAppList();
		
		for (DownloadApp downloadApp : appList) {
			// The installed state is computed once per download record from the first field
			// AppStateUtils returns.
			int state = Integer.parseInt(AppStateUtils.getAppStateTextByPackageName(downloadApp.toAsset())[0]);
			// remove(Object) takes out the first equal element, and i-- keeps the index on the
			// next entry. For [A,B,C] with A matching at i=0, i goes to -1 and then back to 0,
			// which is B.
			for(int i=0;i<needUpdateAppList.size();i++){
				LocalApp localApp  = needUpdateAppList.get(i);
				
				LogUtil.i(getClass(), "onResume", "version="+localApp.versionCode +"***" + downloadApp.versionCode +
						"; packagename=" + localApp.packageName + "*" +downloadApp.packageName
						+"; state=" + downloadApp.state);
				// Both package and version code must match, so a record for another version of the
				// same package leaves the row alone.
				if ( localApp.packageName.equals(downloadApp.packageName) && localApp.versionCode == downloadApp.versionCode ) {
					if(state  == Constants.APP_STATE_INSTALLED){
						needUpdateAppList.remove(localApp); // 如果用户 从 更新页面 ，通过下载器 下载&安装
						i--;
					}else{
						// The copied state is what the row's click handler branches on.
						localApp.state = downloadApp.state;
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		}
		// Recomputed on every resume, since the pruning above can empty the list.
		if(needUpdateAppList.size() >0){
			mNoDataView.setVisibility(View.GONE);
			Spanned span = Html.fromHtml("<font size=\"10px\" color=\"#3585d8\">"+ getString(R.string.all_upgrade) +"</font>" +
					"<font size=\"10px\" color=\"#ff0000\"> ("+ needUpdateAppList.size()+")</font>");
			allUpGradeBtn.setText(span);
		}else{
			allUpGradeBtn.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.VISIBLE);
			mNoDataView.setIconType(0);
			mNoDataView.setMsg(R.string.no_data_found_update);
		}
		
		// mIsActive gates onDownloadStateChanged, so changes while paused are only picked up by
		// the next onResume.
		mIsActive = true;
		// Paired with the removal in onPause, so the listener is held only while the screen is in
		// the foreground.
		if (httpDownloader != null) {
			httpDownloader.addDownloadListener(this);
		}

		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.removeActivity(this);
		mIsActive = false;
		if (httpDownloader != null) {
			httpDownloader.removeDownloadListener(this);
		}
	}
	
	// 对系统Back按键的处理
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			// Back returns false without calling super, so this activity does not handle or finish
			// on the back key itself.
			switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				return false;
				
			}
			return super.onKeyDown(keyCode, event);
		}
	
	/**
	 * Positions are indices into needUpdateAppList, and getItemId returns the position unchanged.
	 */
	private class InstalledAppAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private Context mContext;
		
		public InstalledAppAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
			mContext = ctx;
		}

		@Override
		public int getCount() {
			return needUpdateAppList.size();
		}

		@Override
		public Object getItem(int position) {
			return needUpdateAppList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = null;
			InstalledAppViewHolder viewHolder;

			// A new row is inflated only when there is no recycled view. Otherwise the holder
			// stored in the view's tag is reused.
			if (convertView == null) {
				viewHolder = new InstalledAppViewHolder();

				view = mInflater.inflate(R.layout.listitem_gameupdate, null);
				viewHolder.appIconView = (GameIconView) view.findViewById(R.id.appicon);
				viewHolder.appNameView = (TextView) view.findViewById(R.id.app_name);
				viewHolder.appVersionView = (TextView)view.findViewById(R.id.app_new_version);
				viewHolder.upgradeButton = (Button) view.findViewById(R.id.upgrade_btn);
				viewHolder.layout = (RelativeLayout) view.findViewById(R.id.item_layout);

				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (InstalledAppViewHolder) view.getTag();
			}
			// Background and icon are reset on every bind because a recycled view may still hold
			// another row's settings.
			viewHolder.layout.setBackgroundResource(R.drawable.listitem_1);
			viewHolder.appIconView.setWhiteBg();
			final LocalApp appInfo = needUpdateAppList.get(position);
			
			LogUtil.i(GameUpdateActivity.this.getClass(), "getView", "name="+ appInfo.appName
					+ "; apkUrl=" + appInfo.appP2pUrl+ "; version=" + appInfo.versionCode + "; packagename=" + appInfo.packageName
					+ "; size=" + appInfo.apkSize + "; state=" + appInfo.state);
			
			viewHolder.appIconView.setIcon(appInfo.icon);
			viewHolder.appNameView.setText(appInfo.appName);
			viewHolder.appVersionView.setText(mContext.getString(R.string.latest_version) + appInfo.versionName);
					
			final View finalView = view;
				// The button text comes from AppStateUtils, while the click handler decides by
				// appInfo.state from the database. The two can differ until the click re-reads it.
				String[] appState = AppStateUtils.getAppStateTextByPackageName(appInfo.toAsset());
				final int appStateFlag = Integer.parseInt(appState[0]);
				String text = getUpdateBtnText(appStateFlag);
				viewHolder.upgradeButton.setText(text);
				AppStateUtils.changeButtonStyle(viewHolder.upgradeButton, 1);
				
				// The tag holds this row's HTTP address, replacing the tag of any earlier row the
				// recycled view showed.
				viewHolder.upgradeButton.setTag(appInfo.appHttpUrl);
				viewHolder.upgradeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A row with no HTTP address stops the batch here, so the rows bound after
						// it are not clicked.
						if (appInfo.appHttpUrl == null || appInfo.appHttpUrl.equals("")) {
							if (performAllUpdate){
								performAllUpdate = false;
							}
							Toast.makeText(mContext, "下载地址错误！", Toast.LENGTH_SHORT).show();
							return;
						}
						// The row's state is its download record's, as onResume copies it; it is
						// read again here, since a download can end while the screen is shown.
						for (DownloadApp stored : KuaiWanDb.getInstance(Config.currentContext).getDownloadAppList()) {
							if (appInfo.packageName.equals(stored.packageName) && appInfo.versionCode == stored.versionCode) {
								appInfo.state = stored.state;
							}
						}
						// States below 4 start a download. States 4 and 7 install the saved file, or
						// download again if the database has no record for the package. Other
						// states do nothing.
						if(appInfo.state < Constants.APP_STATE_DOWNLOADED){
							startDownload(appInfo, finalView);
						}else if (appInfo.state == Constants.APP_STATE_DOWNLOADED || appInfo.state == Constants.APP_STATE_EXTRACTED) {
							DownloadApp downloadedApp = KuaiWanDb.getInstance(Config.currentContext).getDownloadAppByPkgName(appInfo.packageName);
							if (downloadedApp == null) {
LogUtil.i("GameUpdateActivity", "downloadedApp == null");
								startDownload(appInfo, finalView);
							}else {
								AppInstallUtil.install(GameUpdateActivity.this, downloadedApp.apkFilePath);
							}
						}
					}
				});
				// While a batch update is running, every row that gets bound clicks its own
				// button; the confirm handler binds each row once for this.
				if (performAllUpdate){
					viewHolder.upgradeButton.performClick();
				}
				// Binding the last position clears the flag on any bind, including a plain scroll,
				// which is how the batch pass over all rows ends.
				if (position == getCount()-1){
					performAllUpdate = false;
				}
			return view;
		}
		
		
		/**
		 * Maps a state to the button text. States not listed keep the upgrade text, and DOWNLOADED
		 * or EXTRACTED gives the install text.
		 */
		private String getUpdateBtnText(int appStateFlag) {
			int textResId = R.string.upgrade;
			switch(appStateFlag){
			case Constants.APP_STATE_NON_EXISTENT:
			case Constants.APP_STATE_PAUSE:
			case Constants.APP_STATE_NOT_EXTRACT:
				textResId = R.string.upgrade;
				break;
			case Constants.APP_STATE_DOWNLOADING: 
			case Constants.APP_STATE_WAITING:
			case Constants.APP_STATE_EXTRACTING:
				textResId = R.string.state_updateing;
				break;
			case Constants.APP_STATE_DOWNLOADED:
			case Constants.APP_STATE_EXTRACTED:
				textResId = R.string.state_install;
				break;
			}
			// The string is resolved through Config.currentContext rather than mContext.
			return Config.currentContext.getString(textResId);
		}
		
	}
	
	/**
	 * Caches a row's child views in the row's tag, so getView looks them up only on inflation.
	 */
	private final class InstalledAppViewHolder {
		public GameIconView appIconView;
		public TextView appNameView;
		public TextView appVersionView;
		public Button upgradeButton;
		public RelativeLayout layout;
	}

	/**
	 * 开始下载软件
	 * @param localApp
	 * @param view
	 */
	private void startDownload(final LocalApp localApp, final View view) {
		

		// The DownloadApp is built and handed to the downloader on a ThreadPoolManager worker, so
		// the click returns at once.
		ThreadPoolManager.getInstance(1).execute(new Runnable() {
			
			@Override
			public void run() {
				DownloadApp downloadApp = new DownloadApp(localApp);
				// The new record starts with a size of 0 and the text "0 M", whatever the LocalApp
				// held.
				downloadApp.totalSize = 0;
				downloadApp.totalSizeString = "0 M";
				DownloaderByHTTP.getInstance(GameUpdateActivity.this).startDownload(downloadApp);
			}
		});
	}
	
	/* 是否处于激活状态(运行或暂停) */
	private boolean mIsActive;

	/**下载状态改变, 通知呈现*/
	@Override
	public void onDownloadStateChanged(DownloadState item) {
		// Refreshes only while resumed, focused and not finishing. Posting through mHandler runs
		// notifyDataSetChanged on the main thread, where the handler was created with the
		// activity.
		if (mIsActive && hasWindowFocus() && !isFinishing()) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					
					adapter.notifyDataSetChanged();
					
				}
			});
		
		}
		
	}
}
