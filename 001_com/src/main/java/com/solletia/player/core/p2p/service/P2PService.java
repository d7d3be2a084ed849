/*
 * Android Service that hosts the P2P engine for bound clients. onCreate builds a
 * P2PServiceManager, registers it as the native callback object, starts its service thread and
 * registers receivers for storage mounts, connectivity changes and login/logout broadcasts.
 * Binding, rebinding and unbinding adjust bindCount, which decides whether the service may stop
 * itself when the manager reports that all downloads are finished. onStart turns off background
 * download mode and may show the service notification. onDestroy saves task state, unregisters the
 * receivers, releases the engine and cloud service, and then kills its own process.
 */
package com.solletia.player.core.p2p.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.MessageNotifier;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.LoginBroadcastReceiver;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.user.CloudServiceManager;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.utils.StorageUtils;

/**
 * P2P的Service，单独使用P2P服务的客户端绑定此Service即可使用P2P功能
 * 
 */
public class P2PService extends Service
{
    /**
     * P2P服务管理器对象
     */
    P2PServiceManager serviceManager = null;

    private CloudServiceManager cloudServiceManager = null;
    /**
     * 是否被影音内嵌的应用启动
     */
    boolean startedByOfficialApp = false;

    /**
     * Number of clients currently bound. The finished-downloads listener stops the service only
     * while this is 0.
     */
    int bindCount = 0;

    /**
     * p2p service和 activity之间通信的接口实现
     */
    private final IBinder binder = new P2PServiceBinder(this);

    /**
     * 挂载SD卡广播接收器
     */
    private BroadcastReceiver mountReceiver;

    /**
     * 网路连接变化广播接收器
     */
    private BroadcastReceiver connectivityReceiver;
    
    private LoginBroadcastReceiver loginReceiver;

    /**
     * Called once from onCreate, and paired with unregisterReceivers in onDestroy.
     */
    private void registerReceivers()
    {
        // 注册插拔SD卡广播接收器
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount intents carry a file URI, so without this data scheme the filter would never
        // match them.
        intentFilter.addDataScheme("file");
        mountReceiver = new SDMountedBroadcastReceiver();
        this.registerReceiver(mountReceiver, intentFilter);

        //注册所在网络变化接收器
        IntentFilter connectivityIntentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION); 
        connectivityReceiver = new ConnectivityChangedReceiver();
        registerReceiver(connectivityReceiver, connectivityIntentFilter);  
        
