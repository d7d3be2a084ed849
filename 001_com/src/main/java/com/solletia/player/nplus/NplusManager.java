/*
 * Plays the current media on a paired remote screen through PeerClientAdapter and shows a control
 * panel for it. One process-wide instance holds a single mutable NplusPlayState: remotePlay fills
 * it, the panel displays it and remote progress reports overwrite it. Work is split over two
 * handlers. MainHandler, on the main looper, runs connection retries, progress polling and panel
 * updates, while ServerHandler, on its own HandlerThread, sends launch and control commands,
 * serves local files through NanoHTTPD and settles qvod task checks. A broadcast receiver follows
 * peer attach and detach, and registered listeners hear about connection changes and panel show
 * and dismiss.
 */
package com.solletia.player.nplus;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.solletia.nscreen.client.IRemoteMediaNotice2;
import com.solletia.nscreen.client.PeerClientAdapter;
import com.solletia.nscreen.client.net.NanoHTTPD;
import com.solletia.player.R;
import com.solletia.player.core.p2p.P2pUtil;
import com.solletia.player.util.FileUtility;
import com.solletia.player.util.IP2pService;
import com.solletia.player.util.JavaScriptUtil;
import com.solletia.player.util.Log;
import com.solletia.player.util.P2pServiceUtils;
import com.solletia.player.util.db.MediaInfo;
import com.solletia.player.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the panel's control callbacks, so button presses and seek-bar moves arrive in
 * onButtonClick and onProgressChange. release unregisters the receiver and stops the server
 * thread, and after it getInstance builds a fresh instance.
 */
public class NplusManager implements NplusPanelNew.OnNplusControlListener {

    public static final String                      TAG                      = "NplusManager";

    /**
     * Retry budget for attemptConnect: with no peer it makes five failed checks, each followed by
     * a CONNECT_DELAY wait, then stops without telling listeners.
     */
    private static final int                        ATTEMPT_CONNECT_COUNTS   = 5;

    private static final String                     THREAD_NAME              = "NplusManager";

    /**
     * MainHandler switches on codes 0, 1, 2 and 15, and ServerHandler on the play, control,
     * HTTP-stop and task-result codes; a code queued on the other handler falls into its default
     * branch.
     */
    private static final int                        MSG_ATTEMPT_CONNECT      = 0;

    private static final int                        MSG_REFRESH_PROGRESS     = 1;

    private static final int                        MSG_UPDATE_PROGRESS      = 2;

    private static final int                        MSG_REMOTE_PLAY          = 3;

    private static final int                        MSG_REMOTE_PAUSE         = 4;

    private static final int                        MSG_REMOTE_SEEK          = 5;

    private static final int                        MSG_REMOTE_VOLUME_UP     = 6;

    private static final int                        MSG_REMOTE_VOLUME_DOWN   = 7;

    private static final int                        MSG_REMOTE_MUTE          = 8;

    private static final int                        MSG_REMOTE_EXIT          = 9;

    private static final int                        MSG_LOCAL_HTTP_PLAY      = 10;

    private static final int                        MSG_QVOD_PLAY            = 11;

    private static final int                        MSG_HTTP_PLAY            = 12;

    private static final int                        MSG_STOP_LOCAL_HTTP      = 13;

    private static final int                        MSG_START_APP            = 14;

    private static final int                        MSG_SHOW_PANEL           = 15;

    private static final int                        MSG_QUREY_QVOD_TASK      = 16;

    private static final int                        MSG_QVOD_TASK_COMPLETE   = 17;

    private static final int                        MSG_QVOD_TASK_NOT_COMPLETE      = 18;

    /**
     * Wait in milliseconds between two connection attempts.
     */
    private static final long                       CONNECT_DELAY            = 1000;

    /**
     * Interval in milliseconds between progress polls, also used as the first delay after a remote
     * app is launched or a peer attaches.
     */
    private static final long                       REQUEST_PROGRESS_DELAY   = 1500;

    private static final String                     PLAY_STATE               = "PLAY";

    /**
     * Sentinel report sent when remote playback ends; updatePlayProgress compares it exactly and
     * closes the panel with NPLUS_PANEL_REPLAY.
     */
    private static final String                     SYN_END                  = "END;";

    /**
     * Result codes passed to onNplusPanelDissmiss. HIDE keeps the remote session running, while
     * the other two make dismissPanel stop the remote player first.
     */
    public static final int                         NPLUS_PANEL_HIDE         = 0;

    public static final int                         NPLUS_PANEL_CONTINUE_PLAY = 1;

    public static final int                         NPLUS_PANEL_REPLAY        = 2;
    
    /**
     * Intent actions handed to the peer through startApp: audio (file type 2) goes to the music
     * action and everything else to the video action.
     */
    private static final String                     REMOTE_PLAY_AUDIO        = "com.solletia.nscreen.intent.action.remote_play_music";

    private static final String                     REMOTE_PLAY_VIDEO        = "qvod.intent.action.REMOTE_PLAY_VIDEO";
    
    /** 要远程播放的影片类型：
     * "0"：http播放；
     * "1"：qvod播放* */
    private static final String                     REMOTE_PLAY_TYPE         = "REMOTE_PLAY_TYPE";

    /** 要远程播放的音乐的播放路径名称 */
    private static final String                     REMOTE_SONG_PATH         = "REMOTE_SONG_PATH";

