/*
 * Shows the P2P download tasks in two lists, one for unfinished tasks and one for finished ones,
 * and lets the user play, pause or resume, speed up, delete, or add a task to the cloud. onCreate
 * starts and binds the P2P service and starts two timers. One timer rebroadcasts a state query
 * until the service is both bound and started. The other polls each active task every SPAN
 * milliseconds and copies the fresh values onto the listed MediaInfo objects. Receivers for P2P
 * start, SD card, connectivity and VIP login events, together with the service connection
 * callbacks, rebind, requery or clear the lists as conditions change. The query, poll, delete and
 * handler code lock mDataDownloaded for both lists, list changes made off the main thread are
 * posted to mHandler, and onDestroy calls ReleaseResource to stop the timers, unbind and
 * unregister the receivers.
 */
package com.solletia.player;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.solletia.player.nplus.NplusManager;
import com.solletia.player.stat.ActionStat;
import com.solletia.player.util.IP2pService;
import com.solletia.player.util.JavaScriptUtil;
import com.solletia.player.util.Log;
import com.solletia.player.util.OnReleaseResource;
import com.solletia.player.util.P2pServiceUtils;
import com.solletia.player.util.PlayerActivity;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.util.QvodService;
import com.solletia.player.util.QvodTools;
import com.solletia.player.util.db.IMedia;
import com.solletia.player.util.db.MediaInfo;
import com.solletia.player.view.AbsListActivityView;
import com.solletia.player.view.AbsListItemView;
import com.solletia.player.view.CustomDialog;
import com.solletia.player.view.DownloadView;
import com.solletia.player.view.MediaDetailView;
import com.solletia.player.vip.VipInfoActivity;
import com.solletia.player.vip.VipLoginActivity;
import com.solletia.player.vip.VipLoginBroadcastReceiver;
import com.solletia.player.vip.VipManager;
import com.solletia.player.vip.VipStatusChangedBroadcastReceiver;
import com.solletia.player.vip.cloud.CloudException;
import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.vip.cloud.CloudManager;
import com.solletia.player.vip.util.FileFormat;
import com.solletia.player.vip.util.Utils;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AbsListActivityView.OnListViewListener so the DownloadView can report row status
 * taps, deletions, plays and menu selections back to this activity; OnReleaseResource supplies
 * ReleaseResource, which onDestroy calls.
 */
public class PadDownloadActivityNew extends PlayerActivity implements OnReleaseResource, AbsListActivityView.OnListViewListener {

    public static final String TAG = "PadDownloadActivityNew";

    /**
     * Codes handled by mHandler. The three list codes carry a MediaInfo in msg.obj, and the
     * handler applies it on the main thread under the mDataDownloaded lock.
     */
    private static final int MSG_UPDATE_UI = 3;

    private static final int MSG_ADD_DOWNLOADED_TASK = 5;

    private static final int MSG_DELETE_DOWNLOADING_TASK = 6;

    private static final int MSG_DELETE_DOWNLOADED_TASK = 7;

    /**
     * Delay in milliseconds, 5000 ms or 5 s, between the immediate queryTasks in requestTasks and
     * the later full updateTasks(true) that it posts.
     */
    private static final int REQUERY_TIME = 5000;

    /**
     * Period in milliseconds of the status-poll timer, so 2000 gives one poll every 2 s; it is
     * also the wait before rebinding after an SD card is mounted.
     */
    private static final int SPAN = 2000;


    /** 上下文菜单ID: 播放. */
    public static final int ID_CONTEXT_MENU_PLAY = 1;

    /** 上下文菜单ID: 删除. */
    public static final int ID_CONTEXT_MENU_DELETE = ID_CONTEXT_MENU_PLAY + 1;

    /** 上下文菜单ID: 添加到云. */
    public static final int ID_CONTEXT_MENU_ADD_CLOUD = 4;

    /**
     * Value 5, one past ID_CONTEXT_MENU_ADD_CLOUD. Its label is ctx_menu_pause when the selected
     * task has status 1 and ctx_menu_receive for any other status.
     */
    public static final int ID_CONTEXT_MENU_START_PAUSE = ID_CONTEXT_MENU_ADD_CLOUD + 1;

    /** 对话框ID: 详细信息. */
    public static final int ID_DIALOG_DETAIL = 0x08;

    /**
     * A DownloadView is inflated into this field in initView. It holds both lists under the keys
     * 770 (downloaded) and 769 (downloading), and later calls use those keys to address one list.
     */
    private AbsListActivityView mView;

    /** p2p服务 */
    private IP2pService mP2pService = null;

    /** p2p服务控制对象 */
    private P2pServiceUtils mP2pServiceUtils = null;

    /**
     * Token returned by bindToService and handed to unbindFromService. It is replaced each time
     * the service is rebound, and it is null if a bind fails.
     */
    private P2pServiceUtils.ServiceToken mToken = null;

    /**
     * Unfinished tasks, meaning any status other than 6. Edits made in queryTasks, updateTasks,
     * deleteMedias and mHandler lock mDataDownloaded, which guards this list as well.
     */
    private List<MediaInfo> mDataDownloading = Collections.synchronizedList(new ArrayList<MediaInfo>());

    /**
     * Finished tasks, those with status 6. This object also serves as the shared lock for both
     * lists.
     */
    private List<MediaInfo> mDataDownloaded = Collections.synchronizedList(new ArrayList<MediaInfo>());


    /** 点击上下文菜单项时保存被点击的Item */
    private IMedia mSelectMedia;

    /**
     * List type of the last context-menu target, 769 for downloading and 770 for downloaded. It is
     * passed to deleteMedias and to the detail view, and used for the notifyDataChange call after
     * a cloud add succeeds.
     */
    private int mCurrentType;


    /** p2p是否意外终止 */
    private boolean mP2pCrashed = false;

    /**
     * Cached network availability, refreshed in onResume and on each connectivity broadcast. It
     * only decides whether a warning toast is shown; play and run requests go ahead either way.
     */
    private boolean mNetworkAvailable = false;

    /**
     * Becomes true once the service broadcasts that it started. queryTasks and updateTasks do
     * nothing while it is false, and the request timer keeps broadcasting state queries during
     * that time.
     */
    private boolean mIsP2pStarted = false;

    /** 是否使用经过缩略的文件名 */
    private boolean mUseSmallFile = true;

    /** 定时查询p2p服务 */
    private Timer mRequestTasksTimer = new Timer();

    /** 查询p2p服务的定时器任务 */
    private TimerTask mRequestTasksTimerTask = new TimerTask() {

        @Override
        public void run() {
            // Runs on the timer thread once a second, starting after 500 ms; requestP2pService
            // only sends a broadcast while the service is unbound or unstarted.
            requestP2pService();
        }
    };

    /** 定时更新任务状态 */
    private Timer mUpdateTasksTimer = new Timer();

    /** 更新任务状态的定时器任务 */
    private TimerTask mUpdateTasksTimerTask = new TimerTask() {

        @Override
        public void run() {
            // Runs on the timer thread every SPAN ms. Passing false limits the poll to tasks whose
            // status is 1 or 5.
            updateTasks(false);
        }
    };

    /**
     * Set in onResume and cleared in onPause. updateTasks skips its poll while this is false, so a
     * hidden activity makes no queryTask calls.
     */
    private boolean mIsVisible;

