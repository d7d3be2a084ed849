/*
 * Shows the logged-in user's VIP account: name, expiry, email state, level, badge, cloud storage
 * and acceleration usage. It also refreshes the cloud and acceleration bars while the screen is
 * visible. onCreate builds the views, binds the P2P service, fills every field once through
 * readInfo, and registers receivers for connectivity changes and for force-logout/offline
 * broadcasts. onResume starts a RefreshCloudDataTask that loops once a minute while mNeedRefresh
 * is true. onPause, loss of network, force logout and onDestroy clear that flag and cancel the
 * task. A Handler defers the network-error dialog until the window is attached.
 */
package com.solletia.player.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.util.IP2pService;
import com.solletia.player.util.Log;
import com.solletia.player.util.P2pServiceUtils;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.util.QvodTools;
import com.solletia.player.view.CustomDialog;
import com.solletia.player.view.QDialog;
import com.solletia.player.view.QProgressBar;
import com.solletia.player.vip.cloud.CloudManager;
import com.solletia.player.vip.cloud.CloudMetaData;
import com.solletia.player.core.user.VipUserInfo;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class VipInfoActivity extends Activity {
	
	private final static String TAG = "VipInfoActivity";
	private static final boolean DEBUG = true;
	/**
	 * Refresh interval in milliseconds: 1 * 60 * 1000 = 60000, so the background loop runs once a
	 * minute.
	 */
	private static final int sRefreshPeriod = 1 * 60 * 1000;

	private Button mBtnBack,mBtnUnRegister;
	private TextView mTxtHideLable;
	private TextView mTxtUserName, mTxtExpire, mTxtEmail, mTxtQvodLevel, mTxtNickName;
	
	private QProgressBar mPbCloud, mPbHighChannel, mPbQvodLevel;
	private ImageView mImgVipLevel;
	private TableLayout mTableLayout;
	BroadcastReceiver mRecvNetWork;
	QDialog dialog;
	
	/**
	 * Only the force-logout broadcast is acted on; an offline broadcast reaches this receiver and
	 * is ignored.
	 */
	VipStatusChangedBroadcastReceiver mVipStatusChangedRecv = new VipStatusChangedBroadcastReceiver() {
		@Override
		public void onOffline() {}

		@Override
		public void onForceLogout() {
			processForceLogout();
		}
	};
	
	/**
	 * Loop condition of RefreshCloudDataTask. It is written on the main thread and read on the
	 * worker, and it is cleared before each cancel(true) so the loop exits once its sleep is
	 * interrupted.
	 */
	private boolean mNeedRefresh = false;
	/**
	 * Set once a force logout is handled; afterwards onResume no longer starts a refresh task.
	 */
	private boolean mForceLogouted = false;
	private RefreshCloudDataTask mRefreshTask; 

	/**
	 * Keys 1 to 5 map VIP levels to badges for bIsVip == 1, and mVipLevelExpImage holds the badges
	 * for bIsVip == 2; a level outside these keys hides the badge.
	 */
	private HashMap<Integer,Integer> mVipLevelImage = new HashMap<Integer, Integer>();
	private HashMap<Integer,Integer> mVipLevelExpImage;
	private P2pServiceUtils mP2pServiceUtils = null;
	private P2pServiceUtils.ServiceToken mToken = null;
	private IP2pService mP2pService;
	/**
	 * mP2pService stays null until the asynchronous bind completes; the logout button and the
	 * refresh task both use it.
	 */
	private ServiceConnection mP2pSc = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "onServiceConnected");
			mP2pService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "onServiceConnected");
			mP2pService = IP2pService.Stub.asInterface(service);
		}
	};

	public VipInfoActivity(){
		mVipLevelImage.put(1, R.drawable.ic_vip1);
		mVipLevelImage.put(2, R.drawable.ic_vip2);
		mVipLevelImage.put(3, R.drawable.ic_vip3);
		mVipLevelImage.put(4, R.drawable.ic_vip4);
		mVipLevelImage.put(5, R.drawable.ic_vip5);
		mVipLevelExpImage = new HashMap<Integer, Integer>();
		mVipLevelExpImage.put(1, R.drawable.ic_vip1_exp);
		mVipLevelExpImage.put(2, R.drawable.ic_vip2_exp);
		mVipLevelExpImage.put(3, R.drawable.ic_vip3_exp);
		mVipLevelExpImage.put(4, R.drawable.ic_vip4_exp);
		mVipLevelExpImage.put(5, R.drawable.ic_vip5_exp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.player_vip_info);
		setupView();
		
		bindService();
		// readInfo needs no service, so it can run before the bind started just above has
		// connected.
		readInfo();
		
		registerNetworkBroadcast();
		IntentFilter filter = new IntentFilter("com.solletia.player.vip.force_logout");
		filter.addAction("com.solletia.player.vip.offline");
		registerReceiver(mVipStatusChangedRecv, filter);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setOrientation();
		if (!mForceLogouted) {/**强制下线后不再自动开启数据刷新线程*/
			mNeedRefresh = true;
			// A new task is created on each resume because an AsyncTask instance can execute only
			// once; onPause cancels it.
			mRefreshTask = new RefreshCloudDataTask();
			mRefreshTask.execute();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag before cancel(true) makes the interrupted loop exit instead of
		// starting another pass.
		mNeedRefresh = false;
		if (mRefreshTask != null) {
			mRefreshTask.cancel(true);
			mRefreshTask = null;
		}
	}
	
	private void bindService() {
		mP2pServiceUtils = new P2pServiceUtils();
		mToken = mP2pServiceUtils.bindToService(this, mP2pSc);
	}

	private void setupView() {
		mTableLayout = (TableLayout)findViewById(R.id.player_vip_info_tableLayout);
		mTxtHideLable=(TextView) findViewById(R.id.player_vip_info_txtHideLable);
		//标题
		mBtnBack=(Button) findViewById(R.id.player_vip_info_btnBack);
		mBtnUnRegister=(Button)findViewById(R.id.player_vip_info_btnUnRegister);
		
		//左边信息区
		mTxtUserName=(TextView)findViewById(R.id.player_vip_info_summurybox_txtName);//用户名
		mTxtExpire=(TextView)findViewById(R.id.player_vip_info_information_expire);//到期
		mTxtEmail=(TextView)findViewById(R.id.player_vip_info_email);//邮箱
		
		//右边区域图标
		mTxtNickName=(TextView)findViewById(R.id.player_vip_info_nickName);//昵称
		mTxtQvodLevel=(TextView)findViewById(R.id.player_vip_info_summurybox_txtQVODLevel);//等级文字
		mPbCloud=(QProgressBar)findViewById(R.id.player_vip_info_pbCloud);//云空间使用情况
		mPbHighChannel=(QProgressBar)findViewById(R.id.player_vip_info_pbHiChannel);//加速使用时间
		mPbQvodLevel=(QProgressBar)findViewById(R.id.player_vip_info_pbNextLevel);//升级进度
		mImgVipLevel=(ImageView)findViewById(R.id.player_vip_info_summurybox_txtVipLevel);//VIP等级图标
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Logout needs both a bind token and a connected service; if either is missing the screen
		// just closes. If logout fails, the screen stays open with an error toast.
		mBtnUnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//注销账户
				if(mToken!=null && mP2pService!=null){
					boolean ret = VipManager.logout(VipInfoActivity.this,mP2pService,false);
					Log.d("QVOD_VIP", "vipUserLogout ret:"+ret);
					if(ret){
						//注销成功 清除 自动登录 标志位
						VipConfigManager.saveLoginConfig(VipInfoActivity.this, null, false);
						finish();
					}else{
						Toast.makeText(VipInfoActivity.this, 
								VipInfoActivity.this.getResources().getString(R.string.player_vip_logout_error), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "can't logout cause no service crashed", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}
	
	/**
	 * Does nothing when VipManager has no user info. The expiry time is in seconds and is
	 * multiplied by 1000 for the formatter; a formatting error leaves the date empty.
	 */
	public void readInfo(){
		VipUserInfo userInfo = VipManager.getQvodUserInfor();
		if (userInfo != null){
			// For non-VIP users checkVip removes the expiry and acceleration rows, so those views
			// are still filled below but never shown.
			checkVip(userInfo);
			
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
			String date = "";
			try{
				date = myFormatter.format(Long.valueOf(userInfo.iVipExpiredTime * 1000L));
			}catch (Exception e){}
			mTxtUserName.setText(userInfo.szUserName);
			mTxtExpire.setText(date);
			
			String emailInfo = userInfo.szUserEmail;
			// A value of 0 marks the email unverified; any other value is labelled verified.
			if (userInfo.chIsCheckedEmail == 0){
				emailInfo += "(" + getResources().getString(R.string.player_vip_info_email_invalid) + ")";
			}else{
				emailInfo += "(" + getResources().getString(R.string.player_vip_info_email_valid) + ")";
			}
			mTxtEmail.setText(emailInfo);
			Locale locale = this.getResources().getConfiguration().locale; 
			// The level suffix follows the UI language: Chinese gets the Chinese label, and every
			// other language gets "(Level n)".
			if (Locale.CHINESE.getLanguage().equals(locale.getLanguage()))
				mTxtQvodLevel.setText("(" + userInfo.iQvodLevel + "级)");
			else 
				mTxtQvodLevel.setText("(Level "+userInfo.iQvodLevel+")");

			mTxtNickName.setText(userInfo.szPetName);
			
			// bIsVip 1 picks the normal badge set, 2 the alternate set, and anything else hides
			// the badge; a level missing from the chosen map also hides it.
			if (userInfo.bIsVip == 1){
				if (mVipLevelImage.containsKey(userInfo.iVipLevel)){
					mImgVipLevel.setImageResource(mVipLevelImage.get(userInfo.iVipLevel));
				} else {
					mImgVipLevel.setVisibility(View.GONE);
				}
			} else if (userInfo.bIsVip == 2){
				if (mVipLevelExpImage.containsKey(userInfo.iVipLevel)){
					mImgVipLevel.setImageResource(mVipLevelExpImage.get(userInfo.iVipLevel));
				} else {
					mImgVipLevel.setVisibility(View.GONE);
				}
			} else {
				mImgVipLevel.setVisibility(View.GONE);
			}

			updateCloudDataPbar();
			// Progress is scores against the next-level threshold; for example, 40 scores with
			// threshold 100 fills 40% and shows "40/100".
			mPbQvodLevel.setMax(userInfo.iQvodNextLevel);
			mPbQvodLevel.setProgress(userInfo.iQvodScores);
			mPbQvodLevel.setText(userInfo.iQvodScores + "/" + userInfo.iQvodNextLevel);
			// The acceleration bar is filled only for bIsVip == 1, which matches checkVip keeping
			// its row only for that case.
			if (userInfo.bIsVip == 1){
				updateAccPbar(userInfo);
			}
			
		}
	}

	/**
	 * The bar shows used flow as total minus surplus; for example, total 2048 and surplus 512 give
	 * progress 1536 of 2048. The cast to long before multiplying by 1024 keeps large int values
	 * from overflowing.
	 */
	private void updateAccPbar(VipUserInfo userInfo) {
		if (userInfo != null) {
			mPbHighChannel.setMax(userInfo.iTotalAccFlow);
			mPbHighChannel.setProgress(userInfo.iTotalAccFlow - userInfo.iSurplusAccFlow);

			String channelTotal = QvodTools.parseFileSizeF2((long) userInfo.iTotalAccFlow * 1024);
			String channelSurplus = QvodTools
					.parseFileSizeF2((long) userInfo.iSurplusAccFlow * 1024);
			String surplus = getString(R.string.vip_info_surplus) + channelSurplus;
			mPbHighChannel.setText(surplus + "/" + channelTotal);
		}
	}
	
	/**
	 * Called from readInfo and after every background refresh. Sizes are scaled by 1024 * 1024 in
	 * long arithmetic, available is total minus used, and any exception while formatting shows
	 * "0/0".
	 */
	private void updateCloudDataPbar(){
		CloudMetaData meta = CloudManager.getInstance().getMetaData();	
		mPbCloud.setMax(meta.totalSpace);
		mPbCloud.setProgress(meta.usedSpace);
		try {
			String cloudTotal = QvodTools.parseFileSizeF2((long)meta.totalSpace * 1024 * 1024);
			String cloudAvailable = getString(R.string.vip_info_available) + QvodTools.parseFileSizeF2((long)(meta.totalSpace - meta.usedSpace) * 1024 * 1024);
			mPbCloud.setText(cloudAvailable + "/" + cloudTotal);
		} catch (Exception e) {
			mPbCloud.setText("0/0");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown stops the refresh loop and the retry handler before the receivers go away, so
		// nothing touches this activity afterwards.
		mP2pServiceUtils.unbindFromService(mToken);
		mNeedRefresh = false;
		if (mRefreshTask != null) {
			mRefreshTask.cancel(true);
			mRefreshTask = null;
		}
		unregisterNetworkBroadcast();
		// Dropping pending message 0 stops the handler from retrying showDialog on a destroyed
		// activity.
		mHandler.removeMessages(0);
		unregisterReceiver(mVipStatusChangedRecv);
		try{
            removeDialog(0);
		}catch (Exception e) {}
	}
	
	/**
	 * Non-VIP users lose the date and acceleration rows from the table for the rest of this
	 * activity's life; readInfo runs only once, so they are never re-added.
	 */
	private void checkVip(VipUserInfo userInfo) {
		if (userInfo.bIsVip == 1){
			mTxtHideLable.setVisibility(View.GONE);
		}else{
			mTxtHideLable.setVisibility(View.VISIBLE);
			TableLayout table = (TableLayout)findViewById(R.id.player_vip_info_tableLayout);
			View rowHigh = findViewById(R.id.player_vip_info_tbrowHignChannel);
			View rowDate = findViewById(R.id.player_vip_info_tbrowDate);
			table.removeView(rowDate);
			table.removeView(rowHigh);
		}
	}
	
	public void registerNetworkBroadcast(){
		mRecvNetWork = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null) {
					try{
			            dismissDialog(0);
					}catch (Exception e) {}
					
					if (mRefreshTask == null) {
						mNeedRefresh = true;
						mRefreshTask = new RefreshCloudDataTask();
						mRefreshTask.execute();
					}
				} else {
					mHandler.sendEmptyMessageDelayed(0, 500);
					if (mRefreshTask != null) {
						mNeedRefresh = false;
						mRefreshTask.cancel(true);
						mRefreshTask = null;
					}
				}
			}
		};

		IntentFilter i = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mRecvNetWork, i);
	}
	
	public void unregisterNetworkBroadcast(){
		if(mRecvNetWork!=null){
			unregisterReceiver(mRecvNetWork);
			mRecvNetWork = null;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			dialog = new QDialog(this);
			int w = getWindow().getWindowManager().getDefaultDisplay().getWidth();
			dialog.setProgressVisibility(View.GONE);
			dialog.setButtonVisibility(View.GONE);
			dialog.setBackgroundResource(R.color.qmessagebox_warning);
			dialog.setSize(w);
			dialog.setFocusable(false);
			dialog.setText1(getResources().getString(R.string.player_vip_login_network_error));
			return dialog;
		}
		return null;
	}
	
	// 窗口未附加时延迟重试显示网络错误对话框
	private Handler mHandler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null window token means the view is not attached yet, so showing the dialog is
				// retried every 500 ms until it is.
				if (mTxtEmail == null || mTxtEmail.getWindowToken() == null) {
					mHandler.sendEmptyMessageDelayed(0, 500);
				} else {
					showDialog(0);
				}
				break;	
			}
		}
	};
	
	class RefreshCloudDataTask extends AsyncTask<Void, Void, Void> {
		public RefreshCloudDataTask(){
			if(DEBUG) Log.d("QVOD_VIP", "create RefreshCloudDataTask");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// On each pass, a logged-in user gets reloaded cloud metadata and VIP status, then the
			// bars are updated on the UI thread, then the task sleeps 60 s. Exceptions during the
			// refresh are swallowed so the loop keeps going.
			while (mNeedRefresh){
				CloudManager cm = CloudManager.getInstance();
				/**未登录用户下不刷新用户信息，所以在刷新用户数据前先判断是否是登录用户*/
				if (VipManager.isLogined()){
					try {
						if (DEBUG) Log.d("QVOD_VIP", "VipInfoActivity refresh cloud usage");
						cm.loadVersionFromServer();
						VipManager.updateVipStatus(VipInfoActivity.this, mP2pService);
						// publishProgress makes onProgressUpdate run on the main thread, where the
						// progress bars can be changed.
						publishProgress(new Void[]{});
					}catch(Exception e){}
				}else{
					Log.d("QVOD_VIP", "refresh vipstatus ,but not login, so donot");
				}

				// cancel(true) interrupts this sleep; the catch returns to the loop test, which
				// sees the already cleared flag and exits.
				try {
					Thread.sleep(sRefreshPeriod);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		    // Re-reads user info from VipManager so the acceleration bar reflects the status just
		    // updated in the background.
		    updateCloudDataPbar();
		    updateAccPbar(VipManager.getQvodUserInfor());
		}
	}
	
	//根据设置里的值来设置界面竖屏横屏
	public void setOrientation() {
	    // The setting is stored as a string: "0" means sensor, "1" landscape and "2" portrait. Any
	    // other number leaves the orientation as it is, and a non-numeric value throws
	    // NumberFormatException.
	    Integer Orientation = new Integer(PlayerApplication.mSettings.getString("Screen_Orientation", "0"));
	    switch (Orientation) {
	     case 0:
	    	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	      break;
	     case 1:
	    	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	      break;
	     case 2:
	    	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      break;
	    }
	}
	
	@Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig); 
        // dialog stays null until onCreateDialog has run, so the catch absorbs the exception when
        // rotation happens before any network error.
        int newW = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        Log.d("QVOD_VIP", "rotate width:" + newW);
        try{
        	dialog.setSize(newW);
        }catch(Exception e){}
    }
	
	/**
	 * Sets mForceLogouted so later resumes start no refresh, stops the current task, then shows a
	 * notice whose OK button closes the screen.
	 */
	private void processForceLogout(){
		Log.d("QVOD_VIP", "VipBaseActivity received forlogout,then show dialog");
		mForceLogouted = true;
		if(mRefreshTask!=null){
			mNeedRefresh = false;
			mRefreshTask.cancel(true);
			mRefreshTask = null;
		}
		
		CustomDialog.Builder builder = new CustomDialog.Builder(VipInfoActivity.this);
		builder.setTitle(R.string.title_notifaction).setMessage(getString(R.string.player_vip_force_logout)).setPositiveButton(
				getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						VipInfoActivity.this.finish();
					}
				});
		builder.create().show();

	}

}
