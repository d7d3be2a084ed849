/*
 * Shows the settings page: six checkboxes mirror boolean entries in KuaiWanPrefs, and two buttons
 * start background work for cache clean-up and for shortcut creation. setValues first either seeds
 * the prefs from the layout's initial states or restores the boxes from them; after that, every
 * checkbox change is written to the prefs. Cache clean-up runs on a worker thread that reports
 * back through mHandler, which closes the progress dialog. Like the other screens, it registers
 * with KuaiWanApplication, and its focus changes use the resumed-activity count to show or cancel
 * a notification.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.solletia.kuaiwan.kb.components.SystemNotifierManager;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.AppInfoBean;
import com.solletia.kuaiwan.kb.store.KuaiWanPrefs;
import com.solletia.kuaiwan.kb.ui.view.SystemMsgDialog;
import com.solletia.kuaiwan.kb.utils.DeviceUtils;
import com.solletia.kuaiwan.kb.utils.FileUtils;
import com.solletia.kuaiwan.kb.utils.LogUtil;
import com.solletia.kuaiwan.kb.utils.ShortcutsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KuaiWanSettingActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener , View.OnClickListener{

	private CheckBox notifierSetting;
	private CheckBox loadingIconSetting;
	private CheckBox loadingShotScreenSetting;
	private CheckBox autoCleanUpCacheSetting;
	private CheckBox appFilterSetting;
	private CheckBox onlyWifiDownload;
	private Button button_create_shortcut;
	private Button cleanUpCache;
	private ProgressDialog mLoadingDialog;

	private KuaiWanPrefs kuanwanPrefs;
	private ImageView backView;

	/**
	 * Set while the clean-up confirmation dialog is open, so repeated taps don't stack dialogs;
	 * either dialog button clears it.
	 */
	private boolean mClicked = false;
	/**
	 * True from the start of createShortCut until its worker thread finishes, so taps in between
	 * are ignored.
	 */
	private boolean isCreating=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_setting);
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.newActivity(this);
		
		kuanwanPrefs = KuaiWanPrefs.getInstance(KuaiWanSettingActivity.this);
		findViews();
		// setValues runs before the listeners are attached, so restoring saved states with
		// setChecked does not write them back to the prefs.
		setValues();
		setListeners();
	}

	private void findViews() {
		TextView tv = (TextView) findViewById(R.id.menu_title);
		tv.setText(getString(R.string.setting));
		backView = (ImageView) findViewById(R.id.ic_back);
		notifierSetting = (CheckBox) findViewById(R.id.setting_notifier);
		loadingIconSetting = (CheckBox) findViewById(R.id.setting_load_icon);
		loadingShotScreenSetting = (CheckBox) findViewById(R.id.setting_load_shotscreen);
		autoCleanUpCacheSetting = (CheckBox) findViewById(R.id.setting_auto_clean_up);
		appFilterSetting = (CheckBox) findViewById(R.id.setting_app_filter);
		cleanUpCache = (Button) findViewById(R.id.button_clean_up_cache);
		onlyWifiDownload = (CheckBox) findViewById(R.id.setting_download_only_wifi);
		button_create_shortcut = (Button) findViewById(R.id.button_create_shortcut);
		button_create_shortcut.setOnClickListener(this);
	}

	/* on first visit store the layout defaults, otherwise restore the saved settings */
	private void setValues() {
		boolean notFirstEnter = kuanwanPrefs
				.getBooleanValueForSetting("first_enter_setting_page");
		// Example: on the first visit the flag reads false, so the states the layout starts with
		// become the stored values and the flag is set. On later visits the boxes are set from
		// those stored values.
		if (!notFirstEnter) {
			kuanwanPrefs.putBooleanValueForSetting("first_enter_setting_page", true);
			kuanwanPrefs.putBooleanValueForSetting("notifier_app_update", notifierSetting.isChecked());
			kuanwanPrefs.putBooleanValueForSetting("load_app_icon", loadingIconSetting.isChecked());
			kuanwanPrefs.putBooleanValueForSetting("load_app_shotscreen", loadingShotScreenSetting.isChecked());
			kuanwanPrefs.putBooleanValueForSetting("auto_clean_cache", autoCleanUpCacheSetting.isChecked());
			kuanwanPrefs.putBooleanValueForSetting("app_filter", appFilterSetting.isChecked());
			kuanwanPrefs.putBooleanValueForSetting("only_wifi_download", onlyWifiDownload.isChecked());	
			} else {
			notifierSetting.setChecked(kuanwanPrefs
					.getBooleanValueForSetting("notifier_app_update"));
			loadingIconSetting.setChecked(kuanwanPrefs
					.getBooleanValueForSetting("load_app_icon"));
			loadingShotScreenSetting.setChecked(kuanwanPrefs
					.getBooleanValueForSetting("load_app_shotscreen"));
			autoCleanUpCacheSetting.setChecked(kuanwanPrefs
					.getBooleanValueForSetting("auto_clean_cache"));
			appFilterSetting.setChecked(kuanwanPrefs
					.getBooleanValueForSetting("app_filter"));
			onlyWifiDownload.setChecked(kuanwanPrefs
					.getBooleanValueForSetting("only_wifi_download"));
		}
	}

	private void setListeners() {
		notifierSetting.setOnCheckedChangeListener(this);
		loadingIconSetting.setOnCheckedChangeListener(this);
		loadingShotScreenSetting.setOnCheckedChangeListener(this);
		autoCleanUpCacheSetting.setOnCheckedChangeListener(this);
		appFilterSetting.setOnCheckedChangeListener(this);
		onlyWifiDownload.setOnCheckedChangeListener(this);
		cleanUpCache.setOnClickListener(this);
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.button_clean_up_cache:
			if(!mClicked){
				mClicked = true;
				LogUtil.i("setting", "on click clean up cache button");
				SystemMsgDialog msgDialog = new SystemMsgDialog(KuaiWanSettingActivity.this);
				msgDialog.setTitle(getString(R.string.clean_up_cache));
				msgDialog.setContent(getString(R.string.clean_up_cache_confirm));
				msgDialog.setPositiveButton(getString(R.string.ok), new SystemMsgDialog.OnDialogButtonClickListener() {		
					@Override
					public void onClick(Dialog dialog, int whitch) {
						dialog.dismiss();
						mClicked = false;
						// Built on the UI thread here, then dismissed by mHandler when the worker
						// reports a result.
						mLoadingDialog = new ProgressDialog(KuaiWanSettingActivity.this);
						mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						mLoadingDialog.setIndeterminateDrawable(getResources().getDrawable(
								R.drawable.progressbar_center_ar));
						mLoadingDialog.setMessage(getString(R.string.clean_up_cache_tip));
						mLoadingDialog.show();
						new Thread(){
							@Override
							public void run() {
								// Runs off the UI thread; the result arrives as a message on
								// mHandler.
								FileUtils.removeAllCacheFiles(mHandler);
							}
						}.start();
					}
				});
				msgDialog.setNegativeButton(getString(R.string.cancel), new SystemMsgDialog.OnDialogButtonClickListener() {		
					@Override
					public void onClick(Dialog dialog, int whitch) {
						dialog.dismiss();
						mClicked = false;
					}
				});
				msgDialog.show();
			}
			break;
		case R.id.button_create_shortcut:
			if(!isCreating){
				createShortCut();
			}

			break;
		case R.id.ic_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	void createShortCut(){
		isCreating=true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Installed apps are indexed by package name so each entry of the shortcut game
				// list is matched with one lookup. A later app with the same package name replaces
				// an earlier one.
				List<AppInfoBean> lacationApp = DeviceUtils.getLacationApp(KuaiWanSettingActivity.this);
				Map<String,AppInfoBean> map=new HashMap<String, AppInfoBean>();
				for (int i = 0; i < lacationApp.size(); i++) {
					AppInfoBean app=lacationApp.get(i);
					map.put(app.getPkgName(), app);
				}
				
				ShortcutsUtil su=new ShortcutsUtil(KuaiWanSettingActivity.this);
				List<AppInfoBean>appList = new ArrayList<AppInfoBean>();
				List<AppInfoBean>gameList= su.getGameList();
				if(gameList!=null){
				for (int i = 0; i < gameList.size(); i++) {
					// Games with no installed match are skipped, and matched ones take their
					// display name from the game list.
					AppInfoBean app= map.get(gameList.get(i).getPkgName());
					if(app!=null){
					app.setName(gameList.get(i).getName());
					appList.add(app);}
				}}
			    // A final entry with an empty package name and the addgame icon is always
			    // appended, so addShortcuts gets at least one item even when gameList is null.
			    AppInfoBean bean=new AppInfoBean();
			    bean.setName("添加");
			    bean.setPkgName("");
			    bean.setIcon(getResources().getDrawable(R.drawable.addgame));
			    appList.add(bean);
				su.addShortcuts(appList);
				// Cleared only after addShortcuts returns, which makes the button work again.
				isCreating=false;
			}
		}).start();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.setting_notifier:
			// CompoundButton.setChecked with the value the box already holds does nothing, so this
			// call does not re-enter the listener. Each case only saves the new state under its
			// key.
			notifierSetting.setChecked(isChecked);
			kuanwanPrefs.putBooleanValueForSetting(
					"notifier_app_update", isChecked);
			break;
		case R.id.setting_load_icon:
			loadingIconSetting.setChecked(isChecked);
			kuanwanPrefs.putBooleanValueForSetting("load_app_icon",
					isChecked);
			break;
		case R.id.setting_load_shotscreen:
			loadingShotScreenSetting.setChecked(isChecked);
			kuanwanPrefs.putBooleanValueForSetting(
					"load_app_shotscreen", isChecked);
			break;
		case R.id.setting_auto_clean_up:
			autoCleanUpCacheSetting.setChecked(isChecked);
			kuanwanPrefs.putBooleanValueForSetting(
					"auto_clean_cache", isChecked);
			break;
		case R.id.setting_app_filter:
			appFilterSetting.setChecked(isChecked);
			kuanwanPrefs.putBooleanValueForSetting("app_filter",
					isChecked);
			break;
		case R.id.setting_download_only_wifi:
			onlyWifiDownload.setChecked(isChecked);
			kuanwanPrefs.putBooleanValueForSetting("only_wifi_download", isChecked);
		default:
			break;
		}
	}
	
	/* result of the cache clean-up thread: 4114 success, 4115 failure */
	private Handler mHandler = new Handler(){
		// The Handler is created with the Activity on the main thread, so this runs on the UI
		// thread and may touch the dialog and show a Toast.
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case ServiceConstants.MSG_DELETE_CACHE_SUCCESS:
				mLoadingDialog.dismiss();
				Toast.makeText(KuaiWanSettingActivity.this,
						getString(R.string.clean_up_cache_success), Toast.LENGTH_SHORT).show();
				break;
			case ServiceConstants.MSG_DELETE_CACHE_FAILED:
				mLoadingDialog.dismiss();
				Toast.makeText(KuaiWanSettingActivity.this,
						getString(R.string.clean_up_cache_failed), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent's onResume and onPause are paired with the Activity's own resume and
		// pause.
		MobclickAgent.onResume(this);
		
		/* add current activity to application list. */
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.addActivity(this);
		
		Config.currentContext = this;
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
		/* remove current activity from application list. */
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.removeActivity(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		// Losing focus while no activity is in the resumed list shows the service notification,
		// and gaining focus while at least one is resumed cancels a notification by id. Example:
		// if this was the only resumed activity, onPause leaves the count at 0, and a later focus
		// loss shows the notification.
		if (!hasFocus
				&& application.getActivitySize() == 0) {
			SystemNotifierManager.getInstance(this)
					.showServiceNotification();
		} else if (hasFocus
				&& application.getActivitySize() > 0) {
			SystemNotifierManager.getInstance(this).cancleNotification(3);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		/* delete current activity from application list. */
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		// Pairs with newActivity in onCreate, so finishAll no longer sees this instance.
		application.deleteActivity(this);
	}

}