    /** 要远程播放的音乐的名称 */
    private static final String                     REMOTE_SONG_NAME         = "REMOTE_SONG_NAME";

    /** 要远程播放的音乐开始播放的位置 */
    private static final String                     REMOTE_SONG_POSITION     = "REMOTE_SONG_POSITION";

    /** 要远程播放的音乐的专辑 */
    private static final String                     REMOTE_SONG_TAG_ALBUM    = "REMOTESONG_TAG_ALBUM";

    /** 要远程播放的音乐的歌手 */
    private static final String                     REMOTE_SONG_TAG_ARTISTS  = "REMOTE_SONG_TAG_ARTISTS";

    /** 要远程播放的音乐的标题 */
    private static final String                     REMOTE_SONG_TAG_NAME     = "REMOTE_SONG_TAG_NAME";

    /** 要远程播放的音乐的歌词路径 */
    private static final String                     REMOTE_LYRIC_PATH        = "REMOTE_LYRIC_PATH";

    /** 要远程播放的音乐的封面图片路径 */
    private static final String                     REMOTE_THUMB_PATH        = "REMOTE_THUMB_PATH";
    

    /** 要远程播放的影片的名称 */
    private static final String                     REMOTE_VIDEO_NAME        = "REMOTE_VIDEO_NAME";

    /** 要远程播放的影片的播放路径 */
    private static final String                     REMOTE_VIDEO_PATH        = "REMOTE_VIDEO_PATH";

    /** 要远程播放的影片开始播放的位置 */
    private static final String                     REMOTE_VIDEO_POSITION    = "REMOTE_VIDEO_POSITION";

    /** 要远程播放的影片的时长 */
    private static final String                     REMOTE_VIDEO_DURATION    = "REMOTE_VIDEO_DURATION";

    private static final String                     TYPE_LOCAL_PLAY          = "-1";

    /**
     * Values for REMOTE_PLAY_TYPE. HTTP_PLAY is used for direct, locally served and finished qvod
     * URLs, and QVOD_PLAY for raw qvod paths whose task is not finished.
     */
    private static final String                     TYPE_HTTP_PLAY           = "0";

    private static final String                     TYPE_QVOD_PLAY           = "1";

    /**
     * Context from the first getInstance call. It is used for the receiver, the peer adapter,
     * service binding and the local IP lookup, and release clears it.
     */
    private Context                                 mInitContext;

    /**
     * Context of the latest showNplusPanel call; both the panel and the exit confirmation dialog
     * are built on it.
     */
    private Context                                 mShowContext;

    /**
     * Singleton slot; getInstance checks and sets it without synchronization, and release resets
     * it to null.
     */
    private static NplusManager                     mInstance;

    /**
     * Listener lists are recreated by the add methods after release has nulled them; null entries
     * are skipped when notifying.
     */
    private List<OnNplusPanelListener>              mPanelListener;
    
    private List<OnNplusConnectListener>            mConnectListener;

    /**
     * Callback registered on the adapter once a peer is attached. Its onInfoReceive forwards each
     * non-null report to the main thread as MSG_UPDATE_PROGRESS.
     */
    private IRemoteMediaNotice2                     mMediaNotice;

    private NPlusServerReceiver                     mNplusServerStateReceiver;

    /**
     * State of the current session. remotePlay, onButtonClick and parseNplusPlayState write it,
     * and it is read when building launch intents and filling the panel.
     */
    private NplusPlayState                          mNplusPlayState;

    /**
     * Created by the first message bound for the server handler and quit by release.
     */
    private HandlerThread                           mServerThread;

    private MainHandler                             mMainHandler;

    private ServerHandler                           mServerHandler;

    /**
     * Replaced on each showNplusPanel call and nulled by destroyNplusPanel; most panel calls first
     * check isNplusPanelShowing.
     */
    private NplusPanelNew                           mNplusPanel              = null;

    /**
     * Null until attemptConnect fetches it, and null again after a detach broadcast or release. A
     * non-null adapter with a null attached peer ID still counts as not connected.
     */
    private PeerClientAdapter                       mPeerClientAdapter       = null;

    /**
     * True only after the panel was closed with NPLUS_PANEL_HIDE, which leaves the remote session
     * live; any other dismissal resets it.
     */
    private boolean                                 mIsHidePanel             = false;

    /**
     * Token of the p2p service binding made by queryTaskIsCompleted; it is handed back when the
     * query finishes.
     */
    private P2pServiceUtils.ServiceToken            mToken                   = null;

    /**
     * Attempts used in the current connect cycle; connect resets it to zero before starting.
     */
    private int                                     mAttemptConnectCount     = 0;
    
    /**
     * Set once remoteLocalPlay has tried to serve a file, so dismissPanel knows to queue a
     * NanoHTTPD stop; remotePlay clears it for each new request.
     */
    private boolean                                 mIsHttpServerStart       = false;

    /**
     * Receives panel lifecycle events; on dismissal the path passed is the current
     * NplusPlayState.path.
     */
    public interface OnNplusPanelListener {
        /** 面板显示的回调 */
        void onNplusPanelShow();

        /** 面板销毁时的回调
         * @param result 取值
         *            NPLUS_PANEL_HIDE：面板只是隐藏
         *            NPLUS_PANEL_CONTINUE_PLAY：关闭面板与远程服务器的连接，继续播放当前视频
         * @param progress 当前播放进度
         * @param path 当前播放的片源 */
        void onNplusPanelDissmiss(int result, int progress, String path);
    }

