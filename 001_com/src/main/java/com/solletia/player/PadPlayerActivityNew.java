package com.solletia.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.nscreen.client.net.NanoHTTPD;
import com.solletia.player.core.p2p.P2pUtil;
import com.solletia.player.nplus.NplusManager;
import com.solletia.player.nplus.Utils;
import com.solletia.player.parcelable.VideoInfo;
import com.solletia.player.parcelable.VideoItemInfo;
import com.solletia.player.stat.ActionStat;
import com.solletia.player.stat.QvodStatService;
import com.solletia.player.util.DBUtil;
import com.solletia.player.util.FileUtility;
import com.solletia.player.util.HandlerService;
import com.solletia.player.util.IP2pService;
import com.solletia.player.util.Log;
import com.solletia.player.util.LrcService;
import com.solletia.player.util.P2pServiceUtils;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.util.QvodService;
import com.solletia.player.util.QvodTools;
import com.solletia.player.util.TaskBitInfor;
import com.solletia.player.util.db.MediaInfo;
import com.solletia.player.view.AbstractPlayerView;
import com.solletia.player.view.BothHandsPlayerView;
import com.solletia.player.view.CustomDialog;
import com.solletia.player.view.SingleHandPlayerView;
import com.solletia.player.vip.VipManager;
import com.solletia.player.vip.VipStatusChangedBroadcastReceiver;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the surface callbacks for the video surface, the control-view listener, and the
 * music/P2P player interfaces that PadPlayerService and the lyric services call back through.
 */
