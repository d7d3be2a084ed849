/*
 * Runs a background service that starts and owns a peer-to-peer download engine, reached through
 * the DownloadTaskManager singleton and scheduled by a DownloadTaskScheduleManager. onCreate
 * registers broadcast receivers for task commands, connectivity, media mounting, network choice,
 * state queries and login events, then starts P2PThread. That thread picks a storage directory,
 * initialises the engine, sets the network status and finally publishes the schedule manager in a
 * static field. Receivers and the binder stub forward work to that manager only once it is
 * non-null, and readiness is reported through the static isP2pStartOver flag, which
 * notifiUiRefresh broadcasts. onDestroy unregisters everything, stops the scheduler, releases the
 * engine and then kills its own process.
 */
package com.solletia.player.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.solletia.player.PlayerAdapterActivity;
import com.solletia.player.R;
import com.solletia.player.util.db.MediaInfo;
import com.solletia.player.vip.VipLoginBroadcastReceiver;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.p2p.VipAccInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Clients either bind to get the shared ServiceStub or start the service; most control arrives as
 * broadcasts, several of them restricted to senders holding the suite permission.
 */
public class QvodService extends Service
{
    private static final String TAG = "QvodService";
    /**
     * Drives showDownloadNotification every 3000 ms; it is created by startUpdateNotification, and
     * cancelled and nulled by cancelUpdateNotification, which onDestroy calls.
     */
    Timer mTimer;
    /**
     * Retry budget per hash in StartP2pTaskRunable; because the loop runs while the counter is >=
     * 0, a failing hash gets one first try plus 13 retries one second apart.
     */
    private static final int tryStartTimesWhenFail = 12;
    /**
     * Set to true in P2PThread.start and back to false at the end of a successful run, under the
     * thread object's lock.
     */
    private boolean startingP2p = false;
    /**
     * The user's latest 3G choice from DOWNLOAD_WITH_3G_ACTION; isUserPermitUse3G checks it before
     * falling back to the stored Can_use_3G setting.
     */
    private boolean mUse3G = false;
    /**
     * Written at the start of P2PThread.run from isNetworkAvailable.
     */
    private boolean mNetworkAvailable = false;
    /**
     * Set by PLAYER_STARTED_ACTION; once true, a stop request flagged as coming from outside no
     * longer stops the service.
     */
    private boolean mPlayerStarted = false;
    private boolean mReselectSdcard = false;//used when sdcard changed , sd card path will be changed 
    /**
     * Static readiness flag: false from P2PThread.start until the end of a successful run. It
     * decides whether network toggles are applied at once or through a retry thread, and it is
     * what the UI broadcast and isP2pServiceStarted report.
     */
    private static boolean isP2pStartOver = false;
    /**
     * Static storage path of the initialised engine; null means setup has not finished in this
     * process, and P2PThread.run only sets up the engine while it is null. onDestroy resets it.
     */
    private static String directory = null;
    /**
     * Null until P2PThread has configured and started the scheduler, so every receiver and binder
     * method checks it first; volatile so that binder and receiver threads see the instance
     * published by the worker thread.
     */
    private static volatile DownloadTaskScheduleManager mDownloadTaskScheduleManager = null;
    /**
     * Loaded in onCreate before checkP2pCache and P2PThread read it; holds storage_path,
     * application_first_run, use_smalle_file and runing_task_hash.
     */
    private SharedPreferences preferences = null;
    /**
     * Shared by showDownloadNotification and hideDownloadNotification so that an update replaces
     * the same entry and a cancel removes it.
     */
    public static final int NOTIFICATION_ID_RECEIVED = 4649;
    