    /**
     * Receives connection events raised by connect, attemptConnect and the peer-state receiver.
     */
    public interface OnNplusConnectListener {

        /** 与手机wifi连接上 */
        void onConnectted();

        /** 与手机wifi断开连接 */
        void onDisconnectted();
    }

    /**
     * Runs on the main looper. It overrides dispatchMessage rather than handleMessage, so its
     * switch runs after the normal dispatch of every message sent to it.
     */
    class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    updatePlayProgress(String.valueOf(msg.obj));
                    break;

                case MSG_REFRESH_PROGRESS:
                    requestPlayProgress();
                    break;

                case MSG_ATTEMPT_CONNECT:
                    attemptConnect();
                    break;
                case MSG_SHOW_PANEL:
                    // Shows the panel without scheduling a poll, because the launch methods
                    // schedule MSG_REFRESH_PROGRESS themselves after startApp.
                    showNplusPanel((Context) msg.obj, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on mServerThread, so network commands, the HTTP server and the port scan stay off the
     * main thread. Each remote command is dropped while the adapter is null.
     */
    class ServerHandler extends Handler {
        public ServerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_HTTP_PLAY:
                    remoteHttpPlay();
                    break;

                case MSG_LOCAL_HTTP_PLAY:
                    remoteLocalPlay();
                    break;

                case MSG_QVOD_PLAY:
                    remoteQvodPlay();
                    break;

                case MSG_REMOTE_PLAY:
                    if (mPeerClientAdapter != null) {
                        mPeerClientAdapter.remotePlayPause();
                    }
                    break;

                case MSG_REMOTE_PAUSE:
                    if (mPeerClientAdapter != null) {
                        mPeerClientAdapter.remotePause();
                    }
                    break;

                case MSG_REMOTE_SEEK:
                    if (mPeerClientAdapter != null) {
                        // arg1 carries the seek position set by onProgressChange.
                        mPeerClientAdapter.remoteSeek(msg.arg1);
                    }
                    break;

                case MSG_REMOTE_VOLUME_UP:
                    if (mPeerClientAdapter != null) {
                        mPeerClientAdapter.remoteVolumeUp();
                    }
                    break;

                case MSG_REMOTE_VOLUME_DOWN:
                    if (mPeerClientAdapter != null) {
                        mPeerClientAdapter.remoteVolumeDown();
                    }
                    break;

                case MSG_REMOTE_MUTE:
                    if (mPeerClientAdapter != null) {
                        // arg1 is 1 to mute and 0 to unmute, as set in onButtonClick.
                        mPeerClientAdapter.remoteMute(msg.arg1);
                    }
                    break;
                case MSG_REMOTE_EXIT:
                    if (mPeerClientAdapter != null) {
                        // Stops playback first, then asks the peer to exit the player app named by
                        // the package string.
                        mPeerClientAdapter.remoteStop();
                        mPeerClientAdapter.remoteExit(0, "com.solletia.nscreen.player.itvplayer");
                    }
                    break;
                case MSG_STOP_LOCAL_HTTP:
                    Log.e(TAG, "MSG_STOP_LOCAL_HTTP stopServer");
                    // Shares the queue with remoteLocalPlay, so a stop queued after a start cannot
                    // overtake it.
                    NanoHTTPD.stopServer();
                    mIsHttpServerStart = false;
                    break;

                case MSG_QVOD_TASK_COMPLETE:
                    Log.i(TAG, "MSG_QVOD_TASK_COMPLETE: ");
                    // Posted from the service callback in queryTaskIsCompleted, so the launch
                    // itself runs on this thread.
                    performQvodPlay(true);
                    break;
                case MSG_QVOD_TASK_NOT_COMPLETE:
                    Log.i(TAG, "MSG_QVOD_TASK_NOT_COMPLETE");
                    performQvodPlay(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only getInstance calls this. The listener lists, play state, media notice and receiver exist
     * from here on, while both handlers wait until a message first needs them.
     */
    private NplusManager(Context context) {
        mInitContext = context;
        mPanelListener = new ArrayList<NplusManager.OnNplusPanelListener>();
        mConnectListener = new ArrayList<NplusManager.OnNplusConnectListener>();
        mNplusPlayState = new NplusPlayState();
        initMediaNotice();
        registReceiver();
    }

    /**
     * Later calls ignore their context argument, so the first caller's context stays in use until
     * release.
     */
    public static NplusManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NplusManager(context);
        }

        return mInstance;
    }

    /**
     * Called from the main-handler message helpers on first use; binding to the main looper keeps
     * panel work on the UI thread.
     */
    private void initMainHandler() {
        mMainHandler = new MainHandler(mInitContext.getMainLooper());
    }

    /**
     * Starts a dedicated looper thread; getLooper blocks until that thread has prepared its
     * looper, so the handler can be built right away.
     */
    private void initServerHandler() {
        mServerThread = new HandlerThread(THREAD_NAME);
        mServerThread.start();

        mServerHandler = new ServerHandler(mServerThread.getLooper());
    }

    /**
     * Listens for peer state changes; NPlusServerReceiver reads the state from an intent extra.
     */
    private void registReceiver() {
        mNplusServerStateReceiver = new NPlusServerReceiver();
        IntentFilter intentFilter = new IntentFilter("QVOD.NSCREEN.ACTION.STATE_CHANGE");
        mInitContext.registerReceiver(mNplusServerStateReceiver, intentFilter);
    }

    /**
     * Unregisters only while both the receiver and the context are set, then nulls the field so a
     * second call does nothing.
     */
    private void unregistReceiver() {
        if (mNplusServerStateReceiver != null && mInitContext != null) {
            mInitContext.unregisterReceiver(mNplusServerStateReceiver);
        }

        mNplusServerStateReceiver = null;
    }
    
    /**
     * Calls onConnectted or onDisconnectted on each non-null listener in list order; after release
     * has nulled the list it does nothing.
     */
    private void notifyConnect(boolean connect) {
        if (mConnectListener != null && !mConnectListener.isEmpty()) {
            for (OnNplusConnectListener listener : mConnectListener) {
                if (listener != null) {
                    if (connect) {
                        listener.onConnectted();                        
                    } else {
                        listener.onDisconnectted();
                    }                 
                }
            }
        }
    }
    
    /**
     * Sends the current path from mNplusPlayState with the result, so it must run while that state
     * is still set.
     */
    private void notifyPanelDismiss(int result, int progress) {
        if (mPanelListener != null && !mPanelListener.isEmpty()) {
            for (OnNplusPanelListener listener : mPanelListener) {
                if (listener != null) {
                    listener.onNplusPanelDissmiss(result, progress, mNplusPlayState.path);
                }
            }
        }
    }

    private void notifyPanelShow() {
        if (mPanelListener != null && !mPanelListener.isEmpty()) {
            for (OnNplusPanelListener listener : mPanelListener) {
                if (listener != null) {
                    listener.onNplusPanelShow();
                }
            }
        }
    }

    /**
     * Public entry point for connecting. If a peer is already attached it only reports success;
     * otherwise it restarts the retry budget and calls attemptConnect, whose later retries arrive
     * as MSG_ATTEMPT_CONNECT.
     */
    public void connect() {
        if (mPeerClientAdapter == null
                || mPeerClientAdapter.getAttachedPeerID() == null) {
            mAttemptConnectCount = 0;
            attemptConnect();
        } else {
            notifyConnect(true);
        }
    }

    private void initMediaNotice() {
        mMediaNotice = new IRemoteMediaNotice2() {

            @Override
            public void onInfoReceive(int type, String info) {
                Log.d(TAG, "onInfoReceive: " + info + " Thread: " + Thread.currentThread().getId());
                // Null reports are skipped; the others are moved to the main thread so
                // updatePlayProgress can touch the panel.
                if (info != null) {
                    Message msg = obtainMsgFromMainHandler(MSG_UPDATE_PROGRESS);
                    msg.obj = info;
                    sendMsgToMainHandler(msg);
                }
            }
        };
    }

    /**
     * Each call either finishes the connection or schedules another try after CONNECT_DELAY.
     * Example with no peer: calls 1 to 5 raise the count from 0 to 5 and each schedules a retry;
     * call 6 finds the count at 5 and returns.
     */
    private void attemptConnect() {
        Log.i(TAG, "attemptConnect");
        if (mAttemptConnectCount < ATTEMPT_CONNECT_COUNTS) {
            if (mPeerClientAdapter == null) {
                // Fetches the shared adapter on demand; after a detach the field was nulled, so it
                // is fetched again here.
                mPeerClientAdapter = PeerClientAdapter.getInstance(mInitContext);
            }

            if (mPeerClientAdapter.getAttachedPeerID() == null) {
                mAttemptConnectCount++;

                sendMsgToMainHandler(MSG_ATTEMPT_CONNECT, CONNECT_DELAY);
            } else {
                if (mMediaNotice == null) {
                    initMediaNotice();
                }
                mPeerClientAdapter.setMediaNotice2(mMediaNotice);
                notifyConnect(true);
            }
        }
    }

    /**
     * Polling loop. While the panel is showing and a peer is attached, it asks the adapter for a
     * report and reschedules itself every REQUEST_PROGRESS_DELAY ms, with replies arriving later
     * through mMediaNotice. It stops once the panel is gone, and on a lost connection it also
     * disables the panel.
     */
    private void requestPlayProgress() {
        if (!isNplusPanelShowing()) {
            Log.i(TAG, "mNplusPanel null");
            return;
        }

        Log.i(TAG, "requestPlayProgress Thread: " + Thread.currentThread().getId()
                + " mediaNotice: " + mMediaNotice);
        if (mPeerClientAdapter == null || mPeerClientAdapter.getAttachedPeerID() == null) {
            mNplusPanel.setEnable(false);
            mNplusPanel.setErrorTitle();

            Log.i(TAG, "requestPlayProgress not connect ");
            return;
        }

        // The returned code is only logged; the progress itself comes back through onInfoReceive.
        int result = mPeerClientAdapter//
                .getRemoteMediaNotice2();

        Log.i(TAG, "requestPlayProgress result: " + result);
        sendMsgToMainHandler(MSG_REFRESH_PROGRESS, REQUEST_PROGRESS_DELAY);
    }

    /**
     * Runs on the main thread for each report. The END; sentinel ends the session as REPLAY with
     * progress 0. Any other text is parsed into mNplusPlayState and shown only while the panel is
     * visible, so reports that arrive while it is hidden are dropped.
     */
    private void updatePlayProgress(String info) {
        Log.i(TAG, "updatePlayProgress Thread: " + Thread.currentThread().getId() + " info: " + info);
        if (info.equals(SYN_END)) {
            dismissPanel(NPLUS_PANEL_REPLAY, 0);
        } else if (isNplusPanelShowing()){
            Utils.parseNplusPlayState(info, mNplusPlayState);
            mNplusPanel.setPanelState(mNplusPlayState);
        }
    }

    /**
     * Tears down the singleton: it detaches the notice, releases the adapter, drops the listeners,
     * quits the server thread and unregisters the receiver. Clearing mInstance makes the next
     * getInstance build a new manager.
     */
    public void release() {
        if (mPeerClientAdapter != null) {
            mPeerClientAdapter.setMediaNotice(null);
            mPeerClientAdapter.release(mInitContext);
            mPeerClientAdapter = null;
        }

        if(mConnectListener != null) {
            mConnectListener.clear();
            mConnectListener = null;
        }
        
        if (mPanelListener != null) {
            mPanelListener.clear();
            mPanelListener = null;
        }

        if (mMainHandler != null) {
            mMainHandler = null;
        }

        if (mServerThread != null) {
            // quit discards server messages still waiting in the queue, such as a pending exit or
            // HTTP stop.
            mServerThread.quit();
        }

        if (mServerHandler != null) {
            mServerHandler = null;
        }

        unregistReceiver();

        mMediaNotice = null;
        mNplusPlayState = null;
        mInitContext = null;
        mShowContext = null;
        mInstance = null;
    }

    /**
     * Builds a new panel on every call and wires it back to this manager. With a connected peer it
     * shows the stored state; otherwise the panel is disabled with an error title. refresh starts
     * polling after REQUEST_PROGRESS_DELAY.
     */
    private void showNplusPanel(Context context, boolean refresh){
        mShowContext = context;
        mNplusPanel = new NplusPanelNew(mShowContext);
        mNplusPanel.setOnNplusControlListener(this);
        if (isNplusConnect()) {
            mNplusPanel.setPanelState(mNplusPlayState);
        } else {
            mNplusPanel.setEnable(false);
            mNplusPanel.setErrorTitle();
        }
        mNplusPanel.show();
        notifyPanelShow();
        if (refresh) {
            sendMsgToMainHandler(MSG_REFRESH_PROGRESS, REQUEST_PROGRESS_DELAY);
        }
    }
    /**
     * Public entry for opening the panel again, for example after a hide; it always schedules a
     * poll.
     */
    public void showNplusPanel(Context context) {
        showNplusPanel(context, true);
    }

    /**
     * Starts a new remote session; a null path does nothing. Otherwise the shared state is reset,
     * the panel is shown through the main thread and the launch is queued on the server thread
     * according to the form of the path.
     */
    public void remotePlay(Context context, String name, String path, int postion) {

        if (path != null) {

            mNplusPlayState.name = name;
            mNplusPlayState.path = path;
            mNplusPlayState.remotePath = null;
            // startPogress is where the remote player should begin; playProgress starts at 0 and
            // is later filled from remote reports.
            mNplusPlayState.startPogress = postion;
            mNplusPlayState.playProgress = 0;
            mNplusPlayState.duration = 0;
            // Controls start disabled until later state or an attach broadcast enables them.
            mNplusPlayState.isEnable = false;
            mNplusPlayState.isPlaying = true;
            mNplusPlayState.isMute = false;
            mNplusPlayState.isToLocalEnable = true;
            
            Message showMsg = obtainMsgFromMainHandler(MSG_SHOW_PANEL);
            showMsg.obj = context;
            sendMsgToMainHandler(showMsg);            
            mIsHttpServerStart = false;
            Log.i(TAG, "remotePlay path: " + mNplusPlayState.path);
            if (mNplusPlayState.path.startsWith("http://127.0.0.1:8031/")
                    || mNplusPlayState.path.startsWith("qvod://")) {
                int type = FileUtility.getFileType(mNplusPlayState.name);
                if (type == 1) {
                    sendMsgToServerHandler(MSG_QVOD_PLAY);
                }
            } else if (mNplusPlayState.path.startsWith("http://")) {
                sendMsgToServerHandler(MSG_HTTP_PLAY);
            } else {
                // play local file
                sendMsgToServerHandler(MSG_LOCAL_HTTP_PLAY);
            }
        }
    }

    private void remoteLocalPlay() {
        Log.d(TAG, "remoteLocalPlay: ");
        // Stops any server left from an earlier session before the port scan starts.
        NanoHTTPD.stopServer();

        File mediaFile = new File(mNplusPlayState.path).getAbsoluteFile();
        File homeDir = mediaFile.getParentFile();

        // falls back to the first port when no port could be bound
        int port = 35535;
        int availablePort = 35535;
        // Tries ports 35535 through 65534 in order, moving to the next one after each exception;
        // if none binds, port keeps its first value.
        while (availablePort < 65535) {
            try {
                NanoHTTPD.startServer(availablePort, homeDir);
                port = availablePort;
                Log.d(TAG, "http server use port: " + port);
                break;
            } catch (Exception ex) {
                Log.e(TAG, "Exception: " + ex.toString());
                availablePort++;
            }
        }

        // Only the file name is encoded and appended, because the server root is the parent
        // directory.
        String urlPath = String.format("http://%s:%d%s",
                Utils.getLocalIp(mInitContext),
                port,
                Utils.urlEncode("/" + mediaFile.getName()));
        Log.d(TAG, "local play: " + mNplusPlayState.remotePath);
        
        // Set whether or not a port bound, so dismissPanel still queues a stop.
        mIsHttpServerStart = true;
        // File type 2 goes to the music player and everything else to the video player.
        int type = FileUtility.getFileType(mNplusPlayState.path);
        if (type == 2) {
            startRemoteMusicPlayer(urlPath);
        } else {
            startRemotePlayer(TYPE_HTTP_PLAY, urlPath);
        }
    }

    /**
     * Builds the music launch intent. The position is sent as a string and the album, artist,
     * lyric and cover extras are empty. It launches and starts polling only while a peer is
     * attached; without one, nothing is sent.
     */
    private void startRemoteMusicPlayer(String urlPath) {
        Intent intent = new Intent(REMOTE_PLAY_AUDIO);
        
        intent.putExtra(REMOTE_PLAY_TYPE, TYPE_HTTP_PLAY);
        intent.putExtra(REMOTE_SONG_PATH, urlPath);
        intent.putExtra(REMOTE_SONG_NAME, mNplusPlayState.name);
        intent.putExtra(REMOTE_SONG_POSITION, String.valueOf(mNplusPlayState.startPogress));
        
        intent.putExtra(REMOTE_SONG_TAG_ALBUM, "");
        intent.putExtra(REMOTE_SONG_TAG_ARTISTS, "");
        intent.putExtra(REMOTE_SONG_TAG_NAME, mNplusPlayState.name);
        intent.putExtra(REMOTE_LYRIC_PATH, "");
        intent.putExtra(REMOTE_THUMB_PATH, "");
        
        if (mPeerClientAdapter != null && mPeerClientAdapter.getAttachedPeerID() != null) {
            Log.d(TAG, "startApp: " + mPeerClientAdapter.getAttachedPeerID());
            Log.d(TAG, "startApp path: " + urlPath + " name:" + mNplusPlayState.name
                    + " pos:" + mNplusPlayState.startPogress);
            mPeerClientAdapter.startApp(intent);
            sendMsgToMainHandler(MSG_REFRESH_PROGRESS, REQUEST_PROGRESS_DELAY);
        }
    }

    private void remoteHttpPlay() {
        int type = FileUtility.getFileType(mNplusPlayState.path);
        if (type == 2) {
            startRemoteMusicPlayer(mNplusPlayState.path);
        } else {
            startRemotePlayer(TYPE_HTTP_PLAY, mNplusPlayState.path);
        }
    }

    /**
     * Video launch shared by the HTTP, local and qvod paths: name, URL, start position as a string
     * and the play type. Like the music path, it does nothing without an attached peer and
     * otherwise starts polling.
     */
    private void startRemotePlayer(String remoteType, String play_path){
        Log.d(TAG, "startRemotePlayer...." + mNplusPlayState.path + " name: " + mNplusPlayState.name + " type: " + remoteType);
        Intent intent = new Intent(REMOTE_PLAY_VIDEO);
        intent.putExtra(REMOTE_VIDEO_NAME, mNplusPlayState.name);
        intent.putExtra(REMOTE_VIDEO_PATH, play_path);
        intent.putExtra(REMOTE_VIDEO_POSITION, String.valueOf(mNplusPlayState.startPogress));
        intent.putExtra(REMOTE_PLAY_TYPE, remoteType);
        
        if (mPeerClientAdapter != null && mPeerClientAdapter.getAttachedPeerID() != null) {
            Log.d(TAG, "startApp: " + mPeerClientAdapter.getAttachedPeerID());
            mPeerClientAdapter.startApp(intent);
            sendMsgToMainHandler(MSG_REFRESH_PROGRESS, REQUEST_PROGRESS_DELAY);
        }        
    }
    
    /**
     * Asks the p2p service whether the task for hash has finished and answers with
     * MSG_QVOD_TASK_COMPLETE or MSG_QVOD_TASK_NOT_COMPLETE. A null or empty hash gets not complete
     * at once; otherwise the answer comes from the binding callback.
     */
    private void queryTaskIsCompleted(final String hash) {
        if (hash != null && !hash.equals("")) {
            final P2pServiceUtils p2pUtils = new P2pServiceUtils();
            mToken = p2pUtils.bindToService(mInitContext, new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    IP2pService p2pService = IP2pService.Stub.asInterface(service);
                    MediaInfo task = null;
                    try {
                        // Any exception from the remote call is swallowed and leaves task null,
                        // which is reported as not complete.
                        task = p2pService.queryTask(hash);
                    } catch (Exception e) {
                    }

                    // download status 6: task completed
                    if (task != null && task.getDownloadStatus() == 6) {
                        Log.i(TAG, "task Status: " + task.getDownloadStatus());
                        sendMsgToServerHandler(MSG_QVOD_TASK_COMPLETE);
                    } else {
                        Log.i(TAG, "task Status not complete: ");
                        sendMsgToServerHandler(MSG_QVOD_TASK_NOT_COMPLETE);
                    }

                    // Unbinds right after the single query, so every call makes its own binding.
                    p2pUtils.unbindFromService(mToken);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            });
        } else {
            sendMsgToServerHandler(MSG_QVOD_TASK_NOT_COMPLETE);
        }
    }