    /**
     * Sort direction read by mComparator; the sort menu item flips it and resorts both lists.
     */
    private boolean mIsSortAsc = true;

    /** Set in ReleaseResource under the mP2pServiceUtils lock; no rebinding happens afterwards. */
    private boolean mReleased = false;

    /**
     * Created as a field while the activity is being constructed on the main thread, so every
     * message below runs there. Timer and delete threads post list changes here instead of
     * changing the adapter-backed lists themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // One refresh of both lists, sent after a poll that changed something or after a batch
            // of deletions.
            case MSG_UPDATE_UI:
            	mView.notifyDataChange();
                break;
            // When sent from updateTasks, the matching MSG_DELETE_DOWNLOADING_TASK is posted after
            // the loop. The finished task can therefore sit in both lists until that later message
            // runs.
            case MSG_ADD_DOWNLOADED_TASK: {
                MediaInfo task = (MediaInfo) msg.obj;
                synchronized (mDataDownloaded) {
                    mDataDownloaded.add(task);
                }
                break;
            }
            // Locks mDataDownloaded even though it edits the downloading list, because that one
            // object guards both lists.
            case MSG_DELETE_DOWNLOADING_TASK: {
            	MediaInfo task = (MediaInfo) msg.obj;
                synchronized (mDataDownloaded) {
                    mDataDownloading.remove(task);
                }
                break;
            }
            case MSG_DELETE_DOWNLOADED_TASK: {
            	MediaInfo task = (MediaInfo) msg.obj;
            	synchronized (mDataDownloaded) {
                    mDataDownloaded.remove(task);
                }
                break;
            }
            }
        }
    };

    /**
     * 连接p2p服务. 服务连接中被调用, 主要用于获得p2p服务控制对象<code>mP2pService</code>
     */
    private ServiceConnection mServiceConnecter = new ServiceConnection() {

        /** 服务连接中被调用, 主要用于获得p2p服务控制对象<code>mP2pService</code> */
        public void onServiceConnected(ComponentName classname, IBinder obj) {
            // Wraps the binder in the AIDL interface. Clearing mP2pCrashed here stops the start
            // receiver from rebinding a second time once the connection is back.
            mP2pService = IP2pService.Stub.asInterface(obj);
            mP2pCrashed = false;
            Log.i(TAG, "PadDownloadTaskActivity ServiceConnection -> onServiceConnected");
        }

        /* p2p服务断开时被调用, 停止服务并延时重新启动 */
        public void onServiceDisconnected(ComponentName classname) {
            Log.e(TAG, "PadDownloadTaskActivity ServiceConnection -> onServiceDisconnected"
                    + ", the P2P service is crashed or has been killed!!!!!!!"
                    + " QvodTools.checkSDPath() = " + QvodTools.checkSDPath() + "  stop p2p service ...");
            // Unbinds and stops the dead service first, so the restart on the background thread
            // below begins from a stopped service.
            mP2pServiceUtils.unbindFromService(mToken);
            stopService(new Intent(PadDownloadActivityNew.this, QvodService.class));
            mP2pService = null;
            mIsP2pStarted = false;
            // Flags the lost binding so that mP2pTaskStartedReceiver restarts and rebinds the
            // service when the next start broadcast arrives.
            mP2pCrashed = true;
            Log.e(TAG, "PadDownloadTaskActivity ServiceConnection -> onServiceDisconnected, stop p2p service over !!!!");

            // Waits 6 s off the main thread, then, if the SD check passes, starts the service,
            // waits 3 s more and broadcasts the player-started action. An interrupt during either
            // wait abandons the restart.
            new Thread(new Runnable() {

                public void run() {
                    try {
                        Thread.sleep(6000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }

                    if (QvodTools.checkSDPath()) { // 判断SD卡是否可用
                        // 后台开启下载服务
                        startService(new Intent(PadDownloadActivityNew.this, QvodService.class));

                        try {
                            Thread.sleep(3000);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }

                        // 广播发送Intent：加载服务并启动成功
                        Intent playerStarted = new Intent("QVODPLAYER.PLAYER_STARTED_ACTION");
                        sendBroadcast(playerStarted);
                    }

                    Log.i(TAG,"onServiceDisconnected ! p2p was crashed ! wait 6 second to start p2p service if sd card is available!");
                }
            }).start();

            /**
             * 通知listview清空数据项和其中的控件,显示失败界面（连接不上p2p服务）
             */
            viewToP2PError();

        }

    };

    private BroadcastReceiver mP2pTaskStartedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the start action is handled. The P2P_STARTED extra defaults to false, so an
            // intent without it marks the service as not started.
            if (intent.getAction().equals("QVODPLAYER.STOP_P2P_TASK_STARTED_ACTION")) {
                mIsP2pStarted = intent.getBooleanExtra("P2P_STARTED", false);
                Log.d(TAG,"p2pTaskStartedReceiver P2P_STARTED = " + mIsP2pStarted + " mP2pCrashed = " + mP2pCrashed);

                if (mIsP2pStarted) { //  p2p成功启动, 请求查询p2p下载任务

                    // After a crash the old binding is gone, so the service is started and rebound
                    // before the query. The new connection then clears mP2pCrashed in
                    // onServiceConnected.
                    if (mP2pCrashed) { // mP2pCrashed为true表示p2p意外终止, 需要重新连上p2p服务
                        //  重新开启p2p服务
                        startService(new Intent(PadDownloadActivityNew.this, QvodService.class));

                        // Drops the stale token before binding again, so the old and new bindings
                        // are not both held.
                        mP2pServiceUtils.unbindFromService(mToken);

                        //  重新连接p2p服务
                        mToken = mP2pServiceUtils.bindToService(PadDownloadActivityNew.this, mServiceConnecter);
                        // When the bind fails, requestTasks still runs, but queryTasks finds
                        // mP2pService null and only shows the scan views.
                        if (mToken == null) {
                            Log.i(TAG, "bindToService failed!");
                        }
                    }

                    //  请求查询p2p下载任务
                    requestTasks();
                }
            }
        }
    };

    private BroadcastReceiver mSdMountedBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onSdcardStateChanged(intent);
        }

    };

    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            // The string matches ConnectivityManager.CONNECTIVITY_ACTION, the same action initData
            // registers for.
            if (intent.getAction().equals(
                    "android.net.conn.CONNECTIVITY_CHANGE")) {
                wifiStateChanged();
            }
        }
    };


    /**
     * Compares names with a Chinese-locale Collator. Descending order comes from swapping the two
     * arguments rather than negating the result.
     */
    Comparator<MediaInfo> mComparator=new Comparator<MediaInfo>() {

        @Override
        public int compare(MediaInfo lhs, MediaInfo rhs) {

            if(mIsSortAsc)
                return Collator.getInstance(Locale.CHINESE).compare(lhs.getName(),rhs.getName());
            else
                return Collator.getInstance(Locale.CHINESE).compare(rhs.getName(),lhs.getName());
        }

    };

    /**
     * One progress dialog reused by every cloud add. addToCloud builds it on first use, and
     * AddToCloudTask shows it before the work and dismisses it afterwards.
     */
    ProgressDialog mProgDlg;

    /**
     * The latest cloud-add task. onContextItemSelected refuses a new add while this one is not
     * FINISHED, and the dialog's cancel listener clears it.
     */
    private AddToCloudTask mAddToCloudTask;

    VipLoginBroadcastReceiver mVipLoginRecv = new VipLoginBroadcastReceiver() {

        @Override
        public void onLoginStateChanged(boolean sucessful) {
            // Only a successful login switches the user menu item to account info; a failed one
            // leaves the item as it is. Tasks are requeried in both cases.
            if (sucessful) {
                setUserState(sucessful);
            }

            Log.i(TAG, "onLoginStateChanged query task");

            queryTasks();
        }

        @Override
        public void onLogout() {
            setUserState(false);

            Log.i(TAG, "onLogout query task");

            queryTasks();
        }

    };

    VipStatusChangedBroadcastReceiver mVipStatusChangedRecv = new VipStatusChangedBroadcastReceiver() {

        @Override
        public void onOffline() {
            // Going offline logs out locally without the force flag, then starts an asynchronous
            // login again through the current service interface.
            VipManager.logout(PadDownloadActivityNew.this, mP2pService, false);
            VipManager.loginAsync(PadDownloadActivityNew.this, mP2pService, true);
        }

        @Override
        public void onForceLogout() {
            Log.d("QVOD_VIP", "PadDownloadActivity received forlogout,then show dialog");

            // The toast appears only while this activity is in the foreground; the forced logout
            // below runs whether it is shown or not.
            if (Utils.isActivityForground(PadDownloadActivityNew.this)) {
                Toast.makeText(PadDownloadActivityNew.this, R.string.player_vip_force_logout, Toast.LENGTH_SHORT).show();
            }

            VipManager.logout(PadDownloadActivityNew.this, mP2pService, true);
        }

    };

    /**
     * onCreate. 初始化窗口. 注册Broadcast Receiver. 连接p2p服务.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView runs first so that mView exists before any receiver, timer callback or the
        // Nplus listener can reach it.
        initView();

        initData();

        //--注册服务器端返回的登录成功/退出广播
        IntentFilter filter = new IntentFilter("com.solletia.player.vip.login");
        filter.addAction("com.solletia.player.vip.logout");
        // These two VIP receivers are registered on the activity and unregistered in onDestroy.
        // The three receivers in initData use the application context instead and are removed in
        // ReleaseResource.
        registerReceiver(mVipLoginRecv, filter);

        //--注册状态改变广播
        IntentFilter filter1 = new IntentFilter("com.solletia.player.vip.force_logout");
        filter1.addAction("com.solletia.player.vip.offline");
        registerReceiver(mVipStatusChangedRecv, filter1);

        addNplusListener();
    }

    /**
     * Creates the Nplus panel listener and sets the Nplus button to match the panel's current
     * hiding state. It then registers the listener with the shared NplusManager, and
     * releaseNplusListener removes it again.
     */
    private void addNplusListener() {
        Log.i("ApplicationContext", "download: " + this.getApplicationContext());
        mNplusListener = new NplusManager.OnNplusPanelListener() {
            @Override
            public void onNplusPanelDissmiss(int result, int progress, String gotoPath) {
                Log.d("NplusManager", "onNplusPanelDissmiss download: " + result);
                // result 为1时进入播放
                if (result == 0) {
                    // A result of 0 shows the Nplus button, and any other result hides it.
                    mView.showNplusBtn();
                } else {
                    mView.hideNplusBtn();
                }

                // Playback resumes at the reported progress only when the result is 1, a path was
                // given and this activity is in the foreground.
                if (Utils.isActivityForground(PadDownloadActivityNew.this) && result == 1 && gotoPath != null) {
                    JavaScriptUtil.gotoPlay(gotoPath, PadDownloadActivityNew.this, progress);
                }
            }

            @Override
            public void onNplusPanelShow() {
                mView.hideNplusBtn();
            }
        };

        // Sets the button from the panel's present state before the listener is added, so the
        // button is correct before any callback arrives.
        if (NplusManager.getInstance(getApplicationContext()).isNplusPanelHiding()) {
            mView.showNplusBtn();
        } else {
            mView.hideNplusBtn();
        }

        NplusManager.getInstance(getApplicationContext()).addPanelListener(mNplusListener);
    }

    /**
     * Called from ReleaseResource. The null check skips removal when addNplusListener never set
     * the listener.
     */
    private void releaseNplusListener() {
        if (mNplusListener != null) {
            NplusManager.getInstance(getApplicationContext()).removePanelListener(mNplusListener);
        }
    }

    /**
     * onResume. 查询任务并更新用户状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Marks the activity visible before requestTasks so that the updateTasks(true) posted
        // REQUERY_TIME later passes its visibility check, unless onPause runs first.
        mIsVisible = true;
        requestTasks();
        mNetworkAvailable = QvodTools.isNetworkAvailable(this);
        // Brings the user menu item in line with the current login state, which may have changed
        // on another screen.
        setUserState(VipManager.isLogined());
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes, such as rotation, on to the shared Nplus panel.
        NplusManager.getInstance(getApplicationContext()).onConfigChanged(newConfig);
    }

    /**
     * onPause. 暂停更新下载速度
     */
    @Override
    protected void onPause() {
        // Clearing this turns each later update-timer run into a no-op until onResume sets it
        // again; the timers themselves keep firing.
        mIsVisible = false;
        super.onPause();
    }

    /**
     * onDestroy. 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. The VIP receivers registered on the activity in onCreate are
        // unregistered right after it.
        ReleaseResource();

        unregisterReceiver(mVipLoginRecv);
        unregisterReceiver(mVipStatusChangedRecv);
    }

    /**
     * 释放资源. 停止所有定时器, 注销所有Broadcast Receiver. 断开p2p服务.
     */
    @Override
    public void ReleaseResource() {
        super.ReleaseResource();
        releaseNplusListener();
        // Cancels both timers and clears the fields. A cancelled Timer cannot be scheduled again,
        // so polling cannot restart on this instance.
        if (mUpdateTasksTimer != null) {
            mUpdateTasksTimer.cancel();
            mUpdateTasksTimer = null;
        }
        if (mRequestTasksTimer != null) {
            mRequestTasksTimer.cancel();
            mRequestTasksTimer = null;
        }
        // Sets mReleased under the mP2pServiceUtils lock before unbinding. A pending SD-mount
        // rebind thread either finishes before this block or sees mReleased and skips binding.
        synchronized (mP2pServiceUtils) {
            mReleased = true;
            mP2pServiceUtils.unbindFromService(mToken);
        }
        //  注销Broadcast Receiver
        if (mSdMountedBroadcastReceiver != null) {
            getApplicationContext().unregisterReceiver(mSdMountedBroadcastReceiver);
        }
        mSdMountedBroadcastReceiver = null;

        if (mNetworkStateReceiver != null) {
            getApplicationContext().unregisterReceiver(mNetworkStateReceiver);
        }
        mNetworkStateReceiver = null;

        if (mP2pTaskStartedReceiver != null) {
            getApplicationContext().unregisterReceiver(mP2pTaskStartedReceiver);
        }
        mP2pTaskStartedReceiver = null;

        if (mView != null) mView.release();
    }

    private void initView() {
        // Inflates the phone layout as the root view; the cast requires the layout root to be a
        // DownloadView.
        mView = (DownloadView) View.inflate(this, R.layout.download_task_view_phone, null);
        setContentView(mView);
        mView.setOnListViewListener(this);
        // Attaches both lists, 770 for the downloaded list and 769 for the downloading list; other
        // methods use the same keys to show scan views, info text or refreshes for one list.
        mView.setDataSource(mDataDownloaded, 770);
        mView.setDataSource(mDataDownloading, 769);
    }

    private void initData() {
        // Created before any receiver is registered or the service is bound, because the SD and
        // P2P receivers and the service connection all call into it.
        mP2pServiceUtils = new P2pServiceUtils();

        //  注册Intent接收-SD卡
        IntentFilter intentFilterSD = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilterSD.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry a file: URI, so the filter needs this scheme or the mount
        // and unmount intents would not match it.
        intentFilterSD.addDataScheme("file");
        getApplicationContext().registerReceiver(mSdMountedBroadcastReceiver, intentFilterSD);

        //  注册Intent接收-WIFI
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getApplicationContext().registerReceiver(mNetworkStateReceiver, wifiFilter);

        //  注册Intent接收-P2P启动
        IntentFilter taskStartedFilter = new IntentFilter();
        taskStartedFilter.addAction("QVODPLAYER.STOP_P2P_TASK_STARTED_ACTION");
        getApplicationContext().registerReceiver(mP2pTaskStartedReceiver,taskStartedFilter);

        // 开启下载服务
        startService(new Intent(this, com.solletia.player.util.QvodService.class));

        //  连接p2p服务
        mToken = mP2pServiceUtils.bindToService(this, mServiceConnecter);

        //  定时查询p2p服务
        mRequestTasksTimer.scheduleAtFixedRate(mRequestTasksTimerTask, 500, 1000);
        // 定时检查任务下载状态
        mUpdateTasksTimer.scheduleAtFixedRate(mUpdateTasksTimerTask, 0, SPAN);
    }

    /**
     * Builds the play, start/pause, optional add-to-cloud and delete items for mSelectMedia, which
     * onCreateContextMenu sets just before calling this.
     */
    private void createDownLoadingContxtMenu(ContextMenu menu) {
        menu.add(0, ID_CONTEXT_MENU_PLAY, 0, R.string.ctx_menu_play);
        // Status 1 gives the pause label and any other status gives ctx_menu_receive.
        // setDownloadStatus applies the same status-1 test when choosing between pausing and
        // running.
        menu.add(0, ID_CONTEXT_MENU_START_PAUSE, 0, mSelectMedia.getDownloadStatus() == 1
                ? R.string.ctx_menu_pause : R.string.ctx_menu_receive);
        // Add to cloud is offered only to a logged-in user, for a task with a positive size whose
        // hash CloudManager does not already hold.
        if (VipManager.isLogined() && mSelectMedia != null && mSelectMedia.getSize() > 0
                && !CloudManager.getInstance().isInCloud(mSelectMedia.getHash())) {
            menu.add(0, ID_CONTEXT_MENU_ADD_CLOUD, 0, R.string.ctx_menu_add_cloud);
        }
        menu.add(0, ID_CONTEXT_MENU_DELETE, 0, R.string.ctx_menu_delete);
    }

    /**
     * Offers the same items as the downloading menu, without start/pause.
     */
    private void createDownloadedContxtMenu(ContextMenu menu) {
        menu.add(0, ID_CONTEXT_MENU_PLAY, 0, R.string.ctx_menu_play);
        if (VipManager.isLogined() && mSelectMedia != null && mSelectMedia.getSize() > 0
                && !CloudManager.getInstance().isInCloud(mSelectMedia.getHash())) {
            menu.add(0, ID_CONTEXT_MENU_ADD_CLOUD, 0, R.string.ctx_menu_add_cloud);
        }
        menu.add(0, ID_CONTEXT_MENU_DELETE, 0, R.string.ctx_menu_delete);
    }

    /**
     * Shows a MediaDetailView for mSelectMedia together with mCurrentType, in a dialog whose
     * single button only dismisses it.
     */
    private void createDetailDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        builder.setTitle(R.string.dlg_title_file_detail);

        // Set the dialog view
        MediaDetailView detailView = new MediaDetailView(this,mSelectMedia,mCurrentType);
        builder.setContentView(detailView);

        // Set listener for positive button
        builder.setPositiveButton(R.string.dialog_positive_button,
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        builder.create().show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // No context menu is built while the view is in edit mode.
        if (mView.isEditing())
            return;
        // The adapter position indexes the list that matches the clicked view's id. mCurrentType
        // and mSelectMedia are stored here so that onContextItemSelected can act on them later.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        switch (v.getId()) {
        case R.id.task_downloading:
            mCurrentType = 769;
            mSelectMedia = mDataDownloading.get(info.position);
            createDownLoadingContxtMenu(menu);
            break;

        case R.id.task_downloaded:
            mCurrentType = 770;
            mSelectMedia = mDataDownloaded.get(info.position);
            createDownloadedContxtMenu(menu);
            break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case ID_CONTEXT_MENU_PLAY:
            playMedia(mSelectMedia, false);
            break;
        // Wraps the single task in a list because deleteMedias works on batches and clears the
        // list it receives once it is done.
        case ID_CONTEXT_MENU_DELETE: {
        	List<IMedia> deleteMedias = new ArrayList<IMedia>();
        	deleteMedias.add(mSelectMedia);
            deleteMedias(mCurrentType, deleteMedias);
            break;
        }
        case ID_CONTEXT_MENU_ADD_CLOUD:
        	// Only one cloud add can run at a time: while the previous task is not FINISHED, the
        	// new request gets a toast and nothing else.
        	if (mAddToCloudTask != null && mAddToCloudTask.getStatus() != AsyncTask.Status.FINISHED) {
				Toast.makeText(getApplicationContext(), R.string.player_vip_cloud_add_wait, Toast.LENGTH_SHORT).show();
				break;
			}
            //ActionStat
            ActionStat.getInstance(this).setActionStat(37);
            // The cast holds because both lists contain only MediaInfo objects.
            addToCloud((MediaInfo) mSelectMedia);
            break;
        case ID_CONTEXT_MENU_START_PAUSE:
            // A null item view makes setDownloadStatus refresh the whole downloading list instead
            // of a single row.
            setDownloadStatus(mSelectMedia, null);
            break;
        }

        return super.onContextItemSelected(item);
    }

    private void requestP2pService() {

        // Broadcasts a state query while the service is unstarted or unbound. mIsP2pStarted is set
        // only by the start broadcast that mP2pTaskStartedReceiver handles.
        if (!mIsP2pStarted || mP2pService == null) {
            Intent queryP2pStateIntent = new Intent("QVODPLAYER.QUERY_P2P_STATE_ACTION");
            sendBroadcast(queryP2pStateIntent);
        }
    }

    /**
     * Loads the full task list now, then runs updateTasks(true) after REQUERY_TIME, which queries
     * every unfinished task, including paused ones.
     */
    private void requestTasks() {

        queryTasks();

        //  延迟查询一次任务列表
        mHandler.postDelayed(new Runnable() {

            public void run() {
            	updateTasks(true);
            }
        }, REQUERY_TIME);

    }

    private void queryTasks() {
        // The scan views for both lists are shown first and dismissed only when the service is
        // ready. If it is not ready, they stay visible until a later query gets through.
        mView.showScanBufferView(770);
		mView.showScanBufferView(769);

        if (mP2pService != null && mIsP2pStarted) {
            List<MediaInfo> tList = null;
            try {
                // Sends the sort order and the current downloading list to the service. A
                // RemoteException leaves tList null, and both lists are still cleared below.
                tList = mP2pService.queryTaskList("asc", mDataDownloading);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Clears and refills both lists under the shared lock, so a poll running on the timer
            // never sees them half-built.
            synchronized(mDataDownloaded) {

            	mDataDownloaded.clear();
            	mDataDownloading.clear();
                mView.notifyDataChange();

                if (tList != null && tList.size() > 0) {
                    for (MediaInfo task : tList) {

                        // 查询加速信息
                        try {
                            // Asks the service for speed-up information for each hash; a failure
                            // is only logged, and the task is still listed.
                            mP2pService.searchAccHash(task.getHash());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // 查询vip账号信息
                        if (VipManager.isLogined()) {
                            boolean isInCloud = false;
                            if (CloudManager.getInstance() != null) {
                                isInCloud = CloudManager.getInstance().isInCloud(task.getHash());
                            }
                            task.setVipIsInCloud(isInCloud);
                        }


                        // Status 6 sends a task to the downloaded list and any other status to the
                        // downloading list; updateTasks applies the same test when it moves tasks
                        // later.
                        if (task.getDownloadStatus() == 6) {
                        	mDataDownloaded.add(task);
                        } else {
                            mDataDownloading.add(task);
                        }
                    }
                }
            }

            mView.dismissScanBufferView(770);
            mView.dismissScanBufferView(769);
            // runSort orders both lists by name and notifies the view.
            runSort();
        }

    }

    /**
     * Copies the changing fields of a freshly queried task onto the listed object. The list keeps
     * the same instance, so references such as mSelectMedia see the new values. The hash and any
     * fields not copied here stay as they were, and a null on either side leaves everything
     * unchanged.
     */
    private void updateTasks(final MediaInfo baseTask, final MediaInfo refreshTask) {
        if (baseTask != null && refreshTask != null) {

        	baseTask.setName(refreshTask.getName());
        	baseTask.setSizeValue(refreshTask.getSizeValue());
        	baseTask.setSize(refreshTask.getSize());
        	baseTask.setPath(refreshTask.getPath());
        	baseTask.setDownloadPath(refreshTask.getDownloadPath());
        	baseTask.setDownloadRate(refreshTask.getDownloadRate());
        	baseTask.setDownloadRateValue(refreshTask.getDownloadRateValue());
        	baseTask.setDownloadSize(refreshTask.getDownloadSize());
        	baseTask.setDownloadSizeValue(refreshTask.getDownloadSizeValue());
        	baseTask.setDownloadStatus(refreshTask.getDownloadStatus());
        	// vip
        	baseTask.setVipAccDownloadSpeed(refreshTask.getVipAccDownloadSpeed());
        	baseTask.setVipAccDownloadSpeedValue(refreshTask.getVipAccDownloadSpeedValue());
        	baseTask.setVipAccExistFlag(refreshTask.getVipAccExistFlag());
        	baseTask.setVipAccStatus(refreshTask.getVipAccStatus());
        }
    }

    /**
     * Synchronized on the activity, so a timer run and the delayed full run posted by requestTasks
     * never poll at the same time.
     */
    private synchronized void updateTasks(final boolean isUpdateAll) {

        boolean isNeedNotifyView = false;
        //  p2p服务已连接并启动, 且界面可见时才更新
        if (mP2pService != null && mIsP2pStarted && mIsVisible) {
            // Collects tasks that reached status 6 so that their removal messages can be posted
            // after the loop over the downloading list.
            List<MediaInfo> tempTasks = new ArrayList<MediaInfo>() ;
            // Number of polled tasks with status 1 and with speed-up status 1, reported to
            // ActionStat at the end.
            int taskDownloading = 0;
            int taskAcc = 0;
            synchronized (mDataDownloaded) {

                for (int i = 0; i < mDataDownloading.size(); i++) {

                    final MediaInfo currentTask = mDataDownloading.get(i);
                    // A partial poll queries only tasks with status 1 or 5, while isUpdateAll
                    // queries every task. A paused task at status 2, for example, is refreshed
                    // only by the full run.
                    if (currentTask != null
                    		&& (isUpdateAll
                    				|| 1 == currentTask.getDownloadStatus()
                    				|| 5 == currentTask.getDownloadStatus())) {
                        MediaInfo updateTask = null;

                        try {
                            if (null != mP2pService) {
                                updateTask = mP2pService.queryTask(currentTask.getHash());
                            }else{
                                updateTask = null;
                            }
                        } catch (RemoteException e) {
                            Log.d(TAG, "RemoteException queryTask failed!");
                            e.printStackTrace();
                        }

                        // A null result, from an unbound service or a RemoteException, leaves the
                        // task unchanged and uncounted.
                        if (updateTask != null) {
                            if(updateTask.getDownloadStatus() == 1)
                                taskDownloading ++;
                            if(updateTask.getVipAccStatus() == 1)
                                taskAcc ++;
                            updateTasks(currentTask, updateTask);

                            // 下载的过程中，查询一次数据库，影响性能
                            // 查询vip账号信息
                            if (VipManager.isLogined() && isUpdateAll) {
                                boolean isInCloud = false;
                                if (CloudManager.getInstance() != null) {
                                    isInCloud = CloudManager.getInstance().isInCloud(currentTask.getHash());
                                }
                                currentTask.setVipIsInCloud(isInCloud);
                            }

                            isNeedNotifyView = true;
                            //  下载成功
                            if (currentTask.getDownloadStatus() == 6) {

                                tempTasks.add(currentTask);

                                Message msg_add = mHandler.obtainMessage(MSG_ADD_DOWNLOADED_TASK);
                                msg_add.obj = currentTask;
                                mHandler.sendMessage(msg_add);
                            }
                        }

                    }
                }

                for (MediaInfo tempTask : tempTasks) {

                    Message msg_delete = mHandler.obtainMessage(MSG_DELETE_DOWNLOADING_TASK);
                    msg_delete.obj = tempTask;
                    mHandler.sendMessage(msg_delete);
                }

            }

            // 仅需要通知视图一次
            if (isNeedNotifyView) {
                mHandler.sendEmptyMessage(MSG_UPDATE_UI);
            }
            // ActionStat
            ActionStat.getInstance(this).setActionStat(49, Integer.valueOf(taskDownloading));
            ActionStat.getInstance(this).setActionStat(50, Integer.valueOf(taskAcc));
        }

    }

    /**
     * Toggles a task: status 1 is paused through the service, and any other status is run. The
     * local status changes at once so the row updates before the next poll: 1 becomes 2, 5 becomes
     * 1, 2 becomes 5, and any other status keeps its value while runTask is still sent.
     */
    private void setDownloadStatus(IMedia mediaInfo, View itemView) {

        if (1 == mediaInfo.getDownloadStatus()) {

            try {
                if (null != mP2pService) {
                    mP2pService.pauseTask(mediaInfo.getHash());
                }
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException pauseTask failed!");
                e.printStackTrace();
            }

            // 暂停任务并重置加速状态
            mediaInfo.setDownloadStatus(2);
            ((MediaInfo)mediaInfo).setVipAccStatus((byte)0);

        } else {

            //  网络不可用时提示

            if (!mNetworkAvailable) {
                Toast.makeText(this, R.string.dialog_network_not_available, Toast.LENGTH_SHORT).show();
            }

            // runTask is sent even when the network looks unavailable; the toast above is only a
            // warning.
            try {
                if (null != mP2pService) {
                    Log.d(TAG, "set media p2p runTask");
                    mP2pService.runTask(mediaInfo.getHash());
                }
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException runTask failed!");
                e.printStackTrace();
            }

            // 开始任务时更新任务信息
            if (mediaInfo.getDownloadStatus() == 5)
                mediaInfo.setDownloadStatus(1);
            else if (mediaInfo.getDownloadStatus() == 2)
                mediaInfo.setDownloadStatus(5);

        }

        // A null view, as from the context menu, refreshes the whole downloading list; otherwise
        // only the tapped row is updated.
        if (itemView == null)
            mView.notifyDataChange(769);
        else
            ((AbsListItemView) itemView).update(mediaInfo);

    }

    /**
     * Flips the speed-up flag locally, tells the service the new state and moves a paused task
     * from status 2 to 5. With no service bound nothing changes; if the remote call throws, the
     * local flag stays flipped.
     */
    private void setSpeedUpStatus(IMedia mediaInfo, View itemView) {

    	MediaInfo ti = (MediaInfo) mediaInfo;
        try {
            if (null != mP2pService) {
                if (ti.getVipAccStatus() == 1) {
                    ti.setVipAccStatus((byte) 0);
                    mP2pService.setVipTaskAccelerate(ti.getHash(), false);
                } else {
                    ti.setVipAccStatus((byte) 1);
                    mP2pService.setVipTaskAccelerate(ti.getHash(), true);
                }
                if (ti.getDownloadStatus() == 2)
                    ti.setDownloadStatus(5);
                if (itemView != null) {
                    ((AbsListItemView) itemView).update(ti);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMediaStatus(IMedia mediaInfo, View itemView, int type) {

        // Dispatches row taps by the id of the tapped control. Speed-up needs a logged-in user;
        // without one, only a toast is shown.
        switch (type) {
        case R.id.task_status:
            setDownloadStatus(mediaInfo, itemView);
            break;
        case R.id.task_speed_up:
        	if (!VipManager.isLogined()) {
				Toast.makeText(this, R.string.player_vip_login_first, Toast.LENGTH_SHORT).show();
				break;
        	}
            setSpeedUpStatus(mediaInfo, itemView);
            break;

        default:
            break;

        }
    }

    private void deleteDownloadFile(MediaInfo task) {

        String path = task.getDownloadPath();

        if (path != null) {
            // With mUseSmallFile set, the last path segment is dropped and the parent directory is
            // deleted; /sd/dl/abc/movie.mp4, for example, deletes /sd/dl/abc. A path without a
            // slash is used as it is.
            if (mUseSmallFile) {
                int index = path.lastIndexOf("/");
                if (index != -1)
                    path = path.substring(0, index);
            }
            File file = new File(path);
            if (file != null && file.exists())
                QvodTools.deleteFile(file);
        }
    }

    private void deleteTask(MediaInfo task) {
        int mDeleteSuccess = -1;
        try {
            // The local file and stored size are removed only when the service returns 0. A
            // RemoteException leaves the result at -1, so nothing local is touched.
            mDeleteSuccess = mP2pService.deleteTask(task.getHash());
        } catch (RemoteException e) {
            Log.d(TAG, "RemoteException deleteTask failed!");
            e.printStackTrace();
        }

        if (mDeleteSuccess == 0) {
            deleteDownloadFile(task);

            // Removes the stored cloud-file size for this hash. The call runs on the delete
            // thread, so the synchronous commit does not block the UI.
            boolean commit = PlayerApplication.mP2PCLoudFileSize.edit().remove(task.getHash()).commit();
            com.solletia.player.util.Log.i("P2PCloud","remove Hash: " + task.getHash() + " name: " + task.getName() + " commit: " + commit);
        }
    }

    @Override
    public void deleteMedias(final int type, final List<IMedia> deleteMedias) {
        // A null or empty batch shows the text_del_info toast instead of the confirmation dialog.
        if (deleteMedias != null && deleteMedias.size() > 0) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.title_remove_network_task)
                    .setMessage(getString(R.string.msg_remove_network_task))
                    .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            mView.setItemDeleteEnable(false);

                            dialog.cancel();

                            // Indeterminate, non-cancelable progress dialog that stays up until
                            // the delete thread dismisses it.
                            final ProgressDialog progressDialog = ProgressDialog.show(PadDownloadActivityNew.this, getString(R.string.title_remove_network_task), getString(R.string.text_delete_msg), true, false);

                            Thread srhThread = new Thread() {
                                public void run() {

                                    // If the service is not bound, nothing is deleted; the error
                                    // toast is posted to the UI thread and the progress dialog is
                                    // closed.
                                    if (mP2pService == null) {
                                        // Toast只能在主线程显示
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), R.string.text_delet_error, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        progressDialog.dismiss();

                                    } else {
                                        int what;
                                        // Type 770 removes the tasks from the downloaded list; any
                                        // other type removes them from the downloading list.
                                        if (type == 770)
                                            what = MSG_DELETE_DOWNLOADED_TASK;
                                        else
                                            what = MSG_DELETE_DOWNLOADING_TASK;

                                        // The lock is held while every service deletion runs, so
                                        // polls and queries wait until the whole batch is done.
                                        synchronized (mDataDownloaded) {
                                        	MediaInfo task;
                                            for (IMedia item : deleteMedias) {
                                            	task = (MediaInfo) item;
                                                deleteTask(task);
                                                Message msg = mHandler.obtainMessage(what);
                                                msg.obj = task;
                                                mHandler.sendMessage(msg);
                                            }

                                        }
                                        // Clears the caller's list, including the one-item list
                                        // built by the context menu.
                                        deleteMedias.clear();
                                        progressDialog.dismiss();
                                        // A single refresh that is queued behind all the removal
                                        // messages sent above.
                                        mHandler.sendEmptyMessage(MSG_UPDATE_UI);
                                    }
                                }
                            };
                            srhThread.start();
                        }
                    })
                    .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();

        } else {
            Toast.makeText(this, R.string.text_del_info, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 播放媒体.
     */
    @Override
    public void playMedia(IMedia mediaInfo, boolean isReplay) {

        if (mediaInfo != null) {
            //  网络不可用时提示
            if (!mNetworkAvailable) {
                // The toast only warns; playback is still attempted without a network.
                Toast.makeText(getApplicationContext(), R.string.dialog_network_not_available, Toast.LENGTH_SHORT).show();
            }
            String path = mediaInfo.getPath();
            // Every /0/ segment in the path is replaced by the stored cloud size for this hash; a
            // size of 1048576, for example, turns .../0/... into .../1048576/.... A missing or
            // zero size leaves the path unchanged.
            if (path != null && path.contains("/0/")) {
                long size = PlayerApplication.mP2PCLoudFileSize.getLong(mediaInfo.getHash() ,0);
                if (size > 0) {
                    path = path.replace("/0/", String.format("/%d/", size));
                    com.solletia.player.util.Log.i("P2PCloud", "play Hash: " + mediaInfo.getHash() + " path: " + path + " size:" + size);
                }
            }
            JavaScriptUtil.gotoPlay(path ,this);
        }

    }

    /**
     * 设置p2p服务停止
     */
    private void viewToP2PError() {

        // Empties both lists under the shared lock and shows the info text in place of each list.
        // The service disconnect callback and the SD unmount handler call this.
        synchronized (mDataDownloaded) {

            mDataDownloaded.clear();
            mDataDownloading.clear();
            mView.notifyDataChange();
        }

        mView.showInfoText(770);
        mView.showInfoText(769);

    }

    private void onSdcardStateChanged(Intent intent) { //  需要根据系统事件调用
        Log.i(TAG, "PadDownloadTaskActivity BroadcastReceiver->onReceive");

        final String action = intent.getAction();

        //  接收到sd卡变化广播
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED) || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {

            // Stores SD availability app-wide before either branch below runs, so other code sees
            // the new state.
            PlayerApplication.sdCardAvailable = QvodTools.checkSDPath();
            //  sd卡插入
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {

                Log.i(TAG, "PadDownloadTaskActivity BroadcastReceiver->ACTION_MEDIA_MOUNTED "
                        + "PlayerApplication.sdCardAvailable = " + PlayerApplication.sdCardAvailable);
                // 解除连接p2p服务

                mP2pServiceUtils.unbindFromService(mToken);

                // The rebind thread waits SPAN ms, then takes the mP2pServiceUtils lock and checks
                // mReleased, so it does nothing if ReleaseResource ran during the wait. An
                // interrupt only cuts the wait short.
                final long temDelay = SPAN;
                new Thread(new Runnable() {

                    public void run() {

                        try {
                            Thread.sleep(temDelay);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        synchronized (mP2pServiceUtils) {
                            if (mReleased) {
                                return;
                            }

                            //  延时后重新开启p2p服务
                            startService(new Intent(PadDownloadActivityNew.this, QvodService.class));

                            //  解除旧的p2p服务连接
                            mP2pServiceUtils.unbindFromService(mToken);

                            //  重新连接p2p服务
                            mToken = mP2pServiceUtils.bindToService(PadDownloadActivityNew.this, mServiceConnecter);
                            if (mToken == null) {
                                Log.i(TAG, "bindToService failed!");
                            }
                        }

                    }
                }).start();

            }  // sd卡拔出
            else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {

                Log.i(TAG, "PadDownloadTaskActivity BroadcastReceiver->ACTION_MEDIA_UNMOUNTED "
                        + "PlayerApplication.sdCardAvailable = " + PlayerApplication.sdCardAvailable);

                //  解除service连接
                mP2pServiceUtils.unbindFromService(mToken);
                //  关闭下载服务
                stopService(new Intent(this, QvodService.class));
                // Clearing the flag keeps the request timer broadcasting state queries until the
                // service reports started again.
                mIsP2pStarted = false;
                /**
                 * 通知listview清空数据项和其中的控件,显示失败界面（连接不上p2p服务）
                 */
                viewToP2PError();

            }

        }

    }

    private void wifiStateChanged() {
        // The previous Wi-Fi state is read only for the log line below.
        int pre_state = PlayerApplication.WIFI_STATE;

        ConnectivityManager conn = (ConnectivityManager) getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

        if (conn != null) {

            // Maps the Wi-Fi state to PlayerApplication.WIFI_STATE: connected 3, connecting 2,
            // disconnected 1, disconnecting 0, suspended or unknown 4.
            NetworkInfo.State state = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (state.compareTo(NetworkInfo.State.CONNECTED) == 0) {
                PlayerApplication.WIFI_STATE = 3;
            } else if (state.compareTo(NetworkInfo.State.DISCONNECTED) == 0) {
                PlayerApplication.WIFI_STATE = 1;
            } else if (state.compareTo(NetworkInfo.State.CONNECTING) == 0) {
                PlayerApplication.WIFI_STATE = 2;
            } else if (state.compareTo(NetworkInfo.State.DISCONNECTING) == 0) {
                PlayerApplication.WIFI_STATE = 0;
            } else if (state.compareTo(NetworkInfo.State.SUSPENDED) == 0) {
                PlayerApplication.WIFI_STATE = 4;
            } else if (state.compareTo(NetworkInfo.State.UNKNOWN) == 0) {
                PlayerApplication.WIFI_STATE = 4;
            }

            // Network availability is reread on every connectivity broadcast, whatever Wi-Fi state
            // was mapped above.
            mNetworkAvailable =  QvodTools.isNetworkAvailable(this);

            Log.d(TAG, "Wifi state changed! WIFI_STATE = " + PlayerApplication.WIFI_STATE + "  pre_state = " + pre_state);

        }

    }

    @Override
    public boolean onKeyDwon(int tabType, KeyEvent event) {

        // Key hook from the view; returning false leaves the key unhandled.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consume;
        // The menu key toggles the view's own menu and is consumed; all other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            mView.showOrDismissMenu();
            consume = true;

        } else {
            consume = super.onKeyUp(keyCode, event);
        }
        return consume;
    }

    @Override
    public void onListItemClicked(int listType, int position, IMedia listItem,
    		boolean isEditMode) {

    }

    private void openUrlToPlay(String url) {
        if (url != null && !url.equals("")) {
            String lowerUrl = url.toLowerCase();
            if (lowerUrl.startsWith("qvod://")) {
                String path = JavaScriptUtil.resolveQvodUrl("qvod://" + url.substring(7));
                if (path == null) {
                    Toast.makeText(this, R.string.toast_create_task_failure, Toast.LENGTH_SHORT).show();
                } else {
                    JavaScriptUtil.gotoPlay(path, this);
                }
            } else if (lowerUrl.startsWith("http://")) {
                String qvodurl = JavaScriptUtil.resolveHttpUrl("http://" + url.substring(7));
                if (qvodurl == null) {
                    Toast.makeText(this, R.string.toast_create_task_failure, Toast.LENGTH_SHORT).show();
                } else {
                    JavaScriptUtil.gotoPlay(qvodurl, this);
                }
            } else {
                // A scheme other than qvod or http, like a URL that fails to resolve, only gives
                // the task-failure toast.
                Toast.makeText(this, R.string.toast_create_task_failure, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.toast_input_null, Toast.LENGTH_SHORT).show();
        }
    }

    private void createOpenUrlDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        int title = R.string.dialog_title_open_url;
        final View view = getLayoutInflater().inflate(R.layout.open_url_dialog_content, null);
        builder.setContentView(view).setTitle(title);

        builder.setPositiveButton(R.string.dialog_positive_button,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText editText = (EditText) view.findViewById(R.id.open_qvod_url_edit_text);

                String url = editText.getText().toString();
                // dismiss is called only for a non-empty entry; an empty field gives a toast and
                // no dismiss call.
                if (url != null && !url.equals("")) {
                    dialog.dismiss();
                    openUrlToPlay(url);
                } else {
                    Toast.makeText(PadDownloadActivityNew.this, R.string.toast_input_null, Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton(R.string.dialog_clear_negative_button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void onMenuItemClicked(int tabId) {
        Intent intent = null;
        switch (tabId) {
        case DownloadView.MENU_ITEM_OPEN_URL_ID:

            createOpenUrlDialog();
            break;
        case DownloadView.MENU_ITEM_EXIT_ID:

            createDialog(DIALOG_EXIT);

            break;
        case DownloadView.MENU_ITEM_USER_ID:

			// The current title of the user item decides the target: the login title opens the
			// login screen, after cancelling any login in progress, and any other title opens
			// account info.
			if (mView.getMenuItemTitleResId(DownloadView.MENU_ITEM_USER_ID) == R.string.btn_login) {
				if (VipManager.isLogining()) {
					Log.d("QVOD_VIP", "goto login activity,but logining,cancel logining");
					VipManager.cancelLogin();
				}

				intent = new Intent(this, VipLoginActivity.class);
			} else {
				intent = new Intent(this, VipInfoActivity.class);
			}
			startActivity(intent);
            break;
        case DownloadView.MENU_ITEM_SORT_ID:
            // Flips the direction, then resorts both lists with it.
            mIsSortAsc=mIsSortAsc?false:true;
            runSort();
            break;
        }
    }

    private void runSort() {
        // Lists with fewer than two items are not sorted; the view is notified in every case.
        if (mDataDownloaded.size()>1) {
            Collections.sort(mDataDownloaded,mComparator);
        }

        if (mDataDownloading.size() > 1) {
            Collections.sort(mDataDownloading, mComparator);
        }

        mView.notifyDataChange();
    }

    /**
     * Synchronized on the activity, like updateTasks. Checks the network, converts the task and
     * runs a new AddToCloudTask, building the shared progress dialog only on the first call.
     */
    private synchronized void addToCloud(MediaInfo media) {
        if (media != null) {

            if(!QvodTools.isNetworkAvailable(this)){
                com.solletia.player.util.Log.d("QVOD_VIP", "addToCloud cause no 3g or wifi  ,return");
                Toast.makeText(this, R.string.dialog_network_not_available, Toast.LENGTH_SHORT).show();
                return;
            }

            CloudFile file = convertMediaToCloudFile(media);

            if (mProgDlg == null) {
                mProgDlg = new ProgressDialog(this);
                mProgDlg.setTitle(R.string.player_vip_cloud_add_dlg_title);
                // Because of setCancelable(false), the back key does not close the dialog; the
                // cancel listener below runs only when something calls cancel.
                mProgDlg.setCancelable(false);
                mProgDlg.setMessage(getResources().getString(R.string.player_vip_dlg_wait));
				mProgDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
                        Log.d("QVOD_VIP", "cancel add to cloud");
                        if (mAddToCloudTask != null) {
							mAddToCloudTask.cancel(true);
							mAddToCloudTask = null;
						}
					}
				});
            }

			// The new task replaces the reference that onContextItemSelected checks to block a
			// second add while this one runs.
			mAddToCloudTask = new AddToCloudTask();
            mAddToCloudTask.execute(file);
        }
    }

    private CloudFile convertMediaToCloudFile(MediaInfo info) {
        CloudFile file = new CloudFile();

        file.name = info.getName();
        // The format comes from the text after the last dot; a.b.mkv, for example, gives mkv. A
        // name with no dot, or only a leading dot, keeps the default format.
        int dotPos = file.name.lastIndexOf(".");
        if (dotPos > 0) {
            try {
                String ext = file.name.substring(dotPos + 1);
                file.format = FileFormat.getFormat(ext);
            } catch (Exception e) {
                // 无法识别的格式, 保持默认值
            }
        }
        // Current time in seconds since the epoch, narrowed to int.
        file.createDate =  (int) (new Date().getTime() / 1000);

        Log.d("QVOD_VIP","convet to CloudFile,createDate :" + file.createDate);

        file.duration = info.getDuration();
        file.hash = info.getHash();
        file.lastTime = info.getPlayedDuration();
        file.rate = info.getBitrate();
        file.size =info.getSize();
        // Height and width are narrowed to short.
        file.videoHeight = (short) info.getHeight();
        file.videoWidth = (short) info.getWidth();

        return file;
    }

    public void setUserState(boolean isValid){
        // onMenuItemClicked reads back the title set here to choose between the login and
        // account-info screens.
        if(isValid) {
            mView.updateMenuItem(DownloadView.MENU_ITEM_USER_ID, R.string.menu_item_accout_info, -1);
        } else {
            mView.updateMenuItem(DownloadView.MENU_ITEM_USER_ID, R.string.btn_login, -1);
        }
    }

    /**
     * Adds one CloudFile to the cloud root off the main thread and maps the result code to a toast
     * in onPostExecute.
     */
    class AddToCloudTask extends AsyncTask<CloudFile, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgDlg != null)
                mProgDlg.show();
        }

        @Override
        protected Integer doInBackground(CloudFile... params) {

            CloudFile file = params[0];
            Integer result = null;

            // -100 marks a null file, 0 means success, and a CloudException supplies its own error
            // code.
            if (file == null) {
                result = -100;

            } else {

                try {
                    CloudManager mgr = CloudManager.getInstance();
                    // The compareVersion result is passed to addFile, and when it is false an
                    // asynchronous cloud refresh follows the add.
                    boolean syncBefore = mgr.compareVersion(getApplicationContext());
                    Log.d("QVOD_VIP", "before add ,dbVersion equals version version:" + syncBefore);

                    // Locks the root folder so that other code synchronizing on it waits for this
                    // add to finish.
                    synchronized (mgr.getRoot()) {
                        mgr.addFile(getApplicationContext(), file, mgr.getRoot(), syncBefore);
                    }

                    if (!syncBefore) {
                        Log.d("QVOD_VIP", "after delete,refresh agin!");
                        mgr.refreshAsync(PadDownloadActivityNew.this, true);
                    }

                    result = 0;

                } catch (CloudException e) {
                    result = e.getErrorCode();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.d("QVOD_VIP", "PadDownLoad addTask onPostExec errcode:" + result);

            if (mProgDlg != null) {
                mProgDlg.dismiss();
            }

            switch (result) {

            case 0:
                Toast.makeText(getApplicationContext(), R.string.player_vip_cloud_add_ok, Toast.LENGTH_SHORT).show();
                // On success the current selection is marked as in the cloud, and the list of
                // mCurrentType is redrawn.
                if (mSelectMedia != null) {
                    ((MediaInfo) mSelectMedia).setVipIsInCloud(true);
                    mView.notifyDataChange(mCurrentType);
                }
                break;
            // -101, -102 and 5 share the network error message, as does any code not listed below.
            case -101:
            case -102:
            case 5:
                Toast.makeText(getApplicationContext(), R.string.player_vip_cloud_add_err_net, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getApplicationContext(), R.string.player_vip_cloud_add_err_uid_pwd, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(getApplicationContext(), R.string.player_vip_cloud_add_err_email, Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(getApplicationContext(), R.string.player_vip_cloud_add_err_full, Toast.LENGTH_SHORT).show();
                break;
            case 8:
                Toast.makeText(getApplicationContext(), R.string.player_vip_cloud_add_err_folderfull, Toast.LENGTH_SHORT).show();
                break;
            case 9:
                Toast.makeText(getApplicationContext(), R.string.player_vip_cloud_add_err_fileFull, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(getApplicationContext(), R.string.player_vip_cloud_add_err_net, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

	/**
	 * Set in addNplusListener and removed from NplusManager in releaseNplusListener.
	 */
	private NplusManager.OnNplusPanelListener mNplusListener;
}