    /**
     * Maps the Wi-Fi NetworkInfo.State of each connectivity broadcast onto a WifiManager state
     * constant in PlayerApplication.WIFI_STATE, then acts only on edges compared with the value
     * before the broadcast. For example, CONNECTED followed by CONNECTING stores ENABLING and
     * calls wifiDisconnected, while DISCONNECTED followed by CONNECTED calls wifiConnected.
     */
    private BroadcastReceiver mWifiStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) 
		{				
			String packageName = intent.getAction();	
			int preState = PlayerApplication.WIFI_STATE;
			// Only connectivity changes are handled; any other action leaves the stored state
			// untouched.
			if (packageName.equals(ConnectivityManager.CONNECTIVITY_ACTION) ) 
			{						
				ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Without a ConnectivityManager, Wi-Fi is recorded as disabled and no edge
				// handling runs, so the engine's network status is not touched.
				if(connectivity == null)
				{
					PlayerApplication.WIFI_STATE = WifiManager.WIFI_STATE_DISABLED;
				}
				else
				{
					android.net.NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// Defaults to DISCONNECTED so that a missing Wi-Fi NetworkInfo maps to
					// WIFI_STATE_DISABLED.
					NetworkInfo.State state = State.DISCONNECTED;
					if(networkInfo != null)
						state = networkInfo.getState();
					if(state.compareTo(State.CONNECTED) == 0)
					{
						PlayerApplication.WIFI_STATE = WifiManager.WIFI_STATE_ENABLED;
					}
					else if(state.compareTo(State.DISCONNECTED) == 0)
					{
						PlayerApplication.WIFI_STATE = WifiManager.WIFI_STATE_DISABLED;
					}
					else if(state.compareTo(State.CONNECTING) == 0)
					{
						PlayerApplication.WIFI_STATE = WifiManager.WIFI_STATE_ENABLING;
					}
					else if(state.compareTo(State.DISCONNECTING) == 0)
					{
						PlayerApplication.WIFI_STATE = WifiManager.WIFI_STATE_DISABLING;
					}
					else if(state.compareTo(State.SUSPENDED) == 0)
					{//中断
						PlayerApplication.WIFI_STATE = WifiManager.WIFI_STATE_UNKNOWN;
					}
					else if(state.compareTo(State.UNKNOWN) == 0)
					{
						PlayerApplication.WIFI_STATE = WifiManager.WIFI_STATE_UNKNOWN;
					}
					
					// Leaving the enabled state in any direction, including to ENABLING or
					// UNKNOWN, counts as a disconnect.
					if(preState == WifiManager.WIFI_STATE_ENABLED && 
							PlayerApplication.WIFI_STATE!= WifiManager.WIFI_STATE_ENABLED)
					{
						Log.d(TAG, "Wifi state disconnected !");
						wifiDisconnected();
					}
					if(preState != WifiManager.WIFI_STATE_ENABLED && PlayerApplication.WIFI_STATE == WifiManager.WIFI_STATE_ENABLED)
					{
						
						wifiConnected();
					}
					Log.d(TAG, "Wifi state changed! WIFI_STATE = "+PlayerApplication.WIFI_STATE+"  pre_state = "+preState);
				}
			}
		}
	};
	
	
	/**
	 * Handles the suite task commands. Each action has its own if block, so an intent runs only
	 * the block matching its action. Most blocks forward to mDownloadTaskScheduleManager and do
	 * nothing while it is still null, that is, before P2PThread has finished.
	 */
	private BroadcastReceiver mTaskManagerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) 
		{				
			// The notification is always hidden. A request flagged from_out_side stops the service
			// only if no player start has been announced; a request without that flag stops it in
			// every case.
			if(intent.getAction().equals("QVODPLAYER.STOP_P2P_TASK_ACTION") )
			{
				hideDownloadNotification();
				boolean isFromOutSide = intent.getBooleanExtra("from_out_side", false);
				Log.d(TAG, "taskManagerReceiver onReceive called! stop p2p task mPlayerStarted = "+mPlayerStarted +" isFromOutSide = "+isFromOutSide);
				if(isFromOutSide)
				{
					if(!mPlayerStarted)
					{
						stopSelf();
					}
				}
				else
				{
					stopSelf();
				}
				
			}
			
			if(intent.getAction().equals("QVODPLAYER.PLAY_FROM_P2P_TASK_ACTION") )
			{
				if(mDownloadTaskScheduleManager != null)
				{
					// The hash is passed on as received, including null when the extra is missing,
					// and the scheduler is marked as playing.
					String playHash = intent.getStringExtra("PLAY_HASH");
					mDownloadTaskScheduleManager.setPlayingHash(playHash);
					mDownloadTaskScheduleManager.setPlayingStatus(true);
					Log.d(TAG, "taskManagerReceiver onReceive called! play from p2p task! ! playHash = "+playHash);
				}
			}
			
			if(intent.getAction().equals("QVODPLAYER.BACKGROUND_DOWLOAD_P2P_TASK_ACTION"))
			{
				Log.d(TAG, "taskManagerReceiver onReceive called! use background download mode!");
				if(mDownloadTaskScheduleManager != null)
				{
					// On Wi-Fi the scheduler keeps running after all tasks finish; on any other
					// network it is told to exit when done. The VIP user is logged out in both
					// cases.
					if(QvodTools.isWifiConnected(getApplicationContext()))
						mDownloadTaskScheduleManager.setExitWhenAllTaskFinished(false);
					else
						mDownloadTaskScheduleManager.setExitWhenAllTaskFinished(true);
					mDownloadTaskScheduleManager.vipUserLogout();
				}
			}
			
			if( intent.getAction().equals("QVODPLAYER.P2P_MAX_DOWLOAD_TASK_NUMBER_CHANGED_ACTION"))
			{
				Log.d(TAG, "taskManagerReceiver onReceive called! max download number changed!");
				if(mDownloadTaskScheduleManager != null)
				{
					String maxNumber = intent.getStringExtra("MAX_DOWNLOAD_NUMBER");
					// A missing extra falls back to "2", the same default P2PThread reads from
					// Settings; a non-numeric string makes Integer.parseInt throw inside
					// onReceive.
					if(maxNumber == null)
						maxNumber = "2";
					mDownloadTaskScheduleManager.setMaxDownloadTaskNum(Integer.parseInt(maxNumber));
				}
			}
			
			if(intent.getAction().equals("QVODPLAYER.SORT_NAME_CHANGED_ACTION"))
			{
				Log.d(TAG, "taskManagerReceiver onReceive called! sort name changed!");
				if(mDownloadTaskScheduleManager != null)
				{
					String sortName = intent.getStringExtra("SORT_NAME");
					mDownloadTaskScheduleManager.setSortName(sortName);
				}
			}
			
			if(intent.getAction().equals("QVODPLAYER.STOP_UPDATE_STATUS_BAR_INFOR_ACTION"))
			{				
			}
			
			if(intent.getAction().equals("QVODPLAYER.PLAYER_STARTED_ACTION"))
			{				
				playerStarted();
			}
			
			if(intent.getAction().equals("QVODPLAYER.AUTO_ACC_WHEN_DOWNLOAD_ACTION"))
			{				
				boolean isAutoAccWhenDownload = intent.getBooleanExtra("auto_acc", false);
				if(mDownloadTaskScheduleManager != null)
				{
					mDownloadTaskScheduleManager.setAutoAccWhenDowload(isAutoAccWhenDownload);
				}
			}
			
			if(intent.getAction().equals("QVODPLAYER.AUTO_ACC_WHEN_PLAY_ONLINE_ACTION"))
			{				
				boolean isAutoAccWhenPlayOnline = intent.getBooleanExtra("auto_acc", false);
				if(mDownloadTaskScheduleManager != null)
				{
					mDownloadTaskScheduleManager.setAutoAccWhenPlayOnline(isAutoAccWhenPlayOnline);
				}
			}
			
			if(intent.getAction().equals("QVODPLAYER.FINISH_PLAYE_CREATE_TASK_ACTION"))
			{				
				String qvodUrl = intent.getStringExtra("qvod_url");
				// The flag defaults to 3, the same accFlag that recreatTaskUseNewSdCard uses; a
				// task is created only when both the scheduler and the URL exist.
				int  flag = intent.getIntExtra("flag", 3);
				if(mDownloadTaskScheduleManager != null && qvodUrl != null)
				{
					mDownloadTaskScheduleManager.createTask(qvodUrl, flag);
				}
			}
		}
	};
	  
    /**
     * Recomputes PlayerApplication.sdCardAvailable on every mount or unmount; the service is
     * neither stopped nor restarted here, so only later readers see the new value.
     */
    private BroadcastReceiver mSdMountedBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "QvodService BroadcastReceiver->onReceive");
            PlayerApplication.sdCardAvailable = QvodTools.checkSDPath();
        }
        
    };
    
    /**
     * Records the user's 3G choice and, only while Wi-Fi is not enabled, switches the engine's
     * network status. If the engine is ready, the change is applied once; otherwise a thread
     * repeats the call every 2 s until it returns something other than -1.
     */
    private BroadcastReceiver mNetworkSelectionReceiver = new BroadcastReceiver() 
    {
		@Override
		public void onReceive(Context context, Intent intent) 
		{				
			if(intent.getAction().equals("QVODPLAYER.DOWNLOAD_WITH_3G_ACTION") )
			{		
			
				Log.d(TAG, "mNetworkSelectionReceiver onReceive called!");
				boolean use3G = intent.getBooleanExtra("use_3G", false);
				mUse3G = use3G;
				Log.d(TAG, "mNetworkSelectionReceiver use 3G to download use_3G = "+use3G);
				if(PlayerApplication.WIFI_STATE != WifiManager.WIFI_STATE_ENABLED)
				{
					Log.d(TAG, "mNetworkSelectionReceiver use 3G to download use_3G = "+use3G +" isNetwork3G = "+QvodTools.isNetwork3G(context));
					// Download is enabled only when the user allows 3G and the active network
					// really is 3G; an allowed choice on another network still disables it.
					if( mUse3G && QvodTools.isNetwork3G(context))
					{
						Log.d(TAG, "use 3G to download ************************** !!!!!!!!!!!!!!!"+use3G +" isNetwork3G = "+QvodTools.isNetwork3G(context));
						if(isP2pStartOver)
						{
							enableDownload();
						}
						else
						{
							new Thread(new Runnable() 
							{
								@Override
								public void run() 
								{
									int result = -1;
									// There is no retry limit: the loop ends only when
									// setNetworkStatus returns a value other than -1.
									while(result == -1)
									{	
										result = enableDownload();
										try {
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
								
							}).start();
						}
					}
					else
					{
						if(isP2pStartOver)
						{
							disableDownload();
						}
						else
						{
							new Thread(new Runnable() {
								
								@Override
								public void run() 
								{
									int result = -1;
									while(result == -1)
									{
										result = disableDownload();
										
										try {
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
								
							}).start();
						}
					}
				}
				
			}
		}
	};

	/**
	 * Mirrors login and logout broadcasts into the scheduler; events that arrive before the
	 * scheduler exists are dropped, not queued.
	 */
	private VipLoginBroadcastReceiver mLoginStateReceiver = new VipLoginBroadcastReceiver() {
		
		@Override
		public void onLogout() {
			if (mDownloadTaskScheduleManager != null) {
				mDownloadTaskScheduleManager.setIsUserLogin(false);
			}
		}
		
		@Override
		public void onLoginStateChanged(boolean sucessful) {
			if (mDownloadTaskScheduleManager != null) {
				mDownloadTaskScheduleManager.setIsUserLogin(sucessful);
			}
		}
	};

	private BroadcastReceiver mUserReceiver = new BroadcastReceiver() {
	    @Override
		public void onReceive(Context context, Intent intent) {
	        if(intent.getAction().equals("com.solletia.vip.envent.action")) {

	            // A missing user_event extra reads as 0, which falls through to default; only
	            // codes 1 to 3 show a toast.
	            int user_event = intent.getIntExtra("user_event", 0);
	            switch(user_event) {
	            case 1:
	                Toast.makeText(QvodService.this, R.string.player_vip_acc_flow_exhaust,
	                        Toast.LENGTH_SHORT).show();
	                break;
	            case 2:
	                Toast.makeText(QvodService.this, R.string.player_vip_acc_need_open_vip_account,
	                        Toast.LENGTH_SHORT).show();
	                break;
	            case 3:
	            	Toast.makeText(QvodService.this, R.string.player_vip_expired, Toast.LENGTH_SHORT).show();
	                break;
	            default:
	                break;
	            }
	        }
	    }
	};
	
	private BroadcastReceiver mP2pSateResponseReceiver = new BroadcastReceiver() 
    {
		@Override
		public void onReceive(Context context, Intent intent) 
		{				
			// Replies to a state query with STOP_P2P_TASK_STARTED_ACTION carrying isP2pStartOver;
			// notifiUiRefresh then sends the same action and extra a second time.
			if(intent.getAction().equals("QVODPLAYER.QUERY_P2P_STATE_ACTION") )
			{		
			
				Log.d(TAG, "mP2pSateResponseReceiver onReceive called! P2P_STARTED = "+isP2pStartOver);
				
				Intent taskStartedTaskIntent = new Intent("QVODPLAYER.STOP_P2P_TASK_STARTED_ACTION");
				taskStartedTaskIntent.putExtra("P2P_STARTED", isP2pStartOver);
				QvodService.this.sendBroadcast(taskStartedTaskIntent);
				notifiUiRefresh();
			}
		}
	};
    
	
    @Override
    public IBinder onBind(Intent intent) {
        Log.w(TAG, "onBind() called");
        return mBinder;
    }

    @Override
    public void onStart(Intent intent, int startId) 
    {
    	Log.w(TAG, "onStart() called");
        super.onStart(intent, startId);
        
        if(mDownloadTaskScheduleManager != null)
        	mDownloadTaskScheduleManager.setExitWhenAllTaskFinished(false);
        Log.w(TAG, "onStart() called over");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w(TAG, "onCreate() called");
        PlayerApplication.sdCardAvailable = QvodTools.checkSDPath();

        String releaseConfig = getString(R.string.is_release);

        // IS_RELEASE decides in P2PThread whether the engine config lives in the app-private
        // config directory or under external storage.
        if ("true".equalsIgnoreCase(releaseConfig)) {
            PlayerApplication.IS_RELEASE = true;
        }
        else {
            PlayerApplication.IS_RELEASE = false;
        }
        Log.DEBUG = QvodTools.isDebugMode(getApplicationContext());
        
        preferences = getSharedPreferences("ServiceUsedSharedPreference", Context.MODE_PRIVATE);
        checkP2pCache();
        
        DownloadTaskManager.getInstance().setContext(getApplicationContext());
        
        IntentFilter taskIntentFilter = new IntentFilter();
        taskIntentFilter.addAction("QVODPLAYER.STOP_P2P_TASK_ACTION");
        taskIntentFilter.addAction("QVODPLAYER.PLAY_FROM_P2P_TASK_ACTION");
        taskIntentFilter.addAction("QVODPLAYER.BACKGROUND_DOWLOAD_P2P_TASK_ACTION");
        taskIntentFilter.addAction("QVODPLAYER.P2P_MAX_DOWLOAD_TASK_NUMBER_CHANGED_ACTION");
        taskIntentFilter.addAction("QVODPLAYER.SORT_NAME_CHANGED_ACTION");
        taskIntentFilter.addAction("QVODPLAYER.STOP_UPDATE_STATUS_BAR_INFOR_ACTION");
        taskIntentFilter.addAction("QVODPLAYER.PLAYER_STARTED_ACTION");
        taskIntentFilter.addAction("QVODPLAYER.AUTO_ACC_WHEN_DOWNLOAD_ACTION");
        taskIntentFilter.addAction("QVODPLAYER.AUTO_ACC_WHEN_PLAY_ONLINE_ACTION");
        taskIntentFilter.addAction("QVODPLAYER.FINISH_PLAYE_CREATE_TASK_ACTION");
        // Passing this permission limits delivery to senders that hold it; the Wi-Fi, media,
        // user-event and login receivers below are registered without one.
        registerReceiver(mTaskManagerReceiver, taskIntentFilter, "com.solletia.player.permission.SUITE_BROADCAST", null);
        
        IntentFilter wifiIntentFilter = new IntentFilter();
        wifiIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mWifiStateReceiver, wifiIntentFilter);
       
        IntentFilter intentFilterSD = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilterSD.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry file: data, so the filter needs this scheme to match them.
        intentFilterSD.addDataScheme("file"); 
        registerReceiver(mSdMountedBroadcastReceiver, intentFilterSD);
        
        IntentFilter networkSelectionFilter = new IntentFilter();
        networkSelectionFilter.addAction("QVODPLAYER.DOWNLOAD_WITH_3G_ACTION");
        registerReceiver(mNetworkSelectionReceiver, networkSelectionFilter, "com.solletia.player.permission.SUITE_BROADCAST", null);
        
        IntentFilter p2pSateResponseFilter = new IntentFilter();
        p2pSateResponseFilter.addAction("QVODPLAYER.QUERY_P2P_STATE_ACTION");
        registerReceiver(mP2pSateResponseReceiver, p2pSateResponseFilter, "com.solletia.player.permission.SUITE_BROADCAST", null);

        IntentFilter userEventFilter = new IntentFilter();
        userEventFilter.addAction("com.solletia.vip.envent.action");
        registerReceiver(mUserReceiver, userEventFilter);

        IntentFilter loginStateFilter = new IntentFilter("com.solletia.player.vip.login");
        loginStateFilter.addAction("com.solletia.player.vip.logout");
        registerReceiver(mLoginStateReceiver, loginStateFilter);
        
        // With no usable SD card the engine thread is never started and the service stops itself,
        // leaving the scheduler null.
        if(!PlayerApplication.sdCardAvailable)
        {
            Log.w(TAG, "onCreate() sd card is not available! stop service!");
            stopSelf();
        }
        else
        {
        	new P2PThread().start();  
        }
        
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "onDestroy() called !");
	    if(mSdMountedBroadcastReceiver != null)
        {
            unregisterReceiver(mSdMountedBroadcastReceiver);
        }
	    if(mWifiStateReceiver != null)
        {
            unregisterReceiver(mWifiStateReceiver);
        }
	    if(mTaskManagerReceiver != null)
	    {
	    	unregisterReceiver(mTaskManagerReceiver);
	    }
	    if(mNetworkSelectionReceiver != null)
	    {
	    	unregisterReceiver(mNetworkSelectionReceiver);
	    }
	    if(mP2pSateResponseReceiver != null)
	    {
	    	unregisterReceiver(mP2pSateResponseReceiver);
	    }
	    if (mUserReceiver != null) {
	    	unregisterReceiver(mUserReceiver);
	    }
	    if (mLoginStateReceiver != null) {
	    	unregisterReceiver(mLoginStateReceiver);
	    }
		directory = null;
		if(mDownloadTaskScheduleManager != null)
		{
			mDownloadTaskScheduleManager.stopTaskSchedule();
		}
		cancelUpdateNotification();
		DownloadTaskManager.getInstance().release();

		Log.w(TAG, "onDestroy() called over!");
		
		// The kill ends the whole process, not just the service; any exception from the sleep or
		// the kill is ignored.
		try {
			Thread.sleep(500);
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
		}
	}
	
	/**
	 * Recreates tasks only when getStoragePath found that the previous card had gone, then clears
	 * the flag so the recreation happens once per reselection.
	 */
	private void p2pStarted()
	{
		if(mReselectSdcard)
		{
			recreatTaskUseNewSdCard();
			mReselectSdcard = false;
		}
	}
	
	/**
	 * Deletes every known task and creates a fresh one from a URL built from its hash and name,
	 * then pauses it, so each task is registered again against the new storage path without
	 * starting to download. For a task with hash abc and no name, the URL ends in |abc|abc|.
	 */
	private void recreatTaskUseNewSdCard()
	{		
		DownloadTaskManager taskManager = DownloadTaskManager.getInstance();
		List<MediaInfo> mediaInfos = taskManager.queryTaskList();
		if(mediaInfos == null || mediaInfos.size() == 0)
			return;
		Log.i(TAG, "user change sdcard that we used , we should recreate task!");
		String nameString = "";
		for(MediaInfo mediaInfo : mediaInfos)
		{
			taskManager.deleteTask(mediaInfo.getHash());
			Log.i(TAG, "delete task hash = "+mediaInfo.getHash());
			nameString = mediaInfo.getName();
			// A null or empty name is replaced by the hash so the URL never has an empty name
			// field.
			if(nameString == null || nameString.length() == 0)
				nameString = mediaInfo.getHash();
			String url = "qvod://100000|"+mediaInfo.getHash()+"|"+nameString+"|";
			Log.i(TAG, "delete task url = "+url);
			taskManager.createTask(url, 3);
			taskManager.pauseTask(mediaInfo.getHash());
		}
	}
	
	/**
	 * Returns the cache directory and persists it under storage_path whenever it is chosen anew. A
	 * saved path is kept only while its card root is still among the available card paths. For
	 * example, a saved /mnt/sdcard/p2pcache/ gives the root /mnt/sdcard; if that root is listed,
	 * the saved value is returned unchanged, otherwise findStoragePath's result plus /p2pcache/ is
	 * stored and mReselectSdcard is set.
	 */
	private String getStoragePath()
	{
		String path = preferences.getString("storage_path",null);
		boolean isFirstRun = false;
		if(path == null)
		{
			isFirstRun = true;
			path = QvodTools.findStoragePath();
		}
		else
		{
			String[] sdcardPathes = QvodTools.getAvailableSdCardPath();
			if(sdcardPathes != null && sdcardPathes.length != 0)
			{
				// replace removes every occurrence of the suffix, not only a trailing one, before
				// the root is compared.
				String privousSdcardPath = path.replace("/p2pcache/", "");
				boolean isPreviousUsedSdCardRemoved = true;
				for(String string : sdcardPathes)
				{
					if(privousSdcardPath.equals(string))
					{
						isPreviousUsedSdCardRemoved = false;
						break;
					}
				}
				if(isPreviousUsedSdCardRemoved)
				{//previous used sdcard path is removed , use current sdcard path as use sdcard
					path = QvodTools.findStoragePath();
					isFirstRun = true;
					mReselectSdcard = true;
				}
			}
			else
			{//no sdcard was found
				path = null;
				isFirstRun = true;
				mReselectSdcard = false;
			}
		}
		
		if(path == null)
		{
			// Last fallback when no path was found; with the suffix added below it becomes
			// mnt/sdcard/p2pcache/, with no leading slash.
			path = "mnt/sdcard";
			isFirstRun = true;
		}
		// isFirstRun marks a freshly chosen root that still lacks the cache suffix, so the suffix
		// is appended and the result saved; a reused saved path already carries it.
		if(isFirstRun)
		{
			path = path+"/p2pcache/";
			preferences.edit().putString("storage_path", path).commit();
		}
		
		return path;
	}
	
	/**
	 * Runs the tasks off the calling thread; hashes uses the semicolon-separated format written by
	 * saveHistory.
	 */
	private void startP2pTask(String hashes)
	{
		new Thread(new StartP2pTaskRunable(hashes)).start();
	}
	
	/**
	 * Splits the hash list, waits 3 s, then runs each hash with retries while runTask returns -1,
	 * and notifies the UI once after all hashes. For example, "a;b;" is trimmed to "a;b" and
	 * yields two hashes, each tried up to 14 times.
	 */
	class StartP2pTaskRunable implements Runnable
	{
		String hasheString = null;
		
		public StartP2pTaskRunable(String hasheString) 
		{
			this.hasheString = hasheString;
		}

		@Override
		public void run() 
		{
			if(hasheString == null || hasheString.length() == 0)
				return;
			
			// saveHistory ends every hash with a separator, so the last one is trimmed before
			// splitting.
			if(hasheString.endsWith(";"))
				hasheString = hasheString.substring(0, hasheString.lastIndexOf(";"));
			Log.d(TAG, "start p2p task -> hasheStrings = "+hasheString);
			String[] hash = hasheString.split(";");
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e(TAG, "start p2p task -> InterruptedException "+e.getMessage());
			}
			int resuls = -1;
			for(String string : hash)
			{
				resuls = DownloadTaskManager.getInstance().runTask(string);
				int tmTimes = tryStartTimesWhenFail;
				
				while(resuls == -1 &&  tmTimes >= 0)
				{
					try
					{
						Thread.sleep(1000);
					}
					catch(Exception e){}
					
					resuls = DownloadTaskManager.getInstance().runTask(string);
					tmTimes--;
				}
				// A hash that still returns -1 after all retries is only logged, and the loop
				// moves on to the next hash.
				Log.d(TAG, "start p2p task -> "+string+"  start resuls = "+resuls);
			}
			notifiUiRefresh();
		}
	}

	/**
	 * Returns setNetworkStatus's result; the retry loops treat -1 as "not accepted yet" and call
	 * again.
	 */
	private int enableDownload()
	{	
		Log.i(TAG, "enableDownload called ******** ");
		return  DownloadTaskManager.getInstance().setNetworkStatus(true);
	}
	
	private int disableDownload()
	{	
		Log.i(TAG, "disableDownload called !!!!!!!!!!! ");
		return  DownloadTaskManager.getInstance().setNetworkStatus(false);
	}
	
	/**
	 * On the first run recorded in preferences, and only if an SD card is present, deletes each
	 * card's p2pcache folder in a background thread and clears the flag, so this happens once
	 * until the preferences are cleared. Without a card the flag stays set and the check repeats
	 * on the next start.
	 */
	private void checkP2pCache()
	{
		boolean firstRun = preferences.getBoolean("application_first_run", true);
    	
    	Log.i(TAG, " checkP2pCache ! firstRun = "+firstRun);
    	if(firstRun  && QvodTools.checkSDPath())
    	{
    		String[] pathSdcard = QvodTools.getAvailableSdCardPath();
    		Log.i(TAG, " sd card path --> "+Arrays.toString(pathSdcard));
    		deleteFiles(pathSdcard);
    		preferences.edit().putBoolean("application_first_run", false).commit();
    		Log.i(TAG, " delete cache file!");
    	}
	}
	
	/**
	 * Does the engine setup off the main thread. start marks the engine not ready before the
	 * thread runs, and run marks it ready once setup has finished.
	 */
	class P2PThread extends Thread
	{

		private boolean restartP2p = false;
		
		public P2PThread()
		{
			this(false);
		}

		public P2PThread(boolean restartP2p)
		{
			super("P2PThread");
			this.restartP2p = restartP2p;
			Log.i(TAG, "new P2P thread. ");
		}

		@SuppressWarnings("deprecation")
		@Override
		public void run() 
		{
			// Records whether Wi-Fi, or 3G with the stored Can_use_3G setting, is up before the 2
			// s delay.
			mNetworkAvailable = isNetworkAvailable();			
			String storagePath = null;

			try
			{
				Thread.sleep(2000);
			}
			catch(Exception e){}
			
			Log.i(TAG, "P2P thread. run");
			String configPath = "";
			// Release builds keep the engine config in the app-private config directory; other
			// builds use a folder on external storage.
			if (PlayerApplication.IS_RELEASE) {
			    configPath = getApplicationContext().getDir("config",  Context.MODE_PRIVATE).toString() + "/";
			}
			else {
			    configPath = Environment.getExternalStorageDirectory().toString() + "/qvod/";
			}
			Log.i(TAG, "configPath:" + configPath);
			Log.i(TAG, "directory:" + directory);
			// Setup runs only while directory is null, that is, until one thread in this process
			// has completed it.
			if(configPath != null && directory == null )
			{
				Log.w(TAG, "start p2p "+configPath);
				Log.w(TAG, "IS_RELEASE = "+PlayerApplication.IS_RELEASE);
				if (!QvodTools.checkSDPath()) 
				{
					Log.w(TAG, "p2p run() sd card is not available! stop service!");
					stopSelf();
				}
				else
				{
					//check whether p2pcache directory can be created.
					storagePath = getStoragePath();
					try
					{
						// The cache directory must exist; mkdir creates only its last level, and
						// if that fails the service stops without initialising the engine.
						File file = new File(storagePath);
						if(!file.exists())
						{
							boolean succeed = file.mkdir();
							if(!succeed)
							{
								stopSelf();
								Log.w(TAG, "p2p run() make p2pcache directory failed ,sd card is not available! stop service!");
								return;
							}
						}	
					}
					catch(Exception e)
					{
						Log.w(TAG, e.getMessage());
						stopSelf();
						return;
					}
                    
                    // The engine is initialised with the config directory before the network
                    // status and download path are set on it.
                    DownloadTaskManager.getInstance().init(configPath);
					
					// On Wi-Fi the stored state is marked enabled; on 3G with permission the
					// network status is left as the engine has it; on anything else downloading is
					// disabled.
					if(QvodTools.isWifiConnected(getApplicationContext()))
					{
                        Log.i(TAG, "Use Wifi to download ------------");
						PlayerApplication.WIFI_STATE = WifiManager.WIFI_STATE_ENABLED;
					}
					else if(QvodTools.is3GConnected(getApplicationContext()) && isUserPermitUse3G())
					{
						Log.i(TAG, "Use 3G to download!!!!!!!!!!!!!!!!!");
					}
					else
					{
						disableDownload();
					}
					
					//set default download path
					DownloadTaskManager.getInstance().setDefaultDownPath(storagePath);
			        
					// Small-file mode is switched on and the choice is also recorded in
					// use_smalle_file.
					DownloadTaskManager.getInstance().setSmallFile(true);
			        preferences.edit().putBoolean("use_smalle_file", true).commit();
					// Setting directory marks setup done for later P2PThread runs in this process.
					directory = storagePath;
				Log.i(TAG, "start P2P over");
			        // Locks the thread object, the same monitor start uses, so the two flags
			        // change together.
			        synchronized(this)
			        {
			        	isP2pStartOver = true;
			        	startingP2p = false;
			        }
			    	// The scheduler is configured from the Settings preferences and started before
			    	// it is published in the static field, so receivers and binder calls never see
			    	// a half-configured manager.
			    	DownloadTaskScheduleManager scheduleManager = new DownloadTaskScheduleManager();
			        if(scheduleManager != null)
			        	scheduleManager.setExitWhenAllTaskFinished(false); 
					if(scheduleManager != null)
					{
						scheduleManager.setP2pService(QvodService.this);
					}
					
			        if(scheduleManager != null)
			        {
			        	String maxNumberStr = getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("Max_Count_Tasks", "2");
						// A stored value that is not a number makes parseInt throw here, which
						// ends run before the scheduler is published.
						int maxNumber = Integer.parseInt(maxNumberStr);
						scheduleManager.setMaxDownloadTaskNum(maxNumber);
						
						boolean isAutoAccWhenDownload = getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("Is_Auto_Acc_When_Download", false);
						scheduleManager.setAutoAccWhenDowload(isAutoAccWhenDownload);
						
						boolean isAutoAccWhenPlayOnline = getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("Is_Auto_Acc_When_Play_Online", false);
						scheduleManager.setAutoAccWhenPlayOnline(isAutoAccWhenPlayOnline);
			        }
					scheduleManager.startTaskSchedule();
					mDownloadTaskScheduleManager = scheduleManager;
					notifiUiRefresh();	
				}					
			
		        
			}
		}

		@Override
		public synchronized void start()
		{
			synchronized(this)
			{
				isP2pStartOver = false;
				startingP2p = true;
			}
			Log.i(TAG, "start P2P thread. ");
			super.start();
		}
	}
	
	/**
	 * Delegates to QvodTools.getSDPath.
	 */
	public String getSDPath()
	{
		return QvodTools.getSDPath();

	}
	/**
	 * The running task hashes are saved before the engine is released, so the task list is read
	 * first.
	 */
	private void releaseP2p()
	{
		saveHistory();
		DownloadTaskManager.getInstance().release();
		Log.d(TAG, " DownloadTaskManager.getInstance().release() called!");
	}
	
	/**
	 * Stores the hashes of tasks with download status 1 as "h1;h2;" under runing_task_hash, or an
	 * empty string when the list is null or no task matches; StartP2pTaskRunable parses this
	 * format.
	 */
	private void saveHistory()
	{
		List<MediaInfo> mediaInfos = DownloadTaskManager.getInstance().queryTaskList();
		if(mediaInfos == null)
		{
			preferences.edit().putString("runing_task_hash", "").commit();
			
			return ;
		}
		StringBuilder stringBuilder = new StringBuilder("");
		for(MediaInfo mediaInfo : mediaInfos)
		{
			if(mediaInfo != null && mediaInfo.getDownloadStatus() == 1)
			{
				stringBuilder.append(mediaInfo.getHash());
				stringBuilder.append(";");
			}
		}
		if(mediaInfos.size() > 0 && stringBuilder.length() != 0)
		{
			preferences.edit().putString("runing_task_hash", stringBuilder.toString()).commit();
		}
		else
		{
			preferences.edit().putString("runing_task_hash", "").commit();
		}
		Log.d(TAG, " saveHistory : "+stringBuilder.toString());
	}
	
	/**
	 * Deletes <path>/p2pcache for each card path on a background thread, skipping null or empty
	 * entries; a null or empty array does nothing.
	 */
	private void deleteFiles(final String[] path)
	{
		new Thread(new Runnable() 
		{
			public void run() 
			{	if(path == null || path.length == 0)
					return;
				for(String string : path)
				{
					if(string == null || string.length() == 0)
						continue;
					QvodTools.deleteFile(new File(string+"/p2pcache"));
				}
			}
		}).start();
	}	
	
	/**
	 * Broadcasts STOP_P2P_TASK_STARTED_ACTION with the current readiness flag; it is sent after
	 * startup, after task starts, after network changes and on state queries.
	 */
	public void notifiUiRefresh()
	{
		Intent taskStartedTaskIntent = new Intent("QVODPLAYER.STOP_P2P_TASK_STARTED_ACTION");
		taskStartedTaskIntent.putExtra("P2P_STARTED", isP2pStartOver);
		sendBroadcast(taskStartedTaskIntent);
	}

	/**
	 * Binder implementation of IP2pService. Being static, it reaches only static state: task calls
	 * go through mDownloadTaskScheduleManager and return null, -1 or false while it is null, while
	 * engine-level calls go straight to the DownloadTaskManager singleton captured when the stub
	 * is constructed.
	 */
	static class ServiceStub extends IP2pService.Stub
	{
		private DownloadTaskManager mDownloadTaskManager = DownloadTaskManager.getInstance();
		@Override
		public void init(String directory)  throws RemoteException 
		{
            mDownloadTaskManager.init(directory);
		}

        @Override
        public void uninit() throws RemoteException
        {
            mDownloadTaskManager.uninit();
        }
		
		public int setDefaultDownPath(String downloadPath) throws RemoteException
		{	
			return mDownloadTaskManager.setDefaultDownPath(downloadPath);
		}
		
		public String createTask(String url, int accFlag) throws RemoteException 
		{
			// Clients that bind before P2PThread has published the scheduler get null here rather
			// than a task hash.
			if(mDownloadTaskScheduleManager == null)
				return null;
			return mDownloadTaskScheduleManager.createTask(url, accFlag);
		}
		
		public int runTask(String hash) throws RemoteException 
		{
			if(mDownloadTaskScheduleManager == null)
				return -1;
			return mDownloadTaskScheduleManager.runTask(hash);
		}
		
		public int pauseTask(String hash)throws RemoteException 
		{
			if(mDownloadTaskScheduleManager == null)
				return -1;
			return mDownloadTaskScheduleManager.pauseTask(hash);
		}	

		public int deleteTask(String hash)throws RemoteException 
		{
			if(mDownloadTaskScheduleManager == null)
				return -1;
			return mDownloadTaskScheduleManager.deleteTask(hash);
		}

		public MediaInfo queryTask(String hash)throws RemoteException 
		{
			if(mDownloadTaskScheduleManager == null)
				return null;
			return mDownloadTaskScheduleManager.queryTask(hash);
		}

		public List<MediaInfo> queryTaskList(String keyname,
				List<MediaInfo> medialInfoList)throws RemoteException 
		{
			if(mDownloadTaskScheduleManager == null)
				return null;
			return mDownloadTaskScheduleManager.queryTaskList(keyname, medialInfoList);
		}

		@Override
		public void release(boolean isKeepInfoFile) throws RemoteException 
		{
            // The release is skipped until the scheduler has been published, but it is performed
            // on the engine itself.
            if(mDownloadTaskScheduleManager != null)
                mDownloadTaskManager.release(isKeepInfoFile);
		}
		
		@Override
		public void stopAllTask() throws RemoteException {
			// Stops every task by uninitialising the engine, the same call as uninit.
			mDownloadTaskManager.uninit();
		}

		@Override
		public long queryTaskTotalDownloadLen(String hash)
				throws RemoteException {
			// Called on the class, not on the captured instance.
			return DownloadTaskManager.queryTaskTotalDownloadLen(hash);
		}

		@Override
		public TaskBitInfor queryBitInfo(String hash) throws RemoteException {
			return mDownloadTaskManager.queryBitInfo(hash);
		}

		@Override
		public int setRateLimit(int iSpeed) throws RemoteException {
			return mDownloadTaskManager.setRateLimit(iSpeed);
		}

        @Override
        public int setUploadStatus(boolean enableUpload) throws RemoteException {
            return mDownloadTaskManager.setUploadStatus(enableUpload);
        }

        @Override
        public int queryRunningTaskCount() throws RemoteException {
            return mDownloadTaskManager.queryRunningTaskCount();
        }

		@Override
		public int setFileIndexPosition(String hash, long index)
				throws RemoteException {
			return mDownloadTaskManager.setFileIndexPosition(hash, index);
		}

		@Override
		public int vipUserLogin(String username, String email, String pwd)
				throws RemoteException {
			return mDownloadTaskScheduleManager == null ? -1 : mDownloadTaskScheduleManager.vipUserLogin(username, email, pwd);
		}

		@Override
        public int getVipUserInfor(VipUserInfo outUserInfor)
                throws RemoteException {
		   return mDownloadTaskManager.getVipUserInfor(outUserInfor);
        }

		@Override
		public int setVipTaskAccelerate(String hash, boolean bIsAccelerate)
				throws RemoteException {
			if(mDownloadTaskScheduleManager == null)
				return -1;
			return mDownloadTaskScheduleManager.setVipTaskAccelerate(hash, bIsAccelerate);
		}

		@Override
		public VipAccInfo getVipGlobalAccelerateInfo() throws RemoteException {
			return mDownloadTaskManager.getVipGlobalAccelerateInfo();
		}

		@Override
		public void searchAccHash(String hash) throws RemoteException {
			mDownloadTaskManager.searchAccHash(hash);
		}

		@Override
		public boolean vipUserLogout() throws RemoteException {
			return mDownloadTaskScheduleManager == null ? false : mDownloadTaskScheduleManager.vipUserLogout();
		}

		@Override
		public boolean isP2pServiceStarted() throws RemoteException {
			// Reports the static readiness flag, so a true value means P2PThread has finished
			// setup in this process.
			return isP2pStartOver;
		}
	}
	
    /**
     * One binder per service instance, returned by onBind.
     */
    private final IBinder mBinder = new ServiceStub();
    
    /**
     * True when Wi-Fi is connected, or when 3G is connected and the stored Can_use_3G setting
     * allows it; unlike isUserPermitUse3G, it ignores the choice made by broadcast.
     */
    private boolean isNetworkAvailable()
    {
    	boolean isWifiConnected = QvodTools.isWifiConnected(this);
    	boolean isUserPermit3G = false;
    	if(!isWifiConnected)
    	{
    		isUserPermit3G = getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("Can_use_3G", false);
    		isWifiConnected = QvodTools.is3GConnected(this) && isUserPermit3G;
    	}
    	
    	return isWifiConnected;
	}
    
    /**
     * If 3G is also usable, the engine's network status is switched off and, after 3 s, back on in
     * a background thread before the UI is told; otherwise it is enabled at once on the receiver's
     * thread and the UI is notified.
     */
    private void wifiConnected()
    {	
    	if(QvodTools.is3GConnected(getApplicationContext()) && isUserPermitUse3G())
    	{
    		new Thread(new Runnable() {
	    		
	    		public void run() 
	    		{
	    			disableDownload();
	    			try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	    			enableDownload();
	    			notifiUiRefresh();
	    			Log.i(TAG, "Wifi state connected ! Download with Wifi!");
	    		}
	    		
	    	}).start();
    	}
    	else
    	{
    		Log.d(TAG, "Wifi state connected! startP2p service and notify ui to refresh!");
			enableDownload();
			notifiUiRefresh();
    	}
    }
    
    /**
     * Downloading is disabled at once. It is re-enabled after 3 s if Wi-Fi reports connected
     * again, or if 3G is allowed; otherwise it stays disabled until the next connect edge or 3G
     * choice.
     */
    private void wifiDisconnected()
    {
    	disableDownload();
    	
    	if(QvodTools.isWifiConnected(getApplicationContext()))
    	{
    		Thread thread = new Thread(new Runnable() {
	    		
	    		public void run() 
	    		{
	    			try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
	    			enableDownload();
	    			Log.i(TAG, "Wifi state disconnected! Download with 3G!");
	    		}
	    	});
    		
    		thread.start();
    	}
    	else if(!QvodTools.isWifiConnected(getApplicationContext()) && isUserPermitUse3G())
    	{
    		new Thread(new Runnable() {
		    		
		    		public void run() 
		    		{
		    			try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
		    			enableDownload();
		    			Log.i(TAG, "Wifi state disconnected! Download with 3G!");
		    		}
		    }).start();
    	}
    }
    
    /**
     * The choice made by broadcast is checked first, then the stored Can_use_3G setting; in both
     * cases the current network must be 3G, so on any other network the result is false.
     */
    private boolean isUserPermitUse3G()
    {
    	if(mUse3G && QvodTools.isNetwork3G(getApplicationContext()))
    		return true;
    	else
    	{
    		boolean canUse3G = getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("Can_use_3G", false);
    		Log.i(TAG, "get user permit use 3G from setting !!! can use 3G = "+canUse3G);
    		if(canUse3G && QvodTools.isNetwork3G(getApplicationContext()))
    			return true;
    		else
    			return false;
    	}
    }
    
    /**
     * Fixed text blocks written, in this order, into the config ini file by generP2pcfg.
     */
    private static final String CONFIG_TERMINAL_PART = "[QVODTERMINAL]\nprotocol=3\nudponly=0\nsetlistenport=0\n";
    private static final String CONFIG_GLOBAL_PART = "enabledeltask=0\nminvalue=0\nadminport=8081\nPeerID=QVOD006434766B67EB60\n[GLOBALINFO]\nloglevel=0\nspeedlimit=10\nuploadlimit=0\npeerslmt=20\nseedslmt=25\nhttpport=8032\nhttplimited=0\noutdebuginfo=2\n";
    	
    /**
     * Creates the config directory if needed, replaces any existing ini file and writes both
     * blocks. configPath must end with a separator because the file name is appended directly.
     * Errors are printed and swallowed, so a failed write leaves no file or a partial one.
     */
    private void generP2pcfg(String configPath) 
    {
        String cfgini = configPath + "QvodCfg.ini";
        try {    
	    	File p2pFile = new File(configPath);
	    	if (!p2pFile.exists()) {
				p2pFile.mkdir();
			}
	    	File p2pCfg = new File(cfgini);
	    	if(p2pCfg.exists())
				p2pCfg.delete();
	        p2pCfg.createNewFile();

	        FileOutputStream cfgOF = new FileOutputStream(p2pCfg);
	        cfgOF.write(CONFIG_TERMINAL_PART.getBytes());
	        cfgOF.write(CONFIG_GLOBAL_PART.getBytes());
	        cfgOF.close();
        } catch (Exception e) {        	
			e.printStackTrace();
		}
    }
    
    /**
     * Last notification text shown; an identical new text skips the notify call.
     */
    private CharSequence lastSpeed = null;
    /**
     * Uses the scheduler's count when it exists; otherwise it counts tasks with download status 1
     * whose size is unknown (0) or not yet reached. For example, size 100 with 40 downloaded
     * counts, but size 100 with 100 downloaded does not.
     */
    private int getRunningTaskNum() {
        int num = 0;
        if (mDownloadTaskScheduleManager != null) {
            num = mDownloadTaskScheduleManager.getDownloadingTaskCount();
        } else {
        
            List<MediaInfo> mediaInfos = DownloadTaskManager.getInstance().queryTaskList();
            for (MediaInfo mediaInfo : mediaInfos) {
                if (mediaInfo != null && mediaInfo.getDownloadStatus() == 1 // download status
                        && (mediaInfo.getSize() > mediaInfo.getDownloadSize() || mediaInfo.getSize() == 0)) { // && incomplete
                    num++;
                }
            }
        }
        return num;
    }
    /**
     * The first update runs immediately, then every 3 s on the timer's own thread.
     */
    private void startUpdateNotification() {
       mTimer = new Timer();
       mTimer.scheduleAtFixedRate(new TimerTask() {
           
           @Override
           public void run() {
               showDownloadNotification();
           }
       }, 0, 3000);
   }
    
   private void cancelUpdateNotification() {
       if (mTimer != null) {
           mTimer.cancel();
           mTimer = null;
       }
   }

   /**
    * Builds an ongoing notification with FLAG_NO_CLEAR under the shared id, so the user cannot
    * swipe it away; hideDownloadNotification or a stop request removes it.
    */
   private void showDownloadNotification() {
       CharSequence text = getDownloadTaskInfor();       
       if (text == null || text.equals(lastSpeed)) return;
       lastSpeed = text;
       NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
       int icon = R.drawable.icon;
       CharSequence tickerText = getString(R.string.text_notification_ticker);
       long when = 0;

       Notification notification = new Notification(icon, tickerText, when);
       CharSequence contentTitle = getString(R.string.text_notification_content_title);
       CharSequence contentText = text;
       Intent notificationIntent =   new Intent(this, PlayerAdapterActivity.class);
       notificationIntent.setAction(Intent.ACTION_MAIN);
       notificationIntent.setFlags(Intent.FLAG_FROM_BACKGROUND);
       notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
       PendingIntent  contentIntent = PendingIntent.getService(this, 0, notificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
       notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
       notification.flags |= Notification.FLAG_NO_CLEAR;
       mNotificationManager.notify(NOTIFICATION_ID_RECEIVED, notification);
   }
    

   private void hideDownloadNotification() {
       NotificationManager mNotificationManager = (NotificationManager) 
               this.getSystemService(Context.NOTIFICATION_SERVICE); 
       mNotificationManager.cancel(NOTIFICATION_ID_RECEIVED);
   }
   /**
    * Counts downloading tasks that are unfinished by the same rule as getRunningTaskNum and sums
    * their rates. The speed is the sum divided by 1000 with integer division, so a total rate of
    * 2500 is shown as 2.
    */
   private String getDownloadTaskInfor()
   {
       int taskNum = 0;
       int speed = 0; 
       
       DownloadTaskManager taskManager = DownloadTaskManager.getInstance();
       List<MediaInfo> mediaInfos = taskManager.queryTaskList();
       
       for(MediaInfo mediaInfo : mediaInfos)
       {
          if(mediaInfo.getDownloadStatus() == 1)
          {
        	  if ( (mediaInfo.getSize() > mediaInfo.getDownloadSize() || mediaInfo.getSize() == 0))
        	  {
        		  taskNum ++;
        		  speed += mediaInfo.getDownloadRate();
        	  }
          }
       }      
       
       StringBuilder stringBuilder = new StringBuilder("");
    
       stringBuilder.append(getString(R.string.text_downloading_task_num));
       stringBuilder.append(taskNum);
       stringBuilder.append("\n\n\n\n");
       stringBuilder.append(getString(R.string.text_total_speed));
       stringBuilder.append(speed/1000);
       stringBuilder.append("KB/s");
           
       return stringBuilder.toString();
   }
   
   /**
    * Nothing in this class sets the flag back to false, so once a player has started, outside stop
    * requests are ignored for the rest of the service's life.
    */
   private void playerStarted()
   {
	   mPlayerStarted = true;
   }
   
   
}