    private String getHash(String path) {
        String hash = null;
        if (path != null) {
            if (path.startsWith("http://127.0.0.1:8031/")) {
                String[] httpSplit = path.substring("http://127.0.0.1:8031/".length()).split(
                        "/");

                if (httpSplit.length > 2 && httpSplit[1].length() == 40) {
                    hash = P2pUtil.httpHash2QvodHash(httpSplit[1]);
                }
            } else if (path.startsWith("qvod://")) {
                String[] httpSplit = path.substring("qvod://".length()).split("\\|");
                if (httpSplit.length > 2 && httpSplit[1].length() == 40) {
                    hash = httpSplit[1];
                }
            }
        }
        return hash;
    }

    private String fomartQvodPath(String path){
        String url = null;
        if (path != null) {
            if (path.startsWith("http://127.0.0.1:8031/")) {                
                url = path.replace("127.0.0.1", Utils.getLocalIp(mInitContext));
            } else if (path.startsWith("qvod://")){
                String parsePath = JavaScriptUtil.resolveQvodUrl(path);
                if (parsePath != null) {
                    url = parsePath.replace("127.0.0.1", Utils.getLocalIp(mInitContext));
                }
            }
        }
        return url;
    }

    /**
     * Runs on the server thread; the launch waits until the task query answers.
     */
    private void remoteQvodPlay() {
        String play_path = mNplusPlayState.path;
        String hash = getHash(play_path);

        // Query current task status
        queryTaskIsCompleted(hash);
    }

