/*
 * Settings screen backed by the "Settings" preferences file. It loads the entries from XML, finds
 * each one by key, writes its current value into its title, and reacts to changes in
 * onPreferenceChange. That method applies orientation at once, broadcasts max-task and
 * download-acceleration changes, and refreshes titles. The skip step is edited in a
 * NumberSetPicker dialog whose result reaches onChangeFinish, which stores it by hand. onResume
 * enables the 3G items only on a 3G network and enables acceleration only for a logged-in VIP with
 * flow left. onResume and onPause time each visible span for QvodTools.saveUseTime.
 */
package com.solletia.player;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.solletia.player.stat.ActionStat;
import com.solletia.player.util.Log;
import com.solletia.player.util.OnReleaseResource;
import com.solletia.player.util.OnReleaseServiceConnection;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.util.QvodTools;
import com.solletia.player.util.QvodUpdateManager;
import com.solletia.player.view.NumberSetPicker;
import com.solletia.player.vip.VipManager;

/**
 * 首页配置入口
 * 
 *
 */
public class PadSettingActivity extends PreferenceActivity implements
	Preference.OnPreferenceChangeListener, NumberSetPicker.OnChangeFinishListener, OnReleaseResource, OnReleaseServiceConnection {

	public static final String TAG = "QPlayerSetting";
	private ListPreference OrientationPreference;	// 屏幕旋转
	private ListPreference DownloadTasksPreference;	// 最大同时下载任务数
	private ListPreference UpdateFrequencyPreference; 	// 自动更新频率
	private ListPreference PlayDisplayPreference;
	private CheckBoxPreference mCheckBoxUse3G;	// 是否使用3G网络
	private CheckBoxPreference mNetWorkRemind; // 网络改变提示
	private CheckBoxPreference mIsAccDownloading;	// 是否加速下载
	private Preference mSetForwardRewindTime;	// 设置快进/退时间步长
	/**
	 * This default step is used whenever no skip time is stored, both when building the picker and
	 * when setting the title.
	 */
	public static String DEFAULT_SKIP_TIME = "15";
	private NumberSetPicker mNumberSet;
	
	/**
	 * The start time is reset in onResume, and onPause subtracts it to get the time the screen was
	 * shown.
	 */
	private long mStartTime = System.currentTimeMillis();
	
	/**
	 * These keys must match the entries in R.xml.settings, because findPreference returns null for
	 * an unknown key and the later casts and calls would then fail.
	 */
	private static final String KEY_SCREEN_ORIENTATION = "Screen_Orientation";
	private static final String KEY_CAN_USE_3G = "Can_use_3G";
	private static final String KEY_NETWORK_REMIND = "NetWork_Remind";
	private static final String KEY_MAX_DOWNLOAD_TASKS = "Max_Count_Tasks";
	private static final String KEY_UPDATE_CHECK = "update_check";
	private static final String KEY_UPDATE_CHECK_FREQUENCY = "Auto_Update";
	private static final String KEY_SET_FORWARD_REWIND_TIME =  "Forward_Rewind_Step_Time" ;
	private static final String KEY_HARD_DECODE = "Hard_Decoding";//硬解码
	private static final String KEY_DOWNLOAD_ACC = "Is_Auto_Acc_When_Download";
	private static final String KEY_PLAY_DISPLAY_STYLE = "play_display_style";
	/**
	 * When this flag is true, the display-style entry is removed from the player category in
	 * onCreate.
	 */
	private static final String KEY_IS_TAB = "isTab";
	private static final String KEY_UPDATE_GROUP = "update_group";
	private static final String KEY_PLAYER_SET = "player_set";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_setting);
		// set settings file name
		getPreferenceManager().setSharedPreferencesName("Settings");
		addPreferencesFromResource(R.xml.settings);
		mSetForwardRewindTime = findPreference(KEY_SET_FORWARD_REWIND_TIME);
		OrientationPreference = (ListPreference) findPreference(KEY_SCREEN_ORIENTATION);
		DownloadTasksPreference = (ListPreference) findPreference(KEY_MAX_DOWNLOAD_TASKS);
		UpdateFrequencyPreference = (ListPreference) findPreference(KEY_UPDATE_CHECK_FREQUENCY);
		PlayDisplayPreference = (ListPreference) findPreference(KEY_PLAY_DISPLAY_STYLE);
		mCheckBoxUse3G = (CheckBoxPreference) findPreference(KEY_CAN_USE_3G);
		mNetWorkRemind =(CheckBoxPreference) findPreference(KEY_NETWORK_REMIND);
		mIsAccDownloading = (CheckBoxPreference) findPreference(KEY_DOWNLOAD_ACC);
		// Only the 3G, orientation, task-count, acceleration, update-frequency and display-style
		// entries get this listener; changes to other entries are saved but not acted on here.
		mCheckBoxUse3G.setOnPreferenceChangeListener(this);
		// The step is stored as a string, so it is parsed here; "15" becomes 15, and a non-numeric
		// stored value makes Integer.valueOf throw.
		String skipTime = PlayerApplication.mSettings.getString(KEY_SET_FORWARD_REWIND_TIME, DEFAULT_SKIP_TIME) ; 
		mNumberSet = new NumberSetPicker(this, this, Integer.valueOf(skipTime));

		// The saved orientation is applied before the titles are built, so the screen opens in the
		// chosen rotation.
		setOrientation();
		
		// 初始化设置界面Title
		setPreferenceTitle();
		// 设置任务改变响应动作
		OrientationPreference.setOnPreferenceChangeListener(this);
		
		DownloadTasksPreference.setOnPreferenceChangeListener(this);
		
		mIsAccDownloading.setOnPreferenceChangeListener(this);
		
		// When updates are disabled, the whole update group is removed and the frequency entry
		// gets no listener, though setPreferenceTitle still sets the title on its detached object.
		if(QvodTools.isUpdateEnable(this)){
			UpdateFrequencyPreference.setOnPreferenceChangeListener(this);
		}else{
			Preference update_group = (Preference) findPreference(KEY_UPDATE_GROUP);
			getPreferenceScreen().removePreference(update_group);
		}
		
		// In tab mode the display-style entry is detached, so it never fires a change; its title
		// was already set on the detached object.
		if(PlayerApplication.mSettings.getBoolean(KEY_IS_TAB, false)){
			PreferenceCategory player_set = (PreferenceCategory)findPreference(KEY_PLAYER_SET);
			player_set.removePreference(PlayDisplayPreference);
		}else{
			PlayDisplayPreference.setOnPreferenceChangeListener(this);
		}
		
		//统计
		ActionStat.getInstance(this).setActionStat(38);
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		// The check runs again on every resume, so the 3G entries follow the current network type
		// after returning from elsewhere.
		boolean isShow = QvodTools.isNetwork3G(this);
		if (isShow)
		{
			mCheckBoxUse3G.setEnabled(true);
			mNetWorkRemind.setEnabled(true);
		}
		else 
		{
			mCheckBoxUse3G.setEnabled(false);
			mNetWorkRemind.setEnabled(false);
		}
		// All four conditions must hold; the null check keeps the VIP flag and flow reads off a
		// missing user info object.
		if(VipManager.isLogined() && VipManager.getQvodUserInfor() != null && VipManager.getQvodUserInfor().bIsVip == 1 && 
			VipManager.getQvodUserInfor().iSurplusAccFlow > 0) {
			mIsAccDownloading.setEnabled(true);
		} else {
			mIsAccDownloading.setEnabled(false);
		}
		
		// Resetting here means onPause counts only the last visible span: resumed at 1000 ms and
		// paused at 6000 ms saves 5000.
		mStartTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
		final long useTime = System.currentTimeMillis() - mStartTime;
        QvodTools.saveUseTime(useTime);
	}

	public void setOrientation(){
		// The stored value is "0", "1" or "2" (sensor, landscape, portrait), with "0" as the
		// default. Any other number leaves the requested orientation unchanged.
		Integer Orientation = Integer.valueOf(PlayerApplication.mSettings.getString(KEY_SCREEN_ORIENTATION, "0"));
		switch (Orientation){
		case 0 :
			// 随重力感应变化
			this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		case 1 :
			// 横屏
			this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 2 :
			// 竖屏
			this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
		}
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		boolean result = true ;
		// The update check needs an SD card, then a network, then no running update service; each
		// failed step shows its own toast. Both handled keys return true so the click is consumed.
		if(KEY_UPDATE_CHECK.equals(preference.getKey())){
			// 无sdcard 不予更新 
			if(QvodTools.getSDPath() == null){ 
				Toast.makeText(this, 
					R.string.text_no_sdcard, Toast.LENGTH_SHORT).show();
			}else{
				// 进行更新前提条件判断
				boolean isNetworkConncect = QvodTools.isNetworkAvailable(this);
				if(isNetworkConncect){
					if(!QvodUpdateManager.isUpdateServiceWorking(this)){
						// 启动Update
						new QvodUpdateManager(this, true).updateAPK();
					}else{
						Toast.makeText(this, R.string.update_service_running_check_error
								, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, R.string.version_check_error
							, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (KEY_SET_FORWARD_REWIND_TIME.equals(preference.getKey())){
			// The picker reports its result through onChangeFinish, not through
			// onPreferenceChange.
			mNumberSet.show() ;
		} else {
			result = super.onPreferenceTreeClick(preferenceScreen, preference);
		}			
		return result;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
		// The activity can be reused with a new intent without onCreate, so the stored orientation
		// is applied again here.
		setOrientation();
		super.onNewIntent(intent);
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log.i(TAG, "onPreferenceChange"+newValue.toString());
		// 屏幕旋转
		if(preference.getKey().equals(KEY_SCREEN_ORIENTATION)){
			// This uses newValue instead of calling setOrientation, because the listener runs
			// before the new value is stored.
			Integer Orientation = Integer.valueOf(newValue.toString());
			switch (Orientation){
			case 0 :
				// 随重力感应变化
				this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
			case 1 :
				// 横屏
				this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case 2 :
				// 竖屏
				this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			default:
			}
			// 设置 title
			setPreferenceTitle(KEY_SCREEN_ORIENTATION, newValue);
		} else if (preference.getKey().equals(KEY_CAN_USE_3G)) {
				// These are check-box entries, so newValue is a Boolean here.
				boolean isCanUse3G = (Boolean) newValue;
				Log.i(TAG, "isCanUse3G: " + isCanUse3G);
				QvodTools.downloadWith3G(this, isCanUse3G);
		}  else if(preference.getKey().equals(KEY_HARD_DECODE)){
			boolean isHardDecode = (Boolean) newValue;
			Log.i(TAG, "isHardDecode: " + isHardDecode);
			// This writes a static field shared with PlayerAdapterActivity, so the setting takes
			// effect there without reading preferences.
			PlayerAdapterActivity.isHardDecoding = isHardDecode;
		}  else if (preference.getKey().equals(KEY_MAX_DOWNLOAD_TASKS)) {
				// The list value arrives as a String and is sent as a String extra, so receivers
				// must read "MAX_DOWNLOAD_NUMBER" as a string, for example "2".
				String count = (String) newValue;
				Log.i(TAG, "select_task: " + count);
				Intent changMaxTaskNumberIntent = new Intent(PadPlayerEvent.QVOD_PLAYER_ACTION_P2P_MAX_DOWLOAD_TASK_NUMBER_CHANGED);
				changMaxTaskNumberIntent.putExtra("MAX_DOWNLOAD_NUMBER", count) ;
				sendBroadcast(changMaxTaskNumberIntent);
				setPreferenceTitle(KEY_MAX_DOWNLOAD_TASKS, newValue);
		} else if (preference.getKey().equals(KEY_UPDATE_CHECK_FREQUENCY)) {
			// 设置 title
			setPreferenceTitle(KEY_UPDATE_CHECK_FREQUENCY, newValue);
		} else if(preference.getKey().equals(KEY_PLAY_DISPLAY_STYLE)){
			setPreferenceTitle(KEY_PLAY_DISPLAY_STYLE, newValue);
		} else if (preference.getKey().equals(KEY_DOWNLOAD_ACC)) {
				boolean accDownload = (Boolean) newValue;
				Log.i(TAG, "accDownload: " + accDownload);
				Intent accDownloadIntent = new Intent(PadPlayerEvent.QVOD_PLAYER_ACTION_AUTO_ACC_WHEN_DOWNLOAD);
				// The flag is sent as a boolean extra under "auto_acc".
				accDownloadIntent.putExtra("auto_acc", accDownload);
				sendBroadcast(accDownloadIntent);
		} 
		// Returning true for every key accepts and stores each change, including keys with no
		// branch above.
		return true;
	}
	
	/**
	 * interface OnReleaseResource
	 */
	public void ReleaseResource() {
		Log.i(TAG, "interface ReleaseResource");
	}

	/**
	 * 设置界面title
	 */
	private void setPreferenceTitle(){
		// These defaults ("2" tasks, orientation "0", update "0", the default skip step, display
		// "0") decide the titles before anything is stored. The orientation default must match the
		// one in setOrientation.
		String value = PlayerApplication.mSettings.getString(KEY_MAX_DOWNLOAD_TASKS, "2");
		setPreferenceTitle(KEY_MAX_DOWNLOAD_TASKS, value);
		value = PlayerApplication.mSettings.getString(KEY_SCREEN_ORIENTATION, "0");
		setPreferenceTitle(KEY_SCREEN_ORIENTATION, value);
		value = PlayerApplication.mSettings.getString(KEY_UPDATE_CHECK_FREQUENCY, "0");
		setPreferenceTitle(KEY_UPDATE_CHECK_FREQUENCY, value);
		value = PlayerApplication.mSettings.getString(KEY_SET_FORWARD_REWIND_TIME, DEFAULT_SKIP_TIME) ;//15
		setPreferenceTitle(KEY_SET_FORWARD_REWIND_TIME, value);
		value = PlayerApplication.mSettings.getString(KEY_PLAY_DISPLAY_STYLE, "0");
		setPreferenceTitle(KEY_PLAY_DISPLAY_STYLE, value);
	}
	
	/**
	 * 设置Title内容
	 * @param key
	 * @param value
	 */
	private void setPreferenceTitle(String key, Object value){
		if(key.equals(KEY_MAX_DOWNLOAD_TASKS)){
			// The task count is shown as-is, for example "<label>  :  2".
			String title = getString(R.string.download_most_tasks) + "  :  " + value;
			DownloadTasksPreference.setTitle(title);
		}else if(key.equals(KEY_SCREEN_ORIENTATION)){
			// For list entries the stored value is an index into the matching string array:
			// orientation "1" gives list[1]. An index outside the array throws
			// ArrayIndexOutOfBoundsException.
			Integer index = Integer.valueOf(value.toString());
			String[] list = getResources().getStringArray(R.array.screen_orientation_item);
			String choice = list[index];
			String title = getString(R.string.player_set_screen_orientation) + "  :  " + choice;
			OrientationPreference.setTitle(title);
		}else if(key.equals(KEY_PLAY_DISPLAY_STYLE)){
			Integer index = Integer.valueOf(value.toString());
			String[] list = getResources().getStringArray(R.array.play_display_item);
			String choice = list[index];
			String title = getString(R.string.player_set_display_title) + "  :  " + choice;
			PlayDisplayPreference.setTitle(title);
		}else if(key.equals(KEY_UPDATE_CHECK_FREQUENCY)){
			Integer index = Integer.valueOf(value.toString());
			String[] list = getResources().getStringArray(R.array.auto_update_item);
			String choice = list[index];
			String title = getString(R.string.auto_update) + "  :  " + choice;
			UpdateFrequencyPreference.setTitle(title);
		}else if(key.equals(KEY_SET_FORWARD_REWIND_TIME)) {
			String syn = getResources().getString(R.string.text_second) ;
			// The title appends the unit string to the raw value, for example "<label>  :
			// 15<unit>".
			String title = getString(R.string.time_set_forward_rewind) + "  :  " + value +  syn;
			mSetForwardRewindTime.setTitle(title);
		}
	}

	@Override
	public void releaseConnection() {
	}

	@Override
	public void onChangeFinish(String newValue) {
		Log.i(TAG, "newValue: " + newValue) ;
		// A null value means nothing was chosen, so the title and the stored value stay as they
		// were.
		if(null != newValue){
			Log.i(TAG, "newValue: " + newValue) ;
			setPreferenceTitle(KEY_SET_FORWARD_REWIND_TIME, newValue);
			// The step is stored as a string with a synchronous commit, so the next onCreate reads
			// it back and parses it.
			PlayerApplication.mSettings.edit().putString(KEY_SET_FORWARD_REWIND_TIME, newValue).commit() ;
		}
	}	
}