        loginReceiver = new CloudLoginReceiver();
		IntentFilter loginIntentFilter = new IntentFilter(
				"COM.QVOD.PLAYER.ACTION.LOGIN");
		loginIntentFilter.addAction("QVODPLAYER.BROADCAST.LOGGED_OUT_ACTION");
		Logger.debug("P2PService", "regist LoginState Boradcast");
		registerReceiver(loginReceiver, loginIntentFilter);
               
    }

    /**
     * 
     * 注销广播接受者
     */
    private void unregisterReceivers()
    {
        // 注销插拔SD卡广播接收器
    	if (mountReceiver != null)
    	{
    		// Setting the field to null after unregistering makes a repeated call skip it, since
    		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
    		// registered.
    		this.unregisterReceiver(mountReceiver);
    		mountReceiver = null;
    	}
        
        //注销所在网络变化
    	if (connectivityReceiver != null)
    	{
    		this.unregisterReceiver(connectivityReceiver);
    		connectivityReceiver = null;
    	}
    	
    	if (loginReceiver != null)
    	{
    		unregisterReceiver(loginReceiver);
    		loginReceiver = null;
    	}
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Counts first binds. Later binds come through onRebind, because onUnbind returns true.
        bindCount++;
        Logger.debug("P2PService", "onBind bind count: " + bindCount);
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Logger.debug("P2PService", "onCreate");
        serviceManager = new P2PServiceManager(getApplicationContext());
        // The service stops itself only when the manager asks for it through needSearchFinish and
        // no client is bound. The manager's timer is stopped first.
        serviceManager.setListener(new ServiceListener()
        {
			@Override
			public void onAllDownloadsFinished(boolean needSearchFinish) {
				Logger.debug("P2PService", "onDownloadComplete stopService:" + needSearchFinish + " mBindCount:" + bindCount);
				if (needSearchFinish) {
					
					if (bindCount == 0)
					{
					    serviceManager.stopTimer();
					    stopSelf();
					}
				}				
			} 
        });
        // The manager is registered as the native callback target before its service thread is
        // started.
        P2PJniWrapper.setCallBackObj(serviceManager);
        
        serviceManager.startServiceThread();
        
        registerReceivers();
    }

    @Override
    public void onDestroy()
    {
        Logger.debug("P2PService", "P2PService - onDestory");

        // Task state is saved first, before the receivers are removed and the manager and engine
        // are released.
        serviceManager.saveNetTaskState();
        
        super.onDestroy();

        unregisterReceivers();
        
        // p2p 反初始化
        serviceManager.release(true);

        if (PlatformRegistry.isRegistered(PlatformRegistry.CLOUD_SERVICE)){
            CloudService cloudService = (CloudService) PlatformRegistry.get(PlatformRegistry.CLOUD_SERVICE);
            cloudService.release();
        }

        // Ends the whole process, including the loaded native libraries, so nothing outlives the
        // service.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onRebind(Intent intent)
    {
        super.onRebind(intent);
        bindCount++;
        Logger.debug("P2PService", "onRebind bind count: " + bindCount);
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onStart(Intent intent, int startId)
    {
        Logger.debug("P2PService", "onStart() called mBindCount:" + bindCount + " startId:" + startId + " intent : "+ intent);
        super.onStart(intent,startId);
        // serviceManager is set in onCreate, which runs before onStart, but the check guards this
        // call anyway.
        if (serviceManager != null)
        {
            serviceManager.setBackgroundDownloadMode(false);
        }
        // 如果是影音启动，那么显示正在下载通知
        if (intent != null)
        {
            // The extra defaults to true when it is missing. A null intent keeps the previous
            // value, which is false before the first non-null start.
            startedByOfficialApp = intent.getBooleanExtra(
                            "KEY_STARTED_BY_OFFICAL_APP", true);
        }
        if (startedByOfficialApp)
        {
            MessageNotifier.showServiceNotification(this, 100);
        }
        
        Logger.warn("P2PService", "onStart() called over,is started by offical app ? " + startedByOfficialApp);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        bindCount--;
        Logger.debug("P2PService", "onUnbind bind count: " + bindCount);
        // Returning true makes the system call onRebind instead of onBind for later binds, and
        // onRebind also increments bindCount.
        return true;
    }


    /**
     * SD卡挂载广播接收器
     *
     */
    private class SDMountedBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Reacts only to a mount while the SD card is available. Unmounts pass through this
            // receiver without any action.
            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED) && StorageUtils.isSdcardAvailable())
            {
                Logger.debug("P2PService", "sdcard mount again , init p2p "
                                + " mP2PServiceManager.isP2PStarted() = "
                                + serviceManager.isP2PStarted()
                                + "  mP2PServiceManager.isStartingP2p() = "
                                + serviceManager.isStartingP2p());
                Bundle bundle = intent.getExtras();
                // A mount intent without extras is only logged, and the engine is not restarted.
                if (bundle == null)
                {
                    Logger.error("P2PService",
                                    "SDMountedBroadcastReceiver bundle is Null");
                }
                else if (serviceManager != null
                                && (!serviceManager.isP2PStarted() && !serviceManager.isStartingP2p()))
                {
                    //sd卡被挂载，重新初始化下P2P内核
                    Logger.debug("P2PService", "sdcard mount again , init p2p");
                    serviceManager.startServiceThread();
                }
            }
        }

    }
    
    /**
     * 
     * 网路连接变化广播接收器
     * 
     * 
     */
    class ConnectivityChangedReceiver extends BroadcastReceiver
    {
        @Override  
        public void onReceive(Context context, Intent intent) 
        {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)  
                        && serviceManager != null)
            {
                ConnectivityManager manager = 
                    (ConnectivityManager) context                             
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager == null)
                {
                    return;
                }
                
                NetworkInfo network = 
                    manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State wifiState = null;
                // A missing Wi-Fi NetworkInfo counts as disconnected. Any state other than
                // CONNECTED, including CONNECTING, leads to onWifiDisconnected.
                wifiState = (network == null ? NetworkInfo.State.DISCONNECTED
                        : network.getState());

                if (wifiState == NetworkInfo.State.CONNECTED)
                {
                	serviceManager.onWifiConnected();
                }
                else
                {
                	serviceManager.onWifiDisconnected();
                }
            }

        }
    }
    
	class CloudLoginReceiver extends LoginBroadcastReceiver
	{

		@Override
		public void onLogout()
		{
			Logger.debug("P2PService", "onLogout");
			if(serviceManager != null){
				serviceManager.onVipLogout();
			}
			Logger.debug("P2PService", "onLogout End");
		}
		
        @Override
        public void onLoginStateChanged(int loginRet, String errorMsg) 
        {
            Logger.debug("P2PService", "onLoginStateChanged loginRet:");
            
            // VIP details are fetched only after a successful login (loginRet 0) while the engine
            // is started. The result of getVipUserInfo is only logged, and the user name and
            // session are passed to the manager regardless.
            if (serviceManager != null && serviceManager.isP2PStarted() && loginRet == 0)
            {
                VipUserInfo vipUserInfo = new VipUserInfo();
                CloudService cloudService = (CloudService) PlatformRegistry.get(PlatformRegistry.CLOUD_SERVICE);
                Logger.info("P2PService", "p2p begin getVipUserInfo");
                int ret = cloudService.getVipUserInfo(vipUserInfo);
                Logger.info("P2PService", "p2p end getVipUserInfo ret:" + ret);
                serviceManager.notifyVipLogin(vipUserInfo.szUserName, vipUserInfo.szSessionID);
            }
           
            Logger.debug("P2PService", "onLoginStateChanged End");
            
        }
	}
}