    /**
     * A finished task is played over HTTP from this device; otherwise the raw path is sent with
     * the qvod play type. A null from fomartQvodPath is passed on as the play path.
     */
    private void performQvodPlay(boolean complete) {
        String play_path = mNplusPlayState.path;
        if (complete) {
            play_path = fomartQvodPath(play_path);
            startRemotePlayer(TYPE_HTTP_PLAY, play_path);
        } else {
            startRemotePlayer(TYPE_QVOD_PLAY, play_path);
        }
        
        Log.i(TAG, "performQvodPlay complete: " + complete + " path: " + play_path);
    }

    /**
     * Recreates the list if release nulled it. Null listeners are ignored, and the same listener
     * can be added twice.
     */
    public void addConnectListener(OnNplusConnectListener listener) {
        if (mConnectListener == null) {
            mConnectListener = new ArrayList<NplusManager.OnNplusConnectListener>();
        }

        if (listener != null) {
            mConnectListener.add(listener);
        }
    }

    public void removeConnectListener(OnNplusConnectListener listener) {
        if (mConnectListener != null) {
            mConnectListener.remove(listener);
        }
    }

    public void addPanelListener(OnNplusPanelListener listener) {
        if (mPanelListener == null) {
            mPanelListener = new ArrayList<NplusManager.OnNplusPanelListener>();
        }

        if (listener != null) {
            mPanelListener.add(listener);
        }
    }