public class PadPlayerActivityNew extends Activity implements SurfaceHolder.Callback, // 播放表面视图回调
		AbstractPlayerView.OnViewListener, // 播放界面监听
		IMusicPlayer, IQvodPlayer {

	public static final String TAG = "PadPlayerActivityNew";
	/**
	 * Dialog id handled only in onPrepareDialog, where it pauses playback and builds remote-play
	 * data for the current path.
	 */
	private static final int DIALOG_NPLUS_PANEL = 10000;
	/**
	 * 结束播放器返回码
	 */
	public static final int RESULT_FINISH_CODE = 36864;
	/**
	 * 播放器返回码
	 */
	public static final int RESULT_OK_CODE = 32768;
	/**
	 * 缓冲刷新
	 */
	public static final int REFRESH_BUFFER = 24576;
	/**
	 * Message what codes posted by the buffer timer task and handled in mPlayerHandler;
	 * REFRESH_BUFFER_TIME is the timer period in milliseconds.
	 */
	public static final int REFRESH_SPEED_BUTTON = 20480;
	public static final int REFRESH_BUFFER_TIME = 1000;
	public static final int REQUEST_CODE = 28672;
	public static final int DISAPPEAR_TIME = 4000;
	public static final String QVOD_HOST = "http://127.0.0.1:8031/";
	private static final int MSG_CONNECT_NPLUS_SERVER = 20000;
	/**
	 * Message what codes that mPlayerHandler turns into short toasts.
	 */
	public final static int SHOW_NETWORK_NOT_AVAILABLE_TOAST = 0x00010001;
	public final static int SHOW_PLAY_ERRO_TOAST = 0x00010002;
	/**
	 * <p>
	 * 播放出错，尝试继续播放标记
	 * </p>
	 */
	public static final int TYPE_CONTINUE_PLAY_ERROR = 20482;
	/**
	 * Type codes for continuePlay: normal continues the next playlist item from 0, error replays
	 * the current item from a start position.
	 */
	public static final int TYPE_CONTINUE_PLAY_NORMAL = 20481;
	/**
	 * Read in onCreate from the "play_from_outside" extra, which defaults to true when absent;
	 * external launches skip history positions, the finish receiver and the pause/detach logic in
	 * onPause.
	 */
	private boolean mPlayFromOutside = false;
	/**
	 * Binding token used to unbind in onDestroy; mP2pService is filled and cleared asynchronously
	 * by osc, so every use checks it for null.
	 */
	private P2pServiceUtils.ServiceToken mToken = null;
	private IP2pService mP2pService = null;
	/**
	 * Created and scheduled only when PLAYER_SERVICE_INIT arrives for an online path; stays null
	 * for local files.
	 */
	private Timer mBufferRefreshTimer = null;
	private String mMediaName = "";
	private WindowManager.LayoutParams mWindowLayoutParams;
	private Window mWindow;
	/**
	 * Task key for IP2pService calls, derived by setCurrentHash; while it is null the timer task
	 * does nothing.
	 */
	private String mCurrentHash = null;
	/**
	 * Surface bounds computed by setSurfaceviewPosition and forced onto the SurfaceView in the
	 * content view's onLayout; they may be negative or larger than the window in full-screen mode.
	 */
	private int mSurfaceviewLeft = 0, mSurfaceviewTop = 0,
			mSurfaceviewRight = 0, mSurfaceviewBottom = 0;
	private HandlerService mLrcHandlerService;
	private LrcService mLrcService;
	/**
	 * Index into mPlayList items; advanced on completion until the last item.
	 */
	private int mCurrPlayIndex = 0;

	/**
	 * Video size in pixels, 0 until VIDEO_WIDTH_HEIGHT arrives; while either is 0
	 * getSurfaceviewLayout falls back to a 4:3 box.
	 */
	private int mVideoWidth = 0;

	private int mVideoHeight = 0;

	/**
	 * Positions and duration in milliseconds; saveHistory divides them by 1000 because the table
	 * stores seconds.
	 */
	private int mCurrPosition = 0;
	private int mTotalDuration;
	private int mStartPosition = 0;
	private AbstractPlayerView mControlView;
	/**
	 * Display mode passed to getSurfaceviewLayout: 0 fit, 1 original size capped, 2 stretch to
	 * window, 3 fill and crop.
	 */
	private int mRatioMode = 0;
	/**
	 * 缓冲百分比
	 */
	private int mBufferPercent = 0;
	/**
	 * 下载速度
	 */
	private int mDownloadSpeed = 0;
	/**
	 * 加速下载速度
	 */
	private int mAccSpeed = -1;
	/**
	 * 本次开始使用的时间
	 */
	private long mStartTime = System.currentTimeMillis();

	/**
	 * Handler of PadPlayerService received in PLAYER_SERVICE_INIT; null before that and after
	 * onDestroy, and sendMessageToService silently drops messages then.
	 */
	private Handler mServiceHandler;
	/**
	 * Created once in the first surfaceCreated; later surface creations only hand it the new
	 * holder.
	 */
	private PadPlayerService mPlayerService;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;

	private RelativeLayout mContentView;

	private boolean mIsPlayOnline = false;
	/**
	 * 是否下载完成
	 */
	private boolean mIsDownloadComplete = false;
	/**
	 * 是否正在缓冲
	 */
	private boolean mOnBuffering = false;
	/**
	 * 是否会后台
	 */
	private boolean mIsBack = false;
	/**
	 * 是否已开始播放
	 */
	private boolean mIsStartPlay = false;
	/**
	 * 是否支持拖动
	 */
	private boolean mSeekable = true;
	/**
	 * 是否正在播放
	 */
	private boolean mIsPlaying = false;
	/**
	 * 是否播放出错
	 */
	private boolean mIsOnPlayerError = false;
	/**
	 * 是否播放的是音频
	 */
	private boolean mIsPlayAudio = false;
	/**
	 * 是否重播
	 */
	private boolean mIsReplay = false;
	/**
	 * 是否需要保存记录
	 */
	private boolean mIsNeedSave = true;
	/**
	 * Receivers created at runtime; each unregister in onDestroy is null-checked because onCreate
	 * may finish before some of them are registered.
	 */
	private BroadcastReceiver mNplusServerStateReceiver;
	private NplusManager.OnNplusPanelListener mPanelListener;
	private NplusManager.OnNplusConnectListener mConnectListener;
	private P2pServiceUtils mP2pServiceUtils = null;
	private BroadcastReceiver mCallReceiver = null;
	private BroadcastReceiver mScreenLockReceiver = null;
	private BroadcastReceiver mFinishPlayReceiver = null;
	/**
	 * mIsInPhoneState is set by the call receiver and blocks the automatic resume in
	 * surfaceCreated and onResume; mPrePlayerState records the user's last play/pause choice so
	 * audio resumes after a call only if the user had not paused it.
	 */
	private boolean mIsInPhoneState = false;
	private boolean mPrePlayerState = true;
	/**
	 * Playlist from the intent; resolveIntent always builds one on success, and playPathResolver
	 * and the completion handler index into it.
	 */
	private VideoInfo mPlayList;
	/**
	 * 记录播放路径
	 */
	private String mPlayPath;
	private DBUtil mDBUtil;
	/**
	 * VIP账号 登录状态变更广播接收器
	 */
	private VipStatusChangedBroadcastReceiver mVipStatusChangedRecv;
	/**
	 * Acceleration state captured just before setTaskStatus(false) pauses the task and reapplied
	 * by setTaskStatus(true).
	 */
	private boolean mIsAcc = false;
	private int mLastOrientation = 0;
	/**
	 * Order matters: resolveIntent fills mPlayList, playPathResolver derives mPlayPath from it,
	 * and init needs mPlayPath to choose hardware or software decoding.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a playable source the activity ends before views or receivers exist; onDestroy's
		// null checks then skip the receivers.
		if (!resolveIntent()) {
			finish();
			return;
		}

		mDBUtil = DBUtil.getInstance(this.getApplicationContext());
		mWindow = getWindow();
		mWindowLayoutParams = mWindow.getAttributes();
		mP2pServiceUtils = new P2pServiceUtils();
		mPlayFromOutside = getIntent().getBooleanExtra("play_from_outside", true);
		// 外部调用
		if (mPlayFromOutside) {
			// Tells any running internal player instance, which registered mFinishPlayReceiver, to
			// send PLAYER_KEY_BACK to its service before this one starts.
			Intent finisnPlayIntent = new Intent(
					"QVODPLAYER.FINISH_PLAYE_ACTIVITY_ACTION");
			sendBroadcast(finisnPlayIntent);
			PadPlayerService.waitp2p = true;
			startService(new Intent(PadPlayerActivityNew.this, QvodService.class));
			// 得到位置，播放位置小于0 从头开始播放
			mStartPosition = getIntent().getIntExtra(
					"play_position", 0);
			// Negative positions start from the beginning, for example -500 becomes 0; this value
			// replaces the "start_progress" extra read in resolveIntent.
			mStartPosition = mStartPosition >= 0 ? mStartPosition : 0;
		}

		playPathResolver();
		init();

		registerVipBroadcast();

		ActionStat.getInstance(PadPlayerActivityNew.this)
				.setActionStat(4); // 播放开始
		// N-screen listeners are registered last; onDestroy removes them through disConnectNPlus.
		connectNplus();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Landscape is requested first; initLrcService switches audio to sensor orientation. The
	 * surface is added into the content view before the control overlay, and initLrcService runs
	 * after initControlView because it calls mControlView.
	 */
	private void init() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		initContentView();
		initSufaceView();
		initControlView();
		initBroadcast();
		initLrcService();
		// The skip step is stored as a string of seconds and converted to milliseconds, so "10"
		// gives 10000; a non-numeric value makes Integer.valueOf throw.
		int skipTime = Integer.valueOf(PlayerApplication.mSettings.getString(
				"Forward_Rewind_Step_Time",
				PadSettingActivity.DEFAULT_SKIP_TIME));
		mControlView.setBackOrForwardTime(skipTime * 1000);
	}

	private void initContentView() {
		// After the normal layout pass, the surface is placed at the explicit bounds, so in mode 3
		// it can hang outside the window. For example, window width 1280 and surface width 1600
		// give left -160.
		mContentView = new RelativeLayout(this) {
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				super.onLayout(changed, l, t, r, b);
				mSurfaceView.layout(mSurfaceviewLeft, mSurfaceviewTop,
						mSurfaceviewRight, mSurfaceviewBottom);
			}
		};
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mContentView.setBackgroundColor(0xff000000);
		setContentView(mContentView, layoutParams);
	}

	private void initControlView() {
		String style = PlayerApplication.mSettings.getString(
				"play_display_style",
				"0");
		boolean isTab = PlayerApplication.mSettings.getBoolean(
				"isTab", false);
		// The single-hand layout is used only when style is "1" and the device is not marked as a
		// tablet; every other combination gets the two-hands layout.
		if (style.equals("1") && !isTab) {
			mControlView = (SingleHandPlayerView) View.inflate(this,
					R.layout.pad_player_layout_single_hand, null);
		} else {
			mControlView = (BothHandsPlayerView) View.inflate(this,
					R.layout.pad_player_layout, null);
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Added through addContentView so the controls sit above the black content view and its
		// surface.
		addContentView(mControlView, layoutParams);
		mControlView.setOnViewListener(this);

	}

	private void initSufaceView() {
		mSurfaceView = new SurfaceView(this);
		// Uses the current mRatioMode; computing the params also sets the mSurfaceview* bounds as
		// a side effect.
		RelativeLayout.LayoutParams layoutParams = getSurfaceviewLayout(mRatioMode);
		mContentView.addView(mSurfaceView, layoutParams);
		boolean useHardDecode = PlayerApplication.mSettings.getBoolean(
				"Hard_Decoding", true);
		// Hardware decoding needs both the setting and QvodTools.canHardDecode for this path.
		// After a playback error it is forced off, and the result is kept in a static flag on
		// PlayerAdapterActivity.
		if (useHardDecode && !QvodTools.canHardDecode(mPlayPath)) {
			useHardDecode = false;
		}
		if (useHardDecode) {
			PlayerAdapterActivity.isHardDecoding = true;
		} else {
			PlayerAdapterActivity.isHardDecoding = false;
		}
		//播放出错则不使用硬解码
		if (mIsOnPlayerError) {
			PlayerAdapterActivity.isHardDecoding = false;
		}
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Hardware decoding uses a push-buffer surface, software decoding a normal one.
		if (PlayerAdapterActivity.isHardDecoding) {
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} else {
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		}
	}

	private void initLrcService() {
		// For audio, lyric services are created only once, even across playlist changes; the
		// surface is stretched (mode 2) and orientation follows the sensor.
		if (mIsPlayAudio) {
			if (mLrcService == null) {
				mLrcService = new LrcService(this, this);
				mLrcHandlerService = new HandlerService(this, this);
			}
			mRatioMode = 2;
			setScreenMode(mRatioMode);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		mControlView.setIsPlayAudio(mIsPlayAudio);
	}

	private void initBroadcast() {
		// Only internal launches announce the start; the P2P binding completes asynchronously
		// through osc.
		if (!mPlayFromOutside) {
			Intent playerStarted = new Intent("QVODPLAYER.PLAYER_STARTED_ACTION");
			sendBroadcast(playerStarted);
		}
		mToken = mP2pServiceUtils.bindToService(this, osc);
		if (mToken == null) {
		}
		// 来电监听
		mCallReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// For audio, idle resumes only if the user had not paused it, and ringing or
				// off-hook pauses. For video, only the phone flag is updated.
				if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					switch (tm.getCallState()) {
					case TelephonyManager.CALL_STATE_IDLE: // 无话务状态
						if (isAudio() && mPrePlayerState)
							playStatusChanged(257);
						mIsInPhoneState = false;
						break;
					case TelephonyManager.CALL_STATE_RINGING: // 响铃
						if (isAudio())
							playStatusChanged(258);
						mIsInPhoneState = true;
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK: // 通话状态
						if (isAudio())
							playStatusChanged(258);
						mIsInPhoneState = true;
						break;
					default:
						break;
					}
				}
			}
		};

		// 锁屏监听
		mScreenLockReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Turning the screen on sends PLAYER_KEY_BACK to the service; screen off is
				// ignored.
				if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					sendMessageToService(PadPlayerEvent.PLAYER_KEY_BACK);
				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				}
			}
		};

		// Only internal launches listen for the finish action; an external launch sends that
		// action in onCreate, so an older internal player backs out.
		if (!mPlayFromOutside) {
			// 播放器finish广播监听
			mFinishPlayReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(
							"QVODPLAYER.FINISH_PLAYE_ACTIVITY_ACTION")) {
						Log.d(TAG,
								"PadPlayerEvent.QVOD_PLAYER_ACTION_FINISH_PLAYE_ACTIVITY --------");
						sendMessageToService(PadPlayerEvent.PLAYER_KEY_BACK);
					}
				}
			};
			IntentFilter finishPlayFilter = new IntentFilter(
					"QVODPLAYER.FINISH_PLAYE_ACTIVITY_ACTION");
			registerReceiver(mFinishPlayReceiver, finishPlayFilter);
		}
		// 来电监听广播
		IntentFilter callFilter = new IntentFilter(
				"android.intent.action.PHONE_STATE");
		registerReceiver(mCallReceiver, callFilter);
		// 锁屏广播，监听锁屏解屏幕事件
		IntentFilter screenLockFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenLockFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenLockReceiver, screenLockFilter);

	}

	/**
	 * Returns false when there is neither an "OBJ" parcel nor a data URI, when a content query
	 * throws, or when a seed file cannot be parsed; the two last cases also show a toast.
	 */
	private boolean resolveIntent() {
		boolean isSuccess = false;
		Intent intent = getIntent();
		mIsReplay = intent.getBooleanExtra("isReplay", false);
		mIsNeedSave = intent.getBooleanExtra("isNeedSave", true);
		mStartPosition = intent.getIntExtra("start_progress", 0);
		Bundle bundle = intent.getExtras();
		if (bundle == null || bundle.getParcelable("OBJ") == null) {
			Uri uri = intent.getData();
			if (uri == null) {
				isSuccess = false;
			} else {
				String scheme = uri.getScheme();
				String playPath = "";
				String strUrlString = uri.toString().trim();
				if (scheme != null && scheme.equals("content")) { // 根据ContentResolver获取Uri的真实路径
					ContentResolver resolver = getContentResolver();
					Cursor cursor = null;
					try {
						cursor = resolver.query(uri, new String[] { "_data" },
								null, null, null);
						if (cursor != null) {
							if (cursor.getCount() != 0) {
								if (cursor.moveToFirst()) {
									playPath = "file://"
											+ cursor.getString(0);
								}
							}
							if (cursor != null && !cursor.isClosed()) {
								cursor.close();
							}
						}
					} catch (Exception e) {
						Toast.makeText(PadPlayerActivityNew.this,
								R.string.play_error, Toast.LENGTH_SHORT).show();
						return false;
					}
				} else if (strUrlString.startsWith("file://")
						&& strUrlString.endsWith(".qsed")) {
					playPath = QvodTools.parsePlayPathFromQvodSeedFile(URLDecoder
							.decode(strUrlString));
					if (playPath == null) {
						Toast.makeText(PadPlayerActivityNew.this,
								R.string.text_can_not_parse_seed_file,
								Toast.LENGTH_SHORT).show();
						return false;
					}
					ActionStat.getInstance(PadPlayerActivityNew.this)
							.setActionStat(35);
				} else {
					// Any other URI is used as its decoded string, for example a plain http or
					// rtsp address.
					playPath = URLDecoder.decode(uri.toString());
				}
				if (playPath != null && playPath.startsWith("qvod://")) {
					playPath = PadPlayerService.qvodUrlToHttpUrl(playPath);

				}
				if (playPath != null
						&& (playPath.startsWith(QVOD_HOST) || playPath
								.startsWith("qvod://"))) {

					mIsPlayOnline = true;
				}
				// Builds a one-item playlist named after the last path segment. The start index
				// comes from the "startIndex" extra, default 0.
				mPlayList = new VideoInfo();
				mPlayList.setStartIndex(intent.getIntExtra(
						"startIndex", 0));
				VideoItemInfo videoItemInfo = new VideoItemInfo();
				videoItemInfo.setMovieName(new File(playPath).getName());
				videoItemInfo.setMediaURL(playPath);
				mPlayList.getVideoItemInfos().add(videoItemInfo);
				isSuccess = true;
			}
		} else {
			// In the parcel branch, mPlayPath is the raw URL; playPathResolver later replaces it
			// with the resolved form.
			mPlayList = (VideoInfo) bundle.getParcelable("OBJ");
			if (mPlayList != null) {
				mCurrPlayIndex = mPlayList.getStartIndex();
				mPlayPath = mPlayList.getVideoItemInfos().get(mCurrPlayIndex)
						.getMediaURL();
				mIsPlayOnline = mPlayPath != null
						&& (mPlayPath.startsWith(QVOD_HOST) || mPlayPath.startsWith("qvod://"));
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		}
		return isSuccess;
	}

	/**
	 * Resolves the start item. Audio is file type 2 from FileUtility. For video from internal
	 * launches, a replay starts at 0; otherwise a non-positive start position is replaced by the
	 * history position.
	 */
	private void playPathResolver() {

		mCurrPlayIndex = mPlayList.getStartIndex();
		mPlayPath = playPathResolver(mPlayList.getVideoItemInfos()
				.get(mCurrPlayIndex).getMediaURL());
		Log.e(TAG, "mPlayPath: " + mPlayPath);

		if (mPlayPath == null) {
			finish();
		} else {
			int fileType = FileUtility.getFileType(mPlayPath);
			if (fileType == 2) {
				mIsPlayAudio = true;
				ActionStat.getInstance(PadPlayerActivityNew.this).setActionStat(
						34);
			} else {
				if (!mPlayFromOutside) {
					if (mIsReplay) {
						mStartPosition = 0;
					} else {
						if (mStartPosition <= 0) {
							mStartPosition = getHistoryPosition();
						}
					}
				}
			}
			// The display name is later handed to the N-screen remote-play calls.
			mMediaName = Utils.getVideoName(mPlayPath);
		}
	}

	/**
	 * Resets seekability, then handles the path by prefix (case-insensitive). For a QVOD_HOST URL,
	 * the segment after the first slash following the host is the hash sent with stat 260; for
	 * example, host + "a/H/name" splits into ["a","H","name"] and uses "H".
	 */
	private String playPathResolver(String playPath) {
		mSeekable = true;
		if (playPath.toLowerCase().startsWith("http://")) {
			if (playPath.toLowerCase().startsWith(QVOD_HOST)) {
				sendStat(260, P2pUtil
						.httpHash2QvodHash(playPath.substring(
								QVOD_HOST.length()).split("/")[1]));
				ActionStat.getInstance(PadPlayerActivityNew.this).setActionStat(
						36);
			}
		} else if (playPath.toLowerCase().startsWith("file://")) {
			playPath = playPath.substring(7);
			sendStat(261);
		} else if (playPath.toLowerCase().startsWith("rtmp")
				|| playPath.toLowerCase().startsWith("rtsp")
				|| playPath.toLowerCase().startsWith("mms")
				|| playPath.toLowerCase().startsWith("mmst")
				|| playPath.toLowerCase().startsWith("mmsh"))// 流媒体不可随意拉动
		{
			// Streaming protocols are marked non-seekable.
			mSeekable = false;
		}
		return playPath;
	}

	private void setCurrentHash() {
		if (mPlayPath != null && mPlayPath.startsWith(QVOD_HOST)) {
			String hash = mPlayPath.substring(mPlayPath.indexOf(QVOD_HOST)
					+ QVOD_HOST.length());
			if (hash.contains("/")) {
				String[] content = hash.split("/");
				if (content != null && content.length == 3
						&& content[1].length() == 40) {
					mCurrentHash = P2pUtil.httpHash2QvodHash(content[1]);
				}
			}
		} else if (mPlayPath != null && mPlayPath.startsWith("qvod://")) {
			int index = mPlayPath.indexOf('|');
			String hash = mPlayPath.substring(index + 1, index + 1 + 40);
			mCurrentHash = hash;
		}
	}

	/**
	 * Each stat is a separate start of QvodStatService carrying "type" and an optional "data"
	 * string.
	 */
	private void sendStat(int type, String data) {

		Intent intent = new Intent(PadPlayerActivityNew.this,
				QvodStatService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("data", data);
		intent.putExtras(bundle);
		startService(intent);
	}

	private void sendStat(int type) {
		sendStat(type, null);
	}

	/**
	 * Setting new layout params triggers a layout pass, and onLayout then applies the bounds
	 * computed alongside them.
	 */
	private void setScreenMode(int screenMode) {
		mSurfaceView.setLayoutParams(getSurfaceviewLayout(screenMode));
	}

	/**
	 * Centres the box in the display. For example, window 1280x720 and surface 960x720 give left
	 * 160, top 0, right 1120, bottom 720; a box larger than the window gets negative left or top.
	 */
	private void setSurfaceviewPosition(int surfaceViewWidth,
			int surfaceViewHeight) {
		int windowHeight = getWindowManager().getDefaultDisplay().getHeight();
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		mSurfaceviewLeft = (windowWidth - surfaceViewWidth) / 2;
		mSurfaceviewTop = (windowHeight - surfaceViewHeight) / 2;
		mSurfaceviewRight = mSurfaceviewLeft + surfaceViewWidth;
		mSurfaceviewBottom = mSurfaceviewTop + surfaceViewHeight;
	}

	/**
	 * All math is integer and multiplies before dividing. The examples below use a 640x480 video
	 * in a 1280x720 window; with an unknown size the box is 4:3, min(960,1280)=960 by
	 * min(960,720)=720.
	 */
	private RelativeLayout.LayoutParams getSurfaceviewLayout(int screenMode) {
		int surfaceViewWidth = 0;
		int surfaceViewHeight = 0;
		int windowHeight = getWindowManager().getDefaultDisplay().getHeight();
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		switch (screenMode) {
		case 0: // 默认模式
			// Fits inside the window: width min(640*720/480=960, 1280)=960, height
			// min(480*1280/640=960, 720)=720, giving 960x720.
			if (mVideoHeight <= 0 || mVideoWidth <= 0) {
				surfaceViewWidth = Math.min(windowHeight * 4 / 3, windowWidth);// 视频宽高未获取，采用默认比例4:3
				surfaceViewHeight = Math.min(windowWidth * 3 / 4, windowHeight);
			} else {
				surfaceViewWidth = Math.min(mVideoWidth * windowHeight
						/ mVideoHeight, windowWidth); // 适应高度，放大至屏幕大小，宽度超出后按照超出大少等比例缩小
				surfaceViewHeight = Math.min(mVideoHeight * windowWidth
						/ mVideoWidth, windowHeight);
			}
			break;

		case 1: // 原始模式
			// Like mode 0 but never larger than the video itself: min(960,640)=640 by
			// min(720,480)=480.
			if (mVideoHeight <= 0 || mVideoWidth <= 0) {
				surfaceViewWidth = Math.min(windowHeight * 4 / 3, windowWidth);// 视频宽高未获取，采用默认比例4:3
				surfaceViewHeight = Math.min(windowWidth * 3 / 4, windowHeight);
			} else {
				surfaceViewWidth = Math
						.min(Math.min(mVideoWidth * windowHeight / mVideoHeight,
								windowWidth), mVideoWidth); // 适应高放大至屏幕大小，
															// 但不能超过视频宽高
				surfaceViewHeight = Math.min(Math.min(mVideoHeight
						* windowWidth / mVideoWidth, windowHeight), mVideoHeight);
			}
			break;

		case 2: // 拉伸至窗口大小
			surfaceViewWidth = windowWidth;
			surfaceViewHeight = windowHeight;
			break;
		case 3: // 全屏模式
			// Fills the window and crops: max(960,1280)=1280 by max(960,720)=960, so top becomes
			// (720-960)/2 = -120.
			if (mVideoHeight <= 0 || mVideoWidth <= 0) {
				surfaceViewWidth = Math.min(windowHeight * 4 / 3, windowWidth);// 视频宽高未获取，采用默认比例4:3
				surfaceViewHeight = Math.min(windowWidth * 3 / 4, windowHeight);
			} else {
				surfaceViewWidth = Math.max(mVideoWidth * windowHeight
						/ mVideoHeight, windowWidth); // 适应高放大至屏幕大小，
				// 宽度不足时按照等比例放大至填满屏幕
				surfaceViewHeight = Math.max(mVideoHeight * windowWidth
						/ mVideoWidth, windowHeight);
			}
			break;
		default:
			surfaceViewWidth = Math.min(windowHeight * 4 / 3, windowWidth);// 保证宽高比例
			surfaceViewHeight = Math.min(windowWidth * 3 / 4, windowHeight);
			break;
		}
		setSurfaceviewPosition(surfaceViewWidth, surfaceViewHeight);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				surfaceViewWidth, surfaceViewHeight);
		// The centring rule is overridden anyway by the explicit bounds in onLayout.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		return layoutParams;
	}

	/**
	 * Used after a playback error. setContentView replaces the window content, which also drops
	 * the control overlay, so the existing control view is added back. The new surface is built
	 * with software decoding, and surfaceChanged then replays.
	 */
	private void reInitLayout() {
		initContentView();
		initSufaceView();
		addContentView(mControlView, mControlView.getLayoutParams());
		mPlayerService.setSurfaceHolder(mSurfaceHolder);
	}

	/**
	 * Does nothing for an empty path. The normal type continues from 0; the error type replays
	 * from the history position for internal launches, or from mStartPosition otherwise.
	 */
	private void continuePlay(int type) {
		if (!mPlayPath.equals("")) {
			mIsPlaying = false;
			mControlView.setIsPlaying(false);
			switch (type) {
			case TYPE_CONTINUE_PLAY_NORMAL:
				sendMessageToService(PadPlayerEvent.PLAYER_PLAY_CONTINUE, mPlayPath, 0);
				break;
			case TYPE_CONTINUE_PLAY_ERROR:
				if (!mPlayFromOutside) {
					mStartPosition = getHistoryPosition();
				}
				sendMessageToService(PadPlayerEvent.PLAYER_REPLAY,
						mPlayPath, mStartPosition);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Resumes 3 seconds early. For example, 120 s played of 600 s gives 117000 ms. Anything at or
	 * under 3 s, or at or past the duration, gives 0, so finished items restart.
	 */
	private int getHistoryPosition() {
		int[] position = getPlayedDurationFromHistory(mPlayPath);
		return (position != null && position[0] > 3 * 1000 && position[0] < position[1]) ? position[0] - 3 * 1000
				: 0;
	}

	/**
	 * Reads the first matching T_HISTORY row's columns 3 and 4 as seconds and converts them to
	 * milliseconds. It returns {0, 0} when there is no row, never null.
	 */
	private int[] getPlayedDurationFromHistory(String path) {
		int playedDuration = 0;
		int duration = 0;
		Cursor cursor = mDBUtil.query("T_HISTORY", null, "moviePath=?", new String[] { path }, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// 数据库里的存是秒
				playedDuration = cursor.getInt(3) * 1000;
				duration = cursor.getInt(4) * 1000;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return new int[] { playedDuration, duration };
	}

	/**
	 * For example, 35% gives the buffer label plus "35%"; 0 gives the plain buffering label. The
	 * parentheses hold the download rate and, while accelerating, a blue "+rate" rendered through
	 * Html.fromHtml.
	 */
	private CharSequence formatBufferText() {

		StringBuilder buffer = new StringBuilder();

		if (mBufferPercent > 0) {
			buffer.append(getString(R.string.buffer));
			buffer.append(mBufferPercent).append("%");
		} else {
			buffer.append(getString(R.string.buffering));
		}
		buffer.append("(");
		buffer.append(QvodTools.parseDowloadRate(mDownloadSpeed));
		if (mAccSpeed > -1) {
			buffer.append("<font color='#4894fd'>");
			buffer.append("+");
			buffer.append(QvodTools.parseDowloadRate(mAccSpeed));
			buffer.append("</font>");
		}
		buffer.append(")");
		return Html.fromHtml(buffer.toString());

	}

	/**
	 * Acts only for online tasks with a known hash. Starting resumes the task and reapplies the
	 * saved acceleration. Stopping queries the task first so its acceleration state (status 1) is
	 * captured before the pause, and remote errors are ignored.
	 */
	private void setTaskStatus(boolean isStart) {
		if (mIsPlayOnline && mP2pService != null && mCurrentHash != null
				&& !mCurrentHash.equals("")) {
			try {
				if (isStart) {
					mP2pService.runTask(mCurrentHash);
					mP2pService.setVipTaskAccelerate(mCurrentHash, mIsAcc);
				} else {
					MediaInfo task = mP2pService.queryTask(mCurrentHash);
					mIsAcc = (task != null && task.getVipAccStatus() == 1) ? true
							: false;
					mP2pService.pauseTask(mCurrentHash);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Saves only after playback actually started and when the caller allowed it. Positions are
	 * stored in whole seconds, so 95500 ms becomes 95. The static flag asks the local file list to
	 * reload history.
	 */
	private void saveHistory() {
		if (mPlayPath != null && mPlayPath.contains("/") && mIsStartPlay && mIsNeedSave) {
			String moiveName = mPlayPath.substring(mPlayPath.lastIndexOf("/") + 1);
			int savePosition = mCurrPosition;
			String sql = "INSERT OR REPLACE INTO T_HISTORY(movieName, moviePath, durationTime, "
					+ "playProgress, createTime) VALUES(?, ?, ?, ?, ?)";
			try {
				String date = QvodTools.formatString(new Date(),"yyyy-MM-dd HH:mm:ss");
				// 数据库里的存是秒

				mDBUtil.execSQL(
						sql,
						new Object[] { moiveName, mPlayPath,
								mTotalDuration / 1000, savePosition / 1000,
								date });
			} catch (SQLException e) {
				Log.e(TAG, e.getMessage());
			}
			PadLocalFileActivityNew.isNeedRfreshHistory = true;
		}
	}

	/**
	 * Runs every second on the Timer thread and only posts results to mPlayerHandler. count
	 * selects the work: even ticks refresh the task bar while controls are visible, buffering
	 * ticks update the speed, and every 30th tick rechecks completion.
	 */
	private TimerTask mBufferRefreshTimerTask = new TimerTask() {
		int count = 0;
		boolean checkAcc = true;
		private int preSpeed = 0;

		@Override
		public void run() {

			if (mCurrentHash != null) {
				// 任务条刷新
				if (count % 2 == 0 && mP2pService != null && mIsPlayOnline && !mIsDownloadComplete
						&& mControlView.isShowing()) {

					TaskBitInfor taskBitInfor = null;
					try {
						taskBitInfor = mP2pService.queryBitInfo(mCurrentHash);

					} catch (RemoteException e) {
						e.printStackTrace();
						// A failed bit query returns before count++, so the next tick is even
						// again and retries.
						return;
					}
					if (taskBitInfor != null) {
						Message msg = Message.obtain(mPlayerHandler);
						msg.what = REFRESH_BUFFER;
						msg.obj = taskBitInfor;
						if (mPlayerHandler != null) {
							mPlayerHandler.sendMessage(msg);
						}

					}
					// 加速状态
					MediaInfo task = null;
					try {
						// The acceleration search is requested once per activity, on the first
						// refresh tick.
						if (checkAcc) {
							mP2pService.searchAccHash(mCurrentHash);
							checkAcc = false;
						}
						task = mP2pService.queryTask(mCurrentHash);

					} catch (RemoteException e) {
						e.printStackTrace();
					}

					boolean isShowSpeedUp = false;
					boolean isSpeeding = false;
					// The speed button appears only for internal launches with a logged-in VIP;
					// with no task info both flags stay false and the button is hidden.
					if (task != null && !mPlayFromOutside
							&& VipManager.isLogined()) {
						isShowSpeedUp = task.getVipAccExistFlag() == 1 ? true
								: false;
						isSpeeding = task.getVipAccStatus() == 1 ? true : false;
					}
					Message msg = Message.obtain(mPlayerHandler);
					msg.what = REFRESH_SPEED_BUTTON;
					msg.arg1 = isShowSpeedUp ? 1 : 0;
					msg.arg2 = isSpeeding ? 1 : 0;
					if (mPlayerHandler != null) {
						mPlayerHandler.sendMessage(msg);
					}
				}
				// 缓冲速度刷新
				if (mOnBuffering && mP2pService != null
						&& mIsPlayOnline) {
					
					try {
						MediaInfo infor = mP2pService.queryTask(mCurrentHash);
						if (infor != null
								&& infor.getDownloadRate() != preSpeed) {
							if (mPlayerHandler != null) {
								mDownloadSpeed = infor.getDownloadRate();
								if (infor.getVipAccStatus() == 1) {
									mAccSpeed = infor
											.getVipAccDownloadSpeed();
								} else {
									mAccSpeed = -1;
								}
								Message message = mPlayerHandler
										.obtainMessage(PadPlayerEvent.PLAYER_BUFFERING);
								message.obj = new Object[] { mBufferPercent };
								mPlayerHandler.sendMessage(message);
							}
							preSpeed = infor.getDownloadRate();
						}
						// 已经下载完成
						if (infor != null && infor.getDownloadStatus() == 6
								&& !mIsDownloadComplete) {
							mIsDownloadComplete = true;
							Handler handler = mPlayerHandler;
							if (handler != null) {
								handler.sendEmptyMessage(702);
							}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				// 心跳判断下载完成
				if (count % 30 == 0 && mP2pService != null && mIsPlayOnline
						&& !mIsDownloadComplete) {
					try {
						MediaInfo infor = mP2pService.queryTask(mCurrentHash);
						if (infor != null && infor.getDownloadStatus() == 6) {
							mIsDownloadComplete = true;
							Handler handler = mPlayerHandler;
							if (handler != null) {
								handler.sendEmptyMessage(702);
							}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				count++;
			}

		}
	};

	// Service p2pService
	private ServiceConnection osc = new ServiceConnection() {
		// 当绑定时
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// Called on binding; the service is null until then, and the timer, setTaskStatus and
			// the getters all tolerate that.
			mP2pService = IP2pService.Stub.asInterface(service);
		}

		// 当Disconnect 时
		public void onServiceDisconnected(ComponentName classname) {
			mP2pService = null;
		};
	};

	/**
	 * Runs on the UI thread and receives both PadPlayerService events and timer results. Payloads
	 * arrive as Object[] built by the sender, for example {Integer percent}.
	 */
	private Handler mPlayerHandler = new Handler() {

		private int attemptCount = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case PadPlayerEvent.PLAYER_BUFFERING:
				if (!mIsDownloadComplete) {
					mBufferPercent = (Integer) ((Object[]) msg.obj)[0];
					mControlView.updateBufferingView(formatBufferText());
				}
				break;
			// For a three-item list at index 2, 2 >= 2, so the completion dialog is shown and
			// mIsBack stops onPause from pausing. Otherwise it advances, re-resolves path, hash,
			// audio flag and lyrics, then continues the next item from 0.
			case PadPlayerEvent.PLAYER_ON_COMPLETION:
				mCurrPosition = mTotalDuration;
				mIsPlaying = false;
				if (mCurrPlayIndex >= mPlayList.getVideoItemInfos().size() - 1) {
					mIsBack = true;
					showDialog(PadPlayerEvent.DIALOG_ON_COMPLETION_INFO);
				} else {
					mCurrPlayIndex++;
					mPlayList.setStartIndex(mCurrPlayIndex);
					mPlayPath = playPathResolver(mPlayList.getVideoItemInfos().get(mCurrPlayIndex).getMediaURL());
					mCurrentHash = null;
					setCurrentHash();
					mIsPlayAudio = FileUtility.getFileType(mPlayPath) == 2;
					initLrcService();
					continuePlay(TYPE_CONTINUE_PLAY_NORMAL);
				}
				break;
			case PadPlayerEvent.PLAYER_START:
				mIsStartPlay = true;
				mIsPlaying = true;
				mTotalDuration = (Integer) ((Object[]) msg.obj)[0];
				// A duration of 0 or less, as with a live stream, disables seeking and leaves the
				// total unset on the control view.
				if (mTotalDuration <= 0) {
					mSeekable = false;
				} else {
					mControlView.setTotalDuration(mTotalDuration);
				}
				mCurrPosition = mStartPosition;
				mControlView.setProgress(mCurrPosition);
				mControlView.setIsPrepared(true);
				mControlView.setIsPlaying(true);

				break;
			case PadPlayerEvent.DIALOG_NO_ENOUGH_SPACE_ERROR:
				showDialog(PadPlayerEvent.DIALOG_NO_ENOUGH_SPACE_ERROR);
				break;
			case PadPlayerEvent.PLAYER_PROGRESS:
				// Progress is ignored while paused or while the user drags the bar, so the drag
				// position is not overwritten.
				if (mIsPlaying && !mControlView.isProgressBarTouching()) {
					mCurrPosition = (Integer) ((Object[]) msg.obj)[0];
					mControlView.setProgress(mCurrPosition);
				}
				break;

			case 701:
				// Message 701 opens the buffering view once per stall, starting at 0%; it is
				// skipped after the download completes.
				if (!mOnBuffering && !mIsDownloadComplete) {
					mOnBuffering = true;
					mBufferPercent = 0;
					mControlView.showBufferingView(formatBufferText());
				}
				break;
			case 702:
				mControlView.dismissBufferingView();
				mOnBuffering = false;
				break;

			case PadPlayerEvent.VIDEO_WIDTH_HEIGHT:
				// Video orientation follows the aspect ratio: 1280x720 locks landscape, 720x1280
				// portrait. Audio keeps sensor orientation. The surface is then resized with the
				// real size.
				mVideoWidth = (Integer) ((Object[]) msg.obj)[0];
				mVideoHeight = (Integer) ((Object[]) msg.obj)[1];
				if (!mIsPlayAudio) {
					if (mVideoWidth > mVideoHeight) {
						mLastOrientation = Configuration.ORIENTATION_LANDSCAPE;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						mLastOrientation = Configuration.ORIENTATION_PORTRAIT;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
				setScreenMode(mRatioMode);

				break;
			case PadPlayerEvent.PLAYER_ON_ERROR:
				// 若播放时有Error出现，关闭硬解码方式播放
				mIsOnPlayerError = true;
				reInitLayout();
				Log.i(TAG, "play Error");
				break;
			case PadPlayerEvent.PLAYER_RELEASE:
				Log.i(TAG, "RELEASE");
				int errorCode = (Integer) ((Object[]) msg.obj)[0];
				// Codes -36 and -38 end without saving history, -38 with an error toast. Every
				// other code saves, and every case finishes the activity.
				switch (errorCode) {
				case -36:
					mIsBack = true;
					break;
				case -38:
					mIsBack = true;
					Toast.makeText(PadPlayerActivityNew.this,
							R.string.play_error, Toast.LENGTH_LONG).show();
					break;
				default:
					saveHistory();
					break;
				}
				finish();
				break;
			case PadPlayerEvent.PLAYER_SERVICE_INIT:

				// Only now can commands reach the service. Online paths first derive the hash and
				// start polling at once with a one-second period, then PLAYER_INIT passes the path
				// and the start position in milliseconds.
				mServiceHandler = (Handler) ((Object[]) msg.obj)[0];
				if (mPlayPath != null) {
					if (mPlayPath.startsWith("qvod://") || mPlayPath.startsWith(QVOD_HOST)) { // 查询进度
						setCurrentHash();
						mBufferRefreshTimer = new Timer();
						mBufferRefreshTimer.scheduleAtFixedRate(
								mBufferRefreshTimerTask, 0,
								REFRESH_BUFFER_TIME);
						startService(new Intent(PadPlayerActivityNew.this,
								QvodService.class));
					}

					sendMessageToService(PadPlayerEvent.PLAYER_INIT, mPlayPath, mStartPosition);
				}
				break;

			case PadPlayerEvent.PLAYER_RELAYOUT_LYRIC:
				reLayoutLyric();
				break;
			case PadPlayerActivityNew.SHOW_NETWORK_NOT_AVAILABLE_TOAST:
				Toast.makeText(PadPlayerActivityNew.this,
						R.string.dialog_network_not_available,
						Toast.LENGTH_SHORT).show();
				break;
			case PadPlayerActivityNew.SHOW_PLAY_ERRO_TOAST:
				Toast.makeText(PadPlayerActivityNew.this, R.string.play_error,
						Toast.LENGTH_SHORT).show();
				break;
			case REFRESH_BUFFER:
				// 任务条刷新
				mControlView.setBufferProress((TaskBitInfor) msg.obj);
				break;
			case REFRESH_SPEED_BUTTON:
				// Action stat 16 is recorded when acceleration is shown and active, 17 otherwise.
				boolean isShow = msg.arg1 == 1 ? true : false;
				boolean isSpeeding = msg.arg2 == 1 ? true : false;
				mControlView.setIsShowSpeedUp(isShow);
				mControlView.setIsSpeeding(isSpeeding);
				if (isShow && isSpeeding) {
					ActionStat.getInstance(PadPlayerActivityNew.this)
							.setActionStat(16);
				} else {
					ActionStat.getInstance(PadPlayerActivityNew.this)
							.setActionStat(17);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The first surface creates the service; for online tasks not yet complete, the service is
		// told to control buffering and the buffering view opens immediately.
		if (mPlayerService == null) {
			mPlayerService = new PadPlayerService(this, mPlayerHandler,
					mSurfaceHolder, mPlayPath, this, this);
			if (mIsPlayOnline && !mIsDownloadComplete && mPlayerHandler != null) {
				sendMessageToService(
						PadPlayerEvent.PLAYER_PLAY_SELF_CONTROL_BUFFERING_EVNET, true);
				mPlayerHandler
						.sendEmptyMessage(701);
			}

		} else {

			// Later surfaces, after returning to the foreground, are handed to the existing
			// service, and playback resumes unless a call is active.
			mSurfaceHolder = mSurfaceView.getHolder();
			mPlayerService.setSurfaceHolder(mSurfaceHolder);
			if (!mIsInPhoneState) {
				playStatusChanged(257);
				mControlView.showControlView();
				ActionStat.getInstance(PadPlayerActivityNew.this).setActionStat(
						4);
			}
			// If the N-screen panel is still open, the resume above is undone 200 ms later with a
			// pause.
			if(NplusManager.getInstance(getApplicationContext()).isNplusPanelShowing()){
				// 停止播放
				mPlayerHandler.postDelayed(new Runnable() {					
					@Override
					public void run() {
						sendMessageToService(PadPlayerEvent.PLAYER_PAUSE);
						mIsPlaying = false;
						mControlView.setPlayStatus(258);
						// 正在连接远程服务器暂停
						ActionStat.getInstance(PadPlayerActivityNew.this).setActionStat(5);
					}
				}, 200);
			
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Wakes any thread the service parked on IPlayer.LOCK waiting for a surface, then clears
		// its flag.
		if (PadPlayerService.isWaiting) {
			synchronized (IPlayer.LOCK) {
				IPlayer.LOCK.notifyAll();
			}
			PadPlayerService.isWaiting = false;
		}
		//播放出错后继续播放
		if (mIsOnPlayerError) {
			continuePlay(TYPE_CONTINUE_PLAY_ERROR);
			mIsOnPlayerError = false;
		}
		setScreenMode(mRatioMode);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() is not called here; back marks mIsBack and asks the service to stop, and the
		// activity finishes in the PLAYER_RELEASE case. Every key is reported handled, so default
		// key handling does not run.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mIsBack = true;
			sendMessageToService(PadPlayerEvent.PLAYER_KEY_BACK);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys act only after playback has started.
			if (mIsStartPlay) {
				mControlView.raiseVolume();
				mControlView.setIsControling(true);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (mIsStartPlay) {
				mControlView.lowerVolume();
				mControlView.setIsControling(true);
			}
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotation recomputes the surface box for the new window size before the control view
		// adapts.
		super.onConfigurationChanged(newConfig);
		setScreenMode(mRatioMode);
		mControlView.onOrientationChanged(newConfig.orientation);
	}

	@Override
	protected void onRestart() {
		Log.i(TAG, "onRestart");
		super.onRestart();
	}

	@Override
	protected void onPause() {
		// Applies only to internal video not ended by back. A playing service is paused and
		// detached; one still starting is marked as in the background and told to back out.
		if (!mIsBack && mPlayPath != null && !mIsPlayAudio && !mPlayFromOutside) {
			mIsPlaying = false;
			if (mPlayerService != null && mPlayerService.isStartPlaying()) {
				sendMessageToService(PadPlayerEvent.PLAYER_PAUSE);
				mControlView.setPlayStatus(258);
				sendMessageToService(PadPlayerEvent.PLAYER_PLAY_DETACH);
			} else if (mPlayerService != null) {
				// service的onPause
				mPlayerService.setIsOnBackground(true);
				sendMessageToService(PadPlayerEvent.PLAYER_KEY_BACK);
			}
			// Use time is measured from mStartTime, which onResume resets, so each foreground
			// stretch is counted once.
			long useTime = System.currentTimeMillis() - mStartTime;
			QvodTools.saveUseTime(useTime);
			ActionStat.getInstance(PadPlayerActivityNew.this).setActionStat(
					5);
		}
		// External launches always back out when paused.
		if (mPlayFromOutside) {
			sendMessageToService(PadPlayerEvent.PLAYER_KEY_BACK);
			long useTime = System.currentTimeMillis() - mStartTime;
			QvodTools.saveUseTime(useTime);
			ActionStat.getInstance(PadPlayerActivityNew.this).setActionStat(
					5);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the service does not exist yet, because the surface has not been
		// created, so only the timer start is reset.
		if (mPlayerService != null) {
			mPlayerService.setIsOnBackground(false);
			mSurfaceHolder = mSurfaceView.getHolder();
			mPlayerService.setSurfaceHolder(mSurfaceHolder);
			if (!mIsInPhoneState) {
				mControlView.setPlayStatus(257);
				mControlView.showControlView();
				Log.i(TAG, "onResume mIsInPhoneState = " + mIsInPhoneState);
				playStatusChanged(257);
			}
		}
		mStartTime = System.currentTimeMillis();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// Teardown cancels the timer task and timer before nulling mPlayerHandler, and removes
		// pending messages so nothing reaches released views.
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		disConnectNPlus();
		if (mCallReceiver != null) {
			unregisterReceiver(mCallReceiver);
		}
		if (mScreenLockReceiver != null) {
			unregisterReceiver(mScreenLockReceiver);
		}
		if (mFinishPlayReceiver != null) {
			unregisterReceiver(mFinishPlayReceiver);
		}

		if (mBufferRefreshTimerTask != null) {
			mBufferRefreshTimerTask.cancel();
			mBufferRefreshTimerTask = null;
		}
		if (mBufferRefreshTimer != null) {
			mBufferRefreshTimer.cancel();
			mBufferRefreshTimer = null;
		}
		if (mSurfaceHolder != null) {
			mSurfaceHolder.removeCallback(this);
			mSurfaceHolder = null;
		}
		if (mServiceHandler != null) {
			mServiceHandler = null;
		}
		if (mPlayerHandler != null) {
			mPlayerHandler.removeCallbacksAndMessages(null);
			mPlayerHandler = null;
		}

		if (mPlayerService != null) {
			mPlayerService.setSurfaceHolder(null);
			mPlayerService = null;
		}

		if (mControlView != null) {
			mControlView.release();
		}
		if (mP2pServiceUtils != null) {
			if (mToken != null)
				mP2pServiceUtils.unbindFromService(mToken);
		}

		unRegistNplusServerStateReceiver();
		unRegisterVipBroadcast();

		ActionStat.getInstance(PadPlayerActivityNew.this).setActionStat(
				17);
		ActionStat.getInstance(PadPlayerActivityNew.this).setActionStat(
				5);
		// External launches ask for their P2P task to be stopped, flagged with "from_out_side".
		if (mPlayFromOutside) {
			Intent stopTaskIntent = new Intent(
					"QVODPLAYER.STOP_P2P_TASK_ACTION");
			stopTaskIntent.putExtra("from_out_side", true);
			sendBroadcast(stopTaskIntent);
		}
	}

	/**
	 * Only two dialog ids are built; any other id returns null. The completion dialog cannot be
	 * cancelled, and both buttons send PLAYER_KEY_BACK.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		int title = 0;
		int message = 0;
		int negativeButtonText = R.string.dialog_negative_button;

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		switch (id) {
		case PadPlayerEvent.DIALOG_ON_COMPLETION_INFO: {
			title = R.string.dialog_title_info;
			negativeButtonText = R.string.dialog_positive_button;
			message = R.string.media_player_dialog_on_completion;
			builder.setCancelable(false);
		}
			break;

		case PadPlayerEvent.DIALOG_NO_ENOUGH_SPACE_ERROR:
			title = R.string.auth_dialog_title_info;
			message = R.string.media_player_dialog_on_enough_space_error;
			break;
		default:
			return null;
		}

		builder.setTitle(title).setMessage(message)
				.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendMessageToService(PadPlayerEvent.PLAYER_KEY_BACK);
					}
				});

		return builder.create();
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		switch (id) {
		// Pauses, then chooses the remote mode by prefix: QVOD_HOST is P2P, other http is plain
		// HTTP, and anything else is served from a local HTTP server.
		case DIALOG_NPLUS_PANEL: {
			playStatusChanged(258);
			if (mPlayPath != null) {
				if (mPlayPath.startsWith(QVOD_HOST)) {
					remoteP2PPlay(mMediaName, mCurrPosition, mPlayPath);
				} else if (mPlayPath.startsWith("http://")) {
					remoteHttpPlay(mMediaName, mCurrPosition, mPlayPath);
				} else {
					remoteFilePlay(mMediaName, mCurrPosition, mPlayPath);
				}
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Play (257) and pause (258) for system-driven changes such as calls, the panel or resuming.
	 * It updates the control view but leaves mPrePlayerState untouched.
	 */
	private void playStatusChanged(int playStatus) {
		switch (playStatus) {
		case 257: {// 开始播放
			mIsPlaying = true;
			sendMessageToService(PadPlayerEvent.PLAYER_PLAY);
			mControlView.setPlayStatus(257);

			ActionStat.getInstance(PadPlayerActivityNew.this).setActionStat(
					4);
			break;
		}
		case 258: {// 暂停播放
			mIsPlaying = false;
			sendMessageToService(PadPlayerEvent.PLAYER_PAUSE);
			mControlView.setPlayStatus(258);

			ActionStat.getInstance(PadPlayerActivityNew.this).setActionStat(
					5);
			break;
		}
		}
	}

	@Override
	public void onProgressChanged(int progress) {
		// Sends the seek target in milliseconds. For audio, mLrcService exists because
		// initLrcService created it, and the lyrics are reset and redrawn for the new position.
		sendMessageToService(PadPlayerEvent.PLAYER_STOP_TRACKING_TOUCH, progress);
		if (isAudio()) {
			mPlayerService.setCanRefreshTime(true);
			mLrcService.resetParameter();
			mLrcService.refreshLRC();
		}
	}

	@Override
	public void onPlayStatusChanged(int playStatus) {
		// User-driven play/pause from the control view; unlike playStatusChanged it records the
		// choice in mPrePlayerState.
		switch (playStatus) {
		case 257: {// 开始播放
			mIsPlaying = true;
			mPrePlayerState = true;
			sendMessageToService(PadPlayerEvent.PLAYER_PLAY);

			ActionStat.getInstance(PadPlayerActivityNew.this).setActionStat(
					4);
			break;
		}
		case 258: {// 暂停播放
			mIsPlaying = false;
			mPrePlayerState = false;
			sendMessageToService(PadPlayerEvent.PLAYER_PAUSE);

			ActionStat.getInstance(PadPlayerActivityNew.this).setActionStat(
					5);
			break;
		}
		}
	}

	@Override
	public void onVideoRatioChanged(int type) {
		// Stored so later rotations, size updates and surface changes keep the chosen mode.
		mRatioMode = type;
		setScreenMode(mRatioMode);
	}

	@Override
	public void onForwardClick() {
		// Do nothing.
	}

	@Override
	public void onRewindClick() {
		// Do nothing.
	}

	@Override
	public void onPrevClick() {
		// Do nothing.
	}

	@Override
	public void onNextClick() {
		// Do nothing.
	}

	@Override
	public void onNPlusClick() {
		// Pauses locally, hands the media name, path and position to NplusManager, and pauses the
		// P2P task. The panel's dismiss callback resumes it.
		playStatusChanged(258);

		NplusManager.getInstance(getApplicationContext()).remotePlay(
				PadPlayerActivityNew.this, mMediaName, mPlayPath, mCurrPosition);
		setTaskStatus(false);
	}

	@Override
	public void onSpeedUpClick() {

		// Non-VIP users get a toast (0 means no VIP account, 2 means expired) and nothing changes.
		// With no user info it goes straight to the toggle.
		if (VipManager.getQvodUserInfor() != null
				&& VipManager.getQvodUserInfor().bIsVip != 1) {
			if (VipManager.getQvodUserInfor().bIsVip == 0) {
				Toast.makeText(PadPlayerActivityNew.this,
						R.string.player_vip_acc_need_open_vip_account,
						Toast.LENGTH_SHORT).show();
			} else if (VipManager.getQvodUserInfor().bIsVip == 2) {
				Toast.makeText(PadPlayerActivityNew.this,
						R.string.player_vip_expired, Toast.LENGTH_SHORT).show();
			}
			return;
		}

		if (mP2pService != null && mCurrentHash != null) {
			try {
				MediaInfo task = mP2pService.queryTask(mCurrentHash);
				if (task != null) {
					// Toggles acceleration from its current state: status 1 turns it off, anything
					// else turns it on.
					if (task.getVipAccStatus() == 1) {
						mP2pService.setVipTaskAccelerate(mCurrentHash, false);
					} else {
						mP2pService.setVipTaskAccelerate(mCurrentHash, true);
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public TextView getTxtLRC() {
		return mControlView.getMusicLyricsView();
	}

	@Override
	public LrcService getLs() {
		return mLrcService;
	}

	@Override
	public HandlerService getHs() {
		return mLrcHandlerService;
	}

	@Override
	public int getScreenOrantation() {
		// Returns a Configuration orientation constant, for example ORIENTATION_LANDSCAPE.
		return getResources().getConfiguration().orientation;
	}

	@Override
	public int getCurrentProgress() {
		return mCurrPosition;
	}

	@Override
	public boolean isAudio() {
		return mIsPlayAudio;
	}

	@Override
	public String getMediaPath() {
		return mPlayPath;
	}

	@Override
	public int getPlayIndex() {
		return mCurrPlayIndex;
	}

	@Override
	public void reLayoutLyric() {
		// Reapplies the window attributes captured in onCreate.
		mWindow.setAttributes(mWindowLayoutParams);
	}

	@Override
	public int getPlayMusicCount() {
		// Returns 0 when no playlist exists.
		return mPlayList == null ? 0 : mPlayList.getVideoItemInfos().size();
	}

	@Override
	public int getDownloadSpeed() {
		// Returns 0 when the service is not bound, no task matches the hash, or the remote call
		// fails.
		if (mP2pService != null) {
			try {
				MediaInfo infor = mP2pService.queryTask(mCurrentHash);
				if (infor != null) {
					return infor.getDownloadRate();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public int setFileIndexPosition(long pos) {
		// Returns -1 when the service is not bound or the remote call fails.
		if (mP2pService != null) {
			try {
				return mP2pService.setFileIndexPosition(mCurrentHash, pos);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * The varargs are passed as one Object[] in obj, which the service unpacks by index, for
	 * example (PLAYER_INIT, path, position). Nothing is sent before PLAYER_SERVICE_INIT or after
	 * onDestroy.
	 */
	private void sendMessageToService(int what, Object... byMsg) {
		if (mServiceHandler != null) {
			Message message = mServiceHandler.obtainMessage(what, byMsg);
			mServiceHandler.sendMessage(message);
		}
	}

	private void registNplusServerStateReceiver() {
		mNplusServerStateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String peerState = intent
						.getStringExtra("QVOD_NSCREEN_EXTRA_PEER_STATE");
				// Detach hides the N+ button; attach shows it only for video.
				if ("PEER_DETACH"
						.equals(peerState)) {
					mControlView.setIsShowNPlus(false);
				} else if ("PEER_ATTACH"
						.equals(peerState)) {
					if (mIsPlayAudio) {
						mControlView.setIsShowNPlus(false);
					} else {
						mControlView.setIsShowNPlus(true);
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(
				"QVOD.NSCREEN.ACTION.STATE_CHANGE");
		registerReceiver(mNplusServerStateReceiver, intentFilter);
	}

	private void unRegistNplusServerStateReceiver() {
		if (mNplusServerStateReceiver != null) {
			unregisterReceiver(mNplusServerStateReceiver);
		}
	}

	private void connectNplus() {

		Log.d(TAG, "" + "connectNplus....");
		mPanelListener = new NplusManager.OnNplusPanelListener() {
			@Override
			public void onNplusPanelShow() {
			}

			@Override
			public void onNplusPanelDissmiss(int result, int progress,
					String path) {
				/*
				 * 1.跳转进度并继续播放 2.继续播放 其他.停止播放
				 */
				if (result == 1) {
					PadPlayerActivityNew.this.onProgressChanged(progress);
					playStatusChanged(257);
					setTaskStatus(true);
				} else if (result == 2) {
					playStatusChanged(257);
					setTaskStatus(true);
				} else {
					mIsBack = true;
					sendMessageToService(PadPlayerEvent.PLAYER_KEY_BACK);
				}

			}
		};

		mConnectListener = new NplusManager.OnNplusConnectListener() {

			@Override
			public void onDisconnectted() {
				Log.i("NplusManager",
						"onDisconnectted: " + Thread.currentThread().getId());
				mControlView.setIsShowNPlus(false);
			}

			@Override
			public void onConnectted() {
				Log.i("NplusManager",
						"onConnectted: " + Thread.currentThread().getId());
				// The N+ button is shown on connect only for video.
				mControlView.setIsShowNPlus(!mIsPlayAudio);
			}
		};

		NplusManager.getInstance(getApplicationContext()).addPanelListener(
				mPanelListener);
		NplusManager.getInstance(getApplicationContext())
				.addConnectListener(mConnectListener);
		NplusManager.getInstance(getApplicationContext()).connect();
	}

	private void disConnectNPlus() {
		Log.d(TAG, "" + "disConnectNPlus....");
		// Closes the panel and removes the two listeners added in connectNplus.
		NplusManager.getInstance(getApplicationContext())
				.destroyNplusPanel();
		NplusManager.getInstance(getApplicationContext())
				.removePanelListener(mPanelListener);
		NplusManager.getInstance(getApplicationContext())
				.removeConnectListener(mConnectListener);
	}

	private String getLocalIp() {

		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		int ipAdd = wi.getIpAddress();
		// The Wi-Fi address integer holds the first octet in its lowest byte, so the bytes are
		// read from lowest to highest.
		String ip = ((ipAdd & 0xFF) + "." + ((ipAdd >> 8) & 0xFF) + "."
				+ ((ipAdd >> 16) & 0xFF) + "." + (ipAdd >> 24 & 0xFF));
		return ip;
	}

	private static String urlEncode(String url) {
		StringBuffer urlB = new StringBuffer();
		// Splits on "/" and space while keeping the delimiters. Slashes stay, spaces become "%20"
		// instead of URLEncoder's "+", and other parts are UTF-8 encoded, so "my movie.mp4"
		// becomes "my%20movie.mp4".
		StringTokenizer st = new StringTokenizer(url, "/ ", true);
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			if (tok.equals("/")) {
				urlB.append("/");
			} else if (tok.equals(" ")) {
				urlB.append("%20");
			} else {
				try {
					urlB.append(URLEncoder.encode(tok, "UTF-8"));
				} catch (UnsupportedEncodingException ex) {
				}
			}
		}
		return urlB.toString();
	}

	private void remoteFilePlay(final String videoName, final int videoPostion,
			final String filePath) {

		// Runs on a new thread because stopping and starting the HTTP server and probing ports can
		// block. It serves the file's parent directory, or "/" when there is none.
		new Thread() {
			@Override
			public void run() {
				Bundle vidoeInfo = new Bundle();
				vidoeInfo.putString("REMOTE_VIDEO_NAME", videoName);
				vidoeInfo.putString("REMOTE_VIDEO_POSITION",
						String.valueOf(videoPostion));

				int serverPort = 35535;
				NanoHTTPD.stopServer();
				File mediaFile = new File(filePath).getAbsoluteFile();
				File serverDir = mediaFile.getParentFile();
				if (serverDir == null) {
					serverDir = new File("/");
				}
				// 从1024开始寻找可用端口
				for (int startPort = 1024; startPort < 65535; startPort++) {
					try {
						NanoHTTPD.startServer(startPort, serverDir);
						serverPort = startPort;
						break;
					} catch (IOException ioe) {
					}
				}
				String videoUrl = String.format("http://%s:%d/%s",
						getLocalIp(), serverPort, urlEncode(mediaFile.getName()));
				vidoeInfo
						.putString("REMOTE_VIDEO_PATH", videoUrl);
				vidoeInfo.putString("REMOTE_PLAY_TYPE",
						"0");
			}
		}.start();
	}

	private void remoteP2PPlay(String videoName, int videoPostion,
			String p2pUrl) {
		// P2P URLs use play type "1"; remoteHttpPlay and remoteFilePlay use "0".
		Bundle vidoeInfo = new Bundle();
		vidoeInfo.putString("REMOTE_VIDEO_NAME", videoName);
		vidoeInfo.putString("REMOTE_VIDEO_POSITION",
				String.valueOf(videoPostion));
		vidoeInfo.putString("REMOTE_VIDEO_PATH", p2pUrl);
		vidoeInfo.putString("REMOTE_PLAY_TYPE",
				"1");
	}

	private void remoteHttpPlay(String videoName, int videoPostion,
			String httpUrl) {
		Bundle vidoeInfo = new Bundle();
		vidoeInfo.putString("REMOTE_VIDEO_NAME", videoName);
		vidoeInfo.putString("REMOTE_VIDEO_POSITION",
				String.valueOf(videoPostion));
		vidoeInfo.putString("REMOTE_VIDEO_PATH", httpUrl);
		vidoeInfo.putString("REMOTE_PLAY_TYPE",
				"0");
	}

	private void registerVipBroadcast() {
		// Offline logs out and starts an asynchronous login again. A forced logout logs out and
		// shows a toast only while this activity is in the foreground.
		mVipStatusChangedRecv = new VipStatusChangedBroadcastReceiver() {

			@Override
			public void onOffline() {
				VipManager.logout(PadPlayerActivityNew.this, mP2pService, false);
				VipManager.loginAsync(PadPlayerActivityNew.this, mP2pService,
						true);
			}

			@Override
			public void onForceLogout() {
				if (com.solletia.player.vip.util.Utils.isActivityForground(PadPlayerActivityNew.this)) {
					Toast.makeText(PadPlayerActivityNew.this,
							R.string.player_vip_force_logout, Toast.LENGTH_SHORT)
							.show();
				}
				VipManager
						.logout(PadPlayerActivityNew.this, mP2pService, true);
			}
		};
		IntentFilter filter = new IntentFilter("com.solletia.player.vip.force_logout");
		filter.addAction("com.solletia.player.vip.offline");
		registerReceiver(mVipStatusChangedRecv, filter);
	}

	private void unRegisterVipBroadcast() {
		// Unregisters only if registerVipBroadcast ran, which it does not when onCreate finishes
		// early.
		if (mVipStatusChangedRecv != null) {
			unregisterReceiver(mVipStatusChangedRecv);
		}
	}
}