    public void removePanelListener(OnNplusPanelListener listener) {
        if (mPanelListener != null) {
            mPanelListener.remove(listener);
        }
    }

    /**
     * Connected means an adapter exists and reports an attached peer ID.
     */
    public boolean isNplusConnect() {
        return mPeerClientAdapter != null && mPeerClientAdapter.getAttachedPeerID() != null;
    }

    public void onConfigChanged(Configuration newConfig) {
        if (isNplusPanelShowing()) {
            mNplusPanel.setWidthHeight(newConfig);
        }
    }

    /**
     * 销毁Nplus面板
     */
    public void destroyNplusPanel() {
        // Nulls the reference even when the panel was already hidden, so the next show builds a
        // new one.
        if (mNplusPanel != null) {
            if (mNplusPanel.isShowing()) {
                mNplusPanel.dismiss();
            }
            mNplusPanel = null;
        }
    }

    public boolean isNplusPanelShowing(){
        if (mNplusPanel != null && mNplusPanel.isShowing()) {
            Log.i(TAG, "NplusPanelShowing");
            return true;
        } else {
            Log.i(TAG, "NplusPanelNotShowing");
            return false;
        }
    }
    
    /**
     * Reports whether the last dismissal was a hide rather than an exit.
     */
    public boolean isNplusPanelHiding() {
        return mIsHidePanel;
    }   
    
    @Override
    public void onButtonClick(int id) {
        switch (id) {
            case R.id.nplus_hide:
                dismissPanel(NPLUS_PANEL_HIDE,0);
                break;
            case R.id.nplus_btn_stop:
                showExitNplusAlert();
                break;
            case R.id.nplus_btn_play_pause:
                // Flips the local flag and sends PLAY or PAUSE to match its new value.
                mNplusPlayState.isPlaying = !mNplusPlayState.isPlaying;
                mNplusPanel.setPlayState(mNplusPlayState.isPlaying);
                if (mNplusPlayState.isPlaying)
                    sendMsgToServerHandler(MSG_REMOTE_PLAY);
                else
                    sendMsgToServerHandler(MSG_REMOTE_PAUSE);
                break;
            case R.id.nplus_volume_reduce:
                // Both volume buttons clear the local mute flag before sending the step.
                mNplusPlayState.isMute = false;
                mNplusPanel.setMuteState(mNplusPlayState.isMute);
                sendMsgToServerHandler(MSG_REMOTE_VOLUME_DOWN);
                break;
            case R.id.nplus_volume_mute:
                mNplusPlayState.isMute = !mNplusPlayState.isMute;
                mNplusPanel.setMuteState(mNplusPlayState.isMute);
                // The message is taken from the main handler, but sendMessage retargets it to the
                // server handler, where case MSG_REMOTE_MUTE handles it.
                Message message = obtainMsgFromMainHandler(MSG_REMOTE_MUTE);
                message.arg1 = mNplusPlayState.isMute ? 1 : 0;
                sendMsgToServerHandler(message);
                break;
            case R.id.nplus_volume_increase:
                mNplusPlayState.isMute = false;
                mNplusPanel.setMuteState(mNplusPlayState.isMute);
                sendMsgToServerHandler(MSG_REMOTE_VOLUME_UP);
                break;
            case R.id.nplus_btn_local_play:
                // Returns to local playback from the last reported remote position.
                dismissPanel(NPLUS_PANEL_CONTINUE_PLAY, mNplusPlayState.playProgress);
                break;
            default:
                break;
        }
    }
    
    /**
     * Asks before stopping: confirm ends the remote session as REPLAY with the last reported
     * progress, and cancel leaves everything running.
     */
    private void showExitNplusAlert(){
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(mShowContext);
        customBuilder
                .setTitle(R.string.nplus_exit_title)
                .setMessage(R.string.nplus_exit_msg)
                .setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dismissPanel(NPLUS_PANEL_REPLAY, mNplusPlayState.playProgress);
                    }
                })
                .setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        customBuilder.create().show();
    }
        

    @Override
    public void onProgressChange(int progress) {
        Message message = obtainMsgFromServerHandler(MSG_REMOTE_SEEK);
        message.arg1 = progress;
        sendMsgToServerHandler(message);
    }

    /**
     * HIDE only closes the panel and leaves the remote player and HTTP server running. Any other
     * result queues an exit to the peer and, if a local file was served, a server stop, both on
     * the server thread in that order. In every case the panel is destroyed before listeners hear
     * the result.
     */
    private void dismissPanel(int result, int progress) {
        if (result == NPLUS_PANEL_HIDE){
            mIsHidePanel = true;
        } else {
            sendMsgToServerHandler(MSG_REMOTE_EXIT);
            
            if (mIsHttpServerStart) {
                sendMsgToServerHandler(MSG_STOP_LOCAL_HTTP);
            }
            
            mIsHidePanel = false;
        }
        destroyNplusPanel();
        notifyPanelDismiss(result, progress);
    }

    /**
     * Each main-handler helper creates the handler on first use, so any of them can be the first
     * call.
     */
    private Message obtainMsgFromMainHandler(int what) {
        if (mMainHandler == null) {
            initMainHandler();
        }

        return mMainHandler.obtainMessage(what);
    }

    private void sendMsgToMainHandler(int what) {
        if (mMainHandler == null) {
            initMainHandler();
        }

        mMainHandler.sendEmptyMessage(what);
    }

    private void sendMsgToMainHandler(Message msg) {
        if (mMainHandler == null) {
            initMainHandler();
        }

        mMainHandler.sendMessage(msg);
    }

    private void sendMsgToMainHandler(Message msg, long delay) {
        if (mMainHandler == null) {
            initMainHandler();
        }

        mMainHandler.sendMessageDelayed(msg, delay);
    }

    private void sendMsgToMainHandler(int what, long delay) {
        if (mMainHandler == null) {
            initMainHandler();
        }

        mMainHandler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * The server-handler helpers likewise start the HandlerThread on first use.
     */
    private Message obtainMsgFromServerHandler(int what) {
        if (mServerHandler == null) {
            initServerHandler();
        }

        return mServerHandler.obtainMessage(what);
    }

    private void sendMsgToServerHandler(int what) {
        if (mServerHandler == null) {
            initServerHandler();
        }

        mServerHandler.sendEmptyMessage(what);
    }

    private void sendMsgToServerHandler(Message msg) {
        if (mServerHandler == null) {
            initServerHandler();
        }

        mServerHandler.sendMessage(msg);
    }

    private void sendMsgToServerHandler(Message msg, long delay) {
        if (mServerHandler == null) {
            initServerHandler();
        }

        mServerHandler.sendMessageDelayed(msg, delay);
    }

    private void sendMsgToServerHandler(int what, long delay) {
        if (mServerHandler == null) {
            initServerHandler();
        }

        mServerHandler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * Handles peer state broadcasts. On detach, listeners hear of the disconnect, a showing panel
     * is disabled and the adapter is released, so the next connect fetches a new one. On attach, a
     * showing panel is enabled again, polling resumes and connect() checks the attachment again.
     */
    class NPlusServerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("QVOD_NSCREEN_EXTRA_PEER_STATE");
            if ("PEER_DETACH".equals(action)) {
                Log.d(TAG, "QVOD_NSCREEN_PEER_STATE_DETACH....");
                notifyConnect(false);
                if (isNplusPanelShowing()) {
                    mNplusPanel.setErrorTitle();
                    mNplusPanel.setEnable(false);
                    mNplusPlayState.isEnable = false;
                }
                if (mPeerClientAdapter != null) {
                    mPeerClientAdapter.release(mInitContext);
                    mPeerClientAdapter = null;
                }
            } else if ("PEER_ATTACH".equals(action)) {
                Log.d(TAG, "QVOD_NSCREEN_PEER_STATE_ATTACH....");
                if (isNplusPanelShowing()) {
                    mNplusPanel.setVideoName(mNplusPlayState.name);
                    mNplusPanel.setEnable(true);
                    mNplusPlayState.isEnable = true;
                    sendMsgToMainHandler(MSG_REFRESH_PROGRESS, REQUEST_PROGRESS_DELAY);
                }
                connect();
            }
        }
    }
}
