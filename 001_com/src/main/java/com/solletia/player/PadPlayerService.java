/*
 * Runs one media playback session for an activity. A private HandlerThread runs ServiceHandler,
 * which takes commands such as init, play, pause, seek, reload and back and applies them to an
 * IPlayer made by PlayerFactory, while this object receives all of that player's callbacks.
 * Results go back to the activity as messages on the handler passed in, with arguments packed into
 * an Object array. URLs on the local P2P prefix are first checked against the P2P service on a
 * worker thread; other URLs are prepared at once. A one-second timer reports progress and infers
 * buffering, lyric threads poll the lyric view while audio plays, and releaseMediaPlayer tears
 * everything down and quits the thread.
 */
package com.solletia.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.SurfaceHolder;

import com.solletia.player.core.p2p.P2pUtil;
import com.solletia.player.util.Common;
import com.solletia.player.util.DownloadTaskManager;
import com.solletia.player.util.IP2pService;
import com.solletia.player.util.JavaScriptUtil;
import com.solletia.player.util.Log;
import com.solletia.player.util.MediaInfoManager;
import com.solletia.player.util.MusicInfor;
import com.solletia.player.util.P2pServiceUtils;
import com.solletia.player.util.Qvod110;
import com.solletia.player.util.QvodTools;
import com.solletia.player.util.db.MediaInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Implements all seven IPlayer listener interfaces, so setListener can register this one object on
 * the player and setUnListener can clear it.
 */
public class PadPlayerService implements IPlayer.OnVideoSizeChangedListener,
		IPlayer.OnPreparedListener, IPlayer.OnCompletionListener,
		IPlayer.OnSeekCompleteListener, IPlayer.OnInfoListener,
		IPlayer.OnErrorListener, IPlayer.OnBufferingUpdateListener {
	public static final String TAG = "PadPlayerService";

	// Audio Format
	private final Pattern[] AUDIO_FORMAT = {
			Pattern.compile(".*\\.mp3$", Pattern.CASE_INSENSITIVE),
			Pattern.compile(".*\\.mp2$", Pattern.CASE_INSENSITIVE),
			Pattern.compile(".*\\.wma$", Pattern.CASE_INSENSITIVE),
			Pattern.compile(".*\\.aac$", Pattern.CASE_INSENSITIVE),
			Pattern.compile(".*\\.ogg$", Pattern.CASE_INSENSITIVE),
			Pattern.compile(".*\\.ra$", Pattern.CASE_INSENSITIVE),
			Pattern.compile(".*\\.wav$", Pattern.CASE_INSENSITIVE),
			Pattern.compile(".*\\.flac$", Pattern.CASE_INSENSITIVE),
			Pattern.compile(".*\\.ape$", Pattern.CASE_INSENSITIVE),
			Pattern.compile(".*\\.ac3$", Pattern.CASE_INSENSITIVE) };

	// MediaPlayer handlerThread
	public HandlerThread handlerThread;

	private Looper mLooper;

	/**
	 * Handler on handlerThread that runs the player commands; releaseMediaPlayer sets it to null,
	 * and postReleaseMediaPlayer checks for that before posting.
	 */
	private Handler mServiceHandler;

	// Media player interface
	public IPlayer mMediaPlayer;

	// Is play online media or not
	private boolean mIsPlayOnline = false;

	// Is on Background status(Home/Power/Dormancy etc)
	private boolean mIsOnBackgroundStatus = false;

	// Media playing url
	private String currentPlayUrl;

	// Media video width
	private int mVideoWidth;

	// Media video height
	private int mVideoHeight;

	// Media play configuration change duration
	private int configurationChangerDuration;

	// Media seek position
	private int seekPosition;

	// Start playing
	private boolean mIsVideoSizeKnown = false;
	/**
	 * Set by onPrepared. Playback starts only when this and mIsVideoSizeKnown are both true, in
	 * whichever of the two callbacks arrives second.
	 */
	private boolean mIsVideoReadyToBePlayed = false;

	/**
	 * Gates the timer task, which checks progress and buffering only while this is true; cleared
	 * on pause, completion, error and reload.
	 */
	private boolean mPlaying = false;

	// mp3Lrc
	private Timer mTimer = new Timer();
	/**
	 * Lyric display state used by pauseLrc, stopLrc and showLrc; it is kept apart from the media
	 * player's own state.
	 */
	public static final int STATUS_PLAY = 0;
	public static final int STATUS_STOP = 1;
	public static final int STATUS_PAUSE = 2;
	private int mPlayerStatus = STATUS_STOP;
	/**
	 * Play-list index whose lyrics are shown; a refresh thread exits when this index changes.
	 */
	private int CurrIndex = 0;
	private String strShownTitle = "";
	private String strArtist = "";
	private String strLRCPath = "";

	/**
	 * Loop condition of the lyric refresh threads; pauseLrc and stopLrc clear it to end them.
	 */
	private boolean CanRefreshTime = true;

	/**
	 * Each new refresh thread captures the incremented value and exits at its next check once a
	 * newer thread has raised it. It is volatile because the refresh threads read it.
	 */
	private volatile int mLrcRefreshId = 0;

	// Activity instance
	private Activity mContext;

	// Surface holder used for video display
	private SurfaceHolder mSurfaceHolder;

	// Music player instance
	private IMusicPlayer mMusicPlayer;

	// QplayerService interface
	private IQvodPlayer mQvodPlayer;

	// Handler
	private Handler mQPlayerHandler;

	/**
	 * Reused on every lyric call to carry MusicPath, Title, Artist and LrcPath to the lyric view.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * While true, the timer infers buffering for online NativePlayerN playback; startVideoPlayback
	 * clears it, and PLAYER_PLAY_SELF_CONTROL_BUFFERING_EVNET sets it.
	 */
	private boolean mIsSelfControlBuffer = true;

	/**
	 * About PadPlayerService initial
	 * 
	 * @param context
	 *            Activity instance
	 * @param handler
	 *            QplayerService handler
	 * @param surfaceHolder
	 *            surfaceview instance
	 * @param urlString
	 *            media url
	 * @param musicPlayer
	 *            music player instance
	 * @param qvodPlayer
	 *            QplayerService instance
	 */
	public PadPlayerService(Activity context, Handler handler,
			SurfaceHolder surfaceHolder, String urlString,
			IMusicPlayer musicPlayer, IQvodPlayer qvodPlayer) {
		mContext = context;
		mQPlayerHandler = handler;
		mSurfaceHolder = surfaceHolder;
		mMusicPlayer = musicPlayer;
		mQvodPlayer = qvodPlayer;

		// The decoder follows the activity's static isHardDecoding flag; onError may later swap in
		// the soft decoder.
		mMediaPlayer = PlayerFactory
				.getInstance(PlayerAdapterActivity.isHardDecoding);
		handlerThread = new HandlerThread("QPlayerServiceImproved");
		handlerThread.start();
		mLooper = handlerThread.getLooper();
		mServiceHandler = new ServiceHandler(mLooper);
		// Gives the command handler to the activity, packed as the single element of an Object
		// array, so it can send PLAYER_INIT and the later commands.
		sendMessageToPlayer(PadPlayerEvent.PLAYER_SERVICE_INIT, mServiceHandler);
		mMediaPlayer.setPlayerService(mQvodPlayer);
		// isWaiting is static, so this resets a value shared with any earlier instance.
		isWaiting = false;
		// The constructor URL only sets the online flag; the URL actually played arrives with
		// PLAYER_INIT.
		if (urlString != null
				&& urlString.startsWith("http://127.0.0.1:8031/")) {
			mIsPlayOnline = true;
		}
	}

	/**
	 * Only a NativePlayerN gets the new holder at once; other players pick it up on the next run,
	 * restart or reload.
	 */
	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		this.mSurfaceHolder = surfaceHolder;
		if (mMediaPlayer != null && mMediaPlayer instanceof NativePlayerN) {
			mMediaPlayer.setDisplay(mSurfaceHolder);
		}
	}

	/**
	 * Falls back to a fixed path when external storage is not mounted.
	 */
	public String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().toString();
		} else
			return "/mnt/nand/sdcard";
	}

	/**
	 * Called on the worker thread for PLAYER_INIT, after currentPlayUrl and seekPosition are set.
	 * It resets the size state, converts a qvod URL, registers listeners, starts the progress
	 * timer and prepares.
	 */
	public void run() {
		doCleanUp();
		// Only NativePlayer can use this method
		if (mMediaPlayer instanceof NativePlayer) {
			mMediaPlayer.setDisplay(mSurfaceHolder);
		}
		if (currentPlayUrl.toLowerCase().startsWith("qvod://")) {
			currentPlayUrl = qvodUrlToHttpUrl(currentPlayUrl);
		}
		if (currentPlayUrl != null
				&& currentPlayUrl.startsWith("http://127.0.0.1:8031/")) {
			mIsPlayOnline = true;
		}
		setListener();
		// A Timer cannot be scheduled again once cancelled, and a TimerTask can run on only one
		// schedule, so run can start playback only once per instance.
		mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
		mediaPlayerPrepare();
	}

	public static String qvodUrlToHttpUrl(String url) {
		StringBuilder sb = new StringBuilder();
		String filmsize = "";
		String mediaFormat = "";
		String mediaTitle = "";
		String hash = "";

		int index = url.indexOf('|');
		filmsize = url.substring(7, index);
		hash = url.substring(index + 1, index + 1 + 40);
		mediaTitle = url.substring(index + 1 + 40 + 1, url.lastIndexOf('|'));
		// The extension is split off only when the dot comes after the first character, so a title
		// like .mkv keeps its dot.
		if (mediaTitle.lastIndexOf('.') > 0) {
			mediaFormat = mediaTitle.substring(mediaTitle.lastIndexOf(".") + 1);
			mediaTitle = mediaTitle.substring(0, mediaTitle.lastIndexOf('.'));
		}

		String strHash = P2pUtil.qvodHash2HttpHash(hash);

		return sb.append("http://127.0.0.1:8031/").append(filmsize)
				.append("/").append(strHash).append("/").append(mediaTitle)
				.append(".").append(mediaFormat).toString();
	}

	/**
	 * A URL on the local P2P prefix goes through onLinePlayerPrepare, which checks the task first;
	 * any other URL is prepared at once.
	 */
	private void mediaPlayerPrepare() {
		if (currentPlayUrl.toLowerCase().startsWith("qvod://")) {
			currentPlayUrl = qvodUrlToHttpUrl(currentPlayUrl);
		}
		String url = currentPlayUrl;
		if (url != null && (url.startsWith("http://127.0.0.1:8031/"))) {
			// p2p task
			onLinePlayerPrepare();
		} else {
			playerPrepare();
		}
	}

	/**
	 * Reads the first path segment after the P2P prefix as the size, so prefix plus
	 * 1234/hash/movie.mkv gives 1234. Other URLs, or a segment that is not a number or does not
	 * fit in an int, give 0.
	 */
	private int getFileSize(String urlPath) {
		int filterSize = 0;
		boolean isp2pUrl = (null != urlPath) && (0 != urlPath.trim().length())
				&& urlPath.contains("/")
				&& urlPath.startsWith("http://127.0.0.1:8031/");

		if (isp2pUrl) {
			String[] strArray = urlPath.replace(
					"http://127.0.0.1:8031/", "").split("/");
			try {
				filterSize = Integer.parseInt(strArray[0]);
			} catch (Exception e) {

			}
		}
		return filterSize;
	}

	/**
	 * Static flags shared by all instances. waitp2p decides whether onLinePlayerPrepare waits for
	 * the P2P service to start.
	 */
	public static boolean waitp2p = false;
	public static boolean isWaiting = false;

	/**
	 * Audio URLs report no video size, so they are marked size-known up front; onPrepared then
	 * starts them. After asynchronous preparation begins, a P2P URL also broadcasts its hash,
	 * taken from the second path segment and converted back to qvod form.
	 */
	private void playerPrepare() {
		try {
			for (Pattern p : AUDIO_FORMAT) {
				if (p.matcher(currentPlayUrl).matches()) {
					mIsVideoSizeKnown = true;
					break;
				}
			}
			mMediaPlayer.setDataSource(currentPlayUrl);
			mMediaPlayer.prepareAsync();

			if (mContext == null || currentPlayUrl == null
					|| !currentPlayUrl.startsWith("http://127.0.0.1:8031/")) {
				return;
			}

			String info = currentPlayUrl
					.substring("http://127.0.0.1:8031/".length());
			String[] content = info.split("/");
			if (content != null && content.length >= 2) {
				String hash = content[1];

				// broadcast the hash of the p2p task being played
				Intent notifyIntent = new Intent(
						"QVODPLAYER.PLAY_FROM_P2P_TASK_ACTION");
				notifyIntent.putExtra("PLAY_HASH", P2pUtil.httpHash2QvodHash(hash));
				mContext.sendBroadcast(notifyIntent);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// The release is posted so the teardown runs on the worker thread, whichever thread
			// called playerPrepare.
			postReleaseMediaPlayer(-38);
		} catch (IllegalStateException e) {
			// State and null-pointer exceptions are only logged, and the player is left as it is.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			postReleaseMediaPlayer(-38);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binding token kept from bindToService until the worker thread unbinds in
	 * onLinePlayerPrepare.
	 */
	private P2pServiceUtils.ServiceToken mTempToken = null;

	/**
	 * Does nothing once mServiceHandler is null, so a release asked for after teardown is dropped.
	 */
	private void postReleaseMediaPlayer(final int generateErrorCode) {
		Handler handler = mServiceHandler;
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					releaseMediaPlayer(generateErrorCode);
				}
			});
		}
	}

	/**
	 * Binding is asynchronous. Once connected, the checks run on a new thread, so the remote calls
	 * and a possible seven-second wait stay off the callback thread.
	 */
	private void onLinePlayerPrepare() {
		final String url = currentPlayUrl;
		final P2pServiceUtils p2pUti = new P2pServiceUtils();
		mTempToken = p2pUti.bindToService(mContext, new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName classname,
					IBinder service) {
				final IP2pService mP2pService = IP2pService.Stub
						.asInterface(service);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// flag for sensitive word
						boolean isSensitiveWord = false;
						// flag for sensitive hash
						boolean isSensitiveHash = false;

						if (currentPlayUrl.toLowerCase().startsWith("http://127.0.0.1:8031/")) {
							boolean isP2pAlreadyStarted = false;
							try {
								isP2pAlreadyStarted = mP2pService
										.isP2pServiceStarted();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							// Waits only when the service has not started and waitp2p is set. It
							// first reports 701 (buffering start) and clears the flag, so later
							// playbacks skip the wait unless the flag is set again.
							if (isP2pAlreadyStarted || waitp2p == false)
								;
							else {
								waitp2p = false;
								try {
									sendMessageToPlayer(701);
									Thread.sleep(7000); // wait for 7 seconds
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						// A RemoteException leaves inf null, and the task is then handled like one
						// the service does not know.
						MediaInfo inf = null;
						String hash = null;
						try {
							hash = JavaScriptUtil.getRealHash(url);
							inf = mP2pService.queryTask(hash);

						} catch (RemoteException e) {
							e.printStackTrace();
						}
						try {
							// For an unknown task, a URL with no size releases with -38. With no
							// network, the activity shows a toast and the release uses -36.
							if (null == inf) { // task not known to the p2p service

								if (url.startsWith("http://127.0.0.1:8031/")
										&& getFileSize(url) == 0) {
									postReleaseMediaPlayer(-38);
									return;
								}

								boolean isNetworkAvaible = QvodTools
										.isNetworkAvailable(mContext);
								if (!isNetworkAvaible) {
									mQPlayerHandler
											.sendEmptyMessage(PadPlayerActivityNew.SHOW_NETWORK_NOT_AVAILABLE_TOAST);
									postReleaseMediaPlayer(-36);
									return;
								}

								Qvod110 qvod110 = Qvod110
										.getInstance(mContext);
								// Example: a URL ending in /movie.mkv gives the name movie, which
								// is checked against the sensitive-word list; the hash is checked
								// as well.
								String logName = null;
								if (url != null) {
									int index = url.lastIndexOf("/");
									if (index != -1) {
										logName = url
												.substring(index + 1);
										if (logName != null) {
											if (!logName.equals("")
													&& logName.lastIndexOf(".") != -1)
												logName = logName
														.substring(
																0,
																logName.lastIndexOf("."));
										}
									}
								}
								if (logName != null)
									isSensitiveWord = qvod110
											.isSensitiveWord(logName, mContext);
								if (hash != null)
									isSensitiveHash = qvod110.isSensitiveHash(
											hash, mContext);
							} else {
								// A task the service already knows still goes ahead without a
								// network; only the toast is shown.
								boolean isNetworkAvaible = QvodTools
										.isNetworkAvailable(mContext);
								if (!isNetworkAvaible) {
									mQPlayerHandler
											.sendEmptyMessage(PadPlayerActivityNew.SHOW_NETWORK_NOT_AVAILABLE_TOAST);
								}
							}
							// A match on either list releases with -38. Otherwise preparation is
							// posted to the activity's handler, so playerPrepare runs on that
							// handler's thread.
							if (isSensitiveWord || isSensitiveHash) {
								// stop player and this task
								postReleaseMediaPlayer(-38);
							} else {

								mQPlayerHandler.post(new Runnable() {
									@Override
									public void run() {
										playerPrepare();
										;
									}
								});
							}
						} finally {
							// Runs on every path, the early returns included, so the binding is
							// always dropped after the checks.
							try {
								p2pUti.unbindFromService(mTempToken);
								mTempToken = null;
							} catch (Exception e) {
							}
						}

					}
				}).start();
			}

			@Override
			public void onServiceDisconnected(ComponentName classname) {

			}
		});
	}

	/**
	 * Runs once both the prepared flag and the size flag hold. It sizes the surface, applies a
	 * pending seek, reports 702 (buffering end) for online play, then starts, pausing again at
	 * once if in the background. A pending configuration-change position is applied after start,
	 * and then duration, video size and, for audio, lyrics go to the activity.
	 */
	private void startVideoPlayback() {
		if (null != mSurfaceHolder) {
			mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		}
		if (seekPosition != 0) {
			mMediaPlayer.seekTo(seekPosition);
			seekPosition = 0;
		}
		if (mIsPlayOnline) {
			sendMessageToPlayer(702);
		}
		mMediaPlayer.start();
		// Playback has begun, so the timer's self-controlled buffering check for NativePlayerN
		// stops.
		mIsStartPlaying = true;
		mIsSelfControlBuffer = false;
		if (mIsOnBackgroundStatus) {
			mMediaPlayer.pause();
		}

		if (configurationChangerDuration != 0) {
			mMediaPlayer.seekTo(configurationChangerDuration);
			configurationChangerDuration = 0;
		}
		// Only mark as playing when not in background
		if (!mIsOnBackgroundStatus) {
			mPlaying = true;
		}
		int duration = mMediaPlayer.getDuration();
		int videoWidth = mMediaPlayer.getVideoWidth();
		int videoHeight = mMediaPlayer.getVideoHeight();
		// total time
		sendMessageToPlayer(PadPlayerEvent.PLAYER_START, duration);
		// scale size
		sendMessageToPlayer(PadPlayerEvent.VIDEO_WIDTH_HEIGHT, videoWidth,
				videoHeight);
		if (isPlayingAudio()) {
			map.put("MusicPath", mMusicPlayer.getMediaPath());
			showLrc(mMusicPlayer.getPlayIndex(), map);
		}
	}

	private void releaseMediaPlayer(int generateErrorCode) {
		doCleanUp();
		if (mTimer != null)
			mTimer.cancel();
		if (mTimerTask != null)
			mTimerTask.cancel();
		mTimer = null;
		mTimerTask = null;
		release();
		// Drops any posted work still queued, such as a second pending release, before the looper
		// quits.
		mServiceHandler.removeCallbacksAndMessages(PadPlayerService.this);
		// playback error
		sendMessageToPlayer(PadPlayerEvent.PLAYER_RELEASE,
				generateErrorCode);
		handlerThread.getLooper().quit();
		handlerThread = null;
		mServiceHandler = null;
	}

	/**
	 * Clears the size and prepared flags so the next prepare waits for both callbacks again.
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	/**
	 * Listeners are removed before release, so no callback from the released player reaches this
	 * object.
	 */
	private void release() {
		if (mMediaPlayer != null) {
			setUnListener();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void onVideoSizeChanged(IPlayer mp, int width, int height) {
		// Zero sizes are ignored, so audio relies on the flag set in playerPrepare.
		if (width == 0 || height == 0) {
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		if (mMediaPlayer instanceof NativePlayerN) {
			isWaiting = true;
		}
		if (mSurfaceHolder != null) {
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		}
		// Starts playback here only if onPrepared has already run; otherwise onPrepared starts it.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	@Override
	public void onPrepared(IPlayer mp) {
		mIsVideoReadyToBePlayed = true;
		// The seek here resets seekPosition to 0, so the seek check in startVideoPlayback does not
		// repeat it.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			if (seekPosition != 0) {
				mMediaPlayer.seekTo(seekPosition);
				seekPosition = 0;
			}
			startVideoPlayback();
		}
	}

	@Override
	public void onCompletion(IPlayer mp) {
		mPlaying = false;
		sendMessageToPlayer(PadPlayerEvent.PLAYER_ON_COMPLETION);
	}

	@Override
	public void onSeekComplete(IPlayer mp) {
		sendMessageToPlayer(PadPlayerEvent.PLAYER_ON_SEEK_COMPLETION);
	}

	@Override
	public boolean onInfo(IPlayer mp, int what, int extra) {
		switch (what) {
		// Code 2 tears down with code 0. Codes 701, 702 and 39321 are passed to the activity
		// unchanged, and false is returned for every code.
		case 2:
			releaseMediaPlayer(0);
			break;
		case 701: // buffering start
			sendMessageToPlayer(701);
			break;
		case 702: // buffering end
			sendMessageToPlayer(702);
			break;
		case 39321:
			sendMessageToPlayer(39321);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onError(IPlayer mp, int what, int extra) {
		mPlaying = false;
		switch (what) {
		// These codes swap in a soft-decoding player with fresh listeners and send
		// PLAYER_ON_ERROR; nothing is prepared on the new player here.
		case -4:
		case 1:
		case 201:
			// fall back to the soft decoding player
			release();
			mMediaPlayer = PlayerFactory.getInstance(false);
			setListener();
			sendMessageToPlayer(PadPlayerEvent.PLAYER_ON_ERROR);
			break;
		// When DownloadTaskManager.errortype is 9999, the flag is reset and the no-space dialog
		// message is sent; otherwise the code falls through to a release.
		case -38:
			if (DownloadTaskManager.errortype == 9999) {
				DownloadTaskManager.errortype = 0;
				sendMessageToPlayer(PadPlayerEvent.DIALOG_NO_ENOUGH_SPACE_ERROR);
				break;
			}
		default:
			releaseMediaPlayer(what);
			break;
		}
		// Returning true marks every error as handled.
		return true;
	}

	@Override
	public void onBufferingUpdate(IPlayer player, int percent) {
		sendMessageToPlayer(PadPlayerEvent.PLAYER_BUFFERING, percent);
	}

	/**
	 * Listeners belong to a player instance, so this must run again whenever the player is
	 * replaced, as onError does.
	 */
	private void setListener() {
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnSeekCompleteListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
	}

	private void setUnListener() {
		mMediaPlayer.setOnVideoSizeChangedListener(null);
		mMediaPlayer.setOnPreparedListener(null);
		mMediaPlayer.setOnCompletionListener(null);
		mMediaPlayer.setOnSeekCompleteListener(null);
		mMediaPlayer.setOnInfoListener(null);
		mMediaPlayer.setOnErrorListener(null);
		mMediaPlayer.setOnBufferingUpdateListener(null);
	}

	/**
	 * Varargs are packed into msg.obj as an Object array, so receivers read arguments by index; a
	 * call with no arguments sends an empty array.
	 */
	private void sendMessageToPlayer(int msgId, Object... objs) {
		Message msg = mQPlayerHandler.obtainMessage(msgId, objs);
		mQPlayerHandler.sendMessage(msg);
	}

	/**
	 * Runs on handlerThread. Commands that carry arguments read them by index from the Object
	 * array in msg.obj.
	 */
	private class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Passed to reset. It stays true except for a configuration change, which falls
			// through with it set to false.
			boolean isPlayGone = true;
			switch (msg.what) {
			// Play task
			case PadPlayerEvent.PLAYER_INIT:
				currentPlayUrl = (String) ((Object[]) msg.obj)[0];
				seekPosition = (Integer) ((Object[]) msg.obj)[1];
				PadPlayerService.this.run();
				break;
			// Update display, then replay
			case PadPlayerEvent.PLAYER_RESTART:
				// Rebinds the display and then falls through to the play case.
				mMediaPlayer.setDisplay(mSurfaceHolder);
			// Play task
			case PadPlayerEvent.PLAYER_PLAY:
				mPlaying = true;
				if (isPlayingAudio()) {
					map.put("MusicPath", mMusicPlayer.getMediaPath());
					showLrc(mMusicPlayer.getPlayIndex(), map);
				}
				mMediaPlayer.restart();

				break;
			// Pause task
			case PadPlayerEvent.PLAYER_PAUSE:
				mPlaying = false;
				mMediaPlayer.pause();
				if (isPlayingAudio()) {
					pauseLrc();
				}
				break;
			// Pause task
			case PadPlayerEvent.PLAYER_START_TRACKING_TOUCH:
				if (isPlayingAudio()) {
					pauseLrc();
				}
				break;
			// Seek task
			case PadPlayerEvent.PLAYER_STOP_TRACKING_TOUCH:
				// For online NativePlayer playback, buffering start is reported before the seek;
				// the timer sends 702 once the position moves.
				if (mMediaPlayer instanceof NativePlayer && mIsPlayOnline) {
					sendMessageToPlayer(701);
				}
				mMediaPlayer.seekTo(((Integer) ((Object[]) msg.obj)[0]));
				break;
			// Change task
			case PadPlayerEvent.PLAYER_CONFIGURATION_CHANGED:
				// Both cases reload the URL and keep the position in configurationChangerDuration,
				// which startVideoPlayback applies after start.
				isPlayGone = false;
			case PadPlayerEvent.PLAYER_PLAY_CONTINUE:
				mPlaying = false;
				mMediaPlayer.reset(isPlayGone);
				mMediaPlayer.setDisplay(mSurfaceHolder);
				currentPlayUrl = (String) ((Object[]) msg.obj)[0];
				configurationChangerDuration = (Integer) ((Object[]) msg.obj)[1];

				doCleanUp();
				mediaPlayerPrepare();
				if (isPlayingAudio()) {
					map.put("MusicPath", mMusicPlayer.getMediaPath());
					// stopLrc puts the state to STOP, so showLrc reloads the lyrics even when the
					// index is unchanged.
					stopLrc();
					showLrc(mMusicPlayer.getPlayIndex(), map);
				}
				break;
			// Stop Task
			case PadPlayerEvent.PLAYER_KEY_BACK:
				// A NativePlayerN is closed before the shared teardown.
				if (mMediaPlayer instanceof NativePlayerN) {
					mMediaPlayer.close();
					releaseMediaPlayer(0);
				} else {
					releaseMediaPlayer(0);
				}
				if (isPlayingAudio()) {
					stopLrc();
				}
				;
				break;
			// Change task
			case PadPlayerEvent.PLAYER_REPLAY:
				// Works like continue, but the position goes into seekPosition and is applied
				// before start; isPlayGone is true here.
				mPlaying = false;
				mMediaPlayer.reset(isPlayGone);
				mMediaPlayer.setDisplay(mSurfaceHolder);
				currentPlayUrl = (String) ((Object[]) msg.obj)[0];
				seekPosition = (Integer) ((Object[]) msg.obj)[1];
				doCleanUp();
				mediaPlayerPrepare();
				if (isPlayingAudio()) {
					map.put("MusicPath", mMusicPlayer.getMediaPath());
					showLrc(mMusicPlayer.getPlayIndex(), map);
				}
				break;
			case PadPlayerEvent.PLAYER_PLAY_DETACH:
				mMediaPlayer.playerDetach();
				break;
			case PadPlayerEvent.PLAYER_PLAY_SELF_CONTROL_BUFFERING_EVNET:
				mIsSelfControlBuffer = (Boolean) ((Object[]) msg.obj)[0];
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Acts only in PLAY. Clearing CanRefreshTime ends the refresh thread, and a later showLrc with
	 * the same index resumes it.
	 */
	public void pauseLrc() {
		if (mPlayerStatus == STATUS_PLAY) {
			CanRefreshTime = false;
			mPlayerStatus = STATUS_PAUSE;
			if (strShownTitle == null)
				strShownTitle = "";
			if (strArtist == null)
				strArtist = "";
		}
	}

	/**
	 * Setting STOP makes the next showLrc reload lyrics even for the same index.
	 */
	public void stopLrc() {
		if (mPlayerStatus != STATUS_STOP) {
			CanRefreshTime = false;
			mPlayerStatus = STATUS_STOP;

		}
	}

	/**
	 * After a pause with the same index, only polling resumes. In STOP, or for a new index, it
	 * looks up title and artist, finds the .lrc path, configures the lyric view and asks the
	 * activity to relayout. While already playing the same index it does nothing, and any
	 * exception sets the state to STOP.
	 */
	public void showLrc(int newIndex, Map<String, String> map) {
		try {
			if (mPlayerStatus == STATUS_PAUSE && this.CurrIndex == newIndex) {
				CanRefreshTime = true;
				mPlayerStatus = STATUS_PLAY;
				final int refreshId = ++mLrcRefreshId;
				new Thread() {
					public void run() {
						int _index = CurrIndex;
						// Each refresh thread ends once CanRefreshTime is cleared, the play
						// index changes or a newer refresh thread starts, ticking every 250 ms.
						while (CanRefreshTime && _index == CurrIndex
								&& refreshId == mLrcRefreshId) {
							try {
								mMusicPlayer.getLs().refreshLRC();
								Thread.sleep(250);
							} catch (Exception e) {
								if (e.getMessage() != null) {
									Log.w(Common.LOGCAT_TAG, e.getMessage());
								} else {
									e.printStackTrace();
								}
							}
						}
					}
				}.start();
			} else if ((mPlayerStatus == STATUS_STOP)
					|| (this.CurrIndex != newIndex)) {
				// With no stored info, the title falls back to the file name, so /music/song.mp3
				// gives song.
				MusicInfor minfor = MediaInfoManager.getMusicInfor(
						map.get("MusicPath"), mContext);
				if (minfor == null) {
					minfor = new MusicInfor();
					minfor.setTitle(getMp3FileName(map.get("MusicPath")));
				}

				CurrIndex = newIndex;
				CanRefreshTime = true;
				mPlayerStatus = STATUS_PLAY;
				strShownTitle = minfor.getTitle();
				strArtist = minfor.getArtist();
				map.put("Title", strShownTitle);
				map.put("Artist", strArtist);
				String strPath = (map.get("MusicPath"));
				strLRCPath = getLrcPath(strPath);
				map.put("LrcPath", strLRCPath);
				mMusicPlayer.getLs().setStrLRCPath(map, minfor);
				// lyric configured
				sendMessageToPlayer(PadPlayerEvent.PLAYER_RELAYOUT_LYRIC);
				// Raising the id makes any older refresh thread exit at its next check.
				final int refreshId = ++mLrcRefreshId;
				new Thread() {
					public void run() {
						int _index = CurrIndex;
						while (CanRefreshTime && _index == CurrIndex
								&& refreshId == mLrcRefreshId) {
							try {
								mMusicPlayer.getLs().refreshLRC();
								Thread.sleep(250);
							} catch (Exception e) {
								if (e.getMessage() != null) {
									Log.w(Common.LOGCAT_TAG, e.getMessage());
								} else {
									e.printStackTrace();
								}
							}
						}
					}
				}.start();
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.w(Common.LOGCAT_TAG, e.getMessage());
			} else {
				e.printStackTrace();
			}
			mPlayerStatus = STATUS_STOP;
		}
	}

	/**
	 * show next music lyc
	 * 
	 * @param isNext
	 *            is next or not
	 */
	public void showNextLyc(boolean isNext, Map<String, String> map) {
		// Advances with wrap-around: with 5 tracks, index 2 becomes 3 and index 4 becomes 0.
		int newIndex = -1;
		if ("1".equals("1")) {
			if (CurrIndex < mMusicPlayer.getPlayMusicCount() - 1) {
				newIndex = CurrIndex + 1;
			} else if (CurrIndex == (mMusicPlayer.getPlayMusicCount() - 1)) {
				newIndex = 0;
			}
		}
		// Stopping first makes showLrc load the new track's lyrics.
		stopLrc();
		showLrc(newIndex, map);
		CurrIndex = newIndex;
	}

	/**
	 * Stays at 0 rather than wrapping; stopLrc runs first so showLrc reloads even when the index
	 * does not change.
	 */
	public void showPreviousLyric(Map<String, String> map) {
		this.stopLrc();
		if (CurrIndex > 0) {
			CurrIndex = CurrIndex - 1;
		}
		showLrc(CurrIndex, map);
	}

	/**
	 * Example: /music/song.mp3 gives /music/song.lrc if that file exists, otherwise song.lrc in
	 * the lyric folder under the SD path. The path must contain a dot.
	 */
	private String getLrcPath(String strPath) {
		strPath = strPath.substring(0, strPath.lastIndexOf(".")) + ".lrc";
		File f = new File(strPath);
		if (!f.exists()) {
			strPath = QvodTools.getSDPath()
					+ "/qvod/lyric/"
					+ strPath.substring(strPath.lastIndexOf("/") + 1,
							strPath.length());
		}
		return strPath;
	}

	/**
	 * Example: /music/song.mp3 gives song. A path without a dot throws, and showLrc catches that
	 * and sets STOP.
	 */
	private String getMp3FileName(String strPath) {
		return strPath.substring(strPath.lastIndexOf("/") + 1,
				strPath.lastIndexOf("."));
	}

	public boolean isCanRefreshTime() {
		return CanRefreshTime;
	}

	public void setCanRefreshTime(boolean canRefreshTime) {
		CanRefreshTime = canRefreshTime;
	}

	/**
	 * Audio mode is decided by the music player, not by AUDIO_FORMAT.
	 */
	private boolean isPlayingAudio() {
		return mMusicPlayer.isAudio();
	}

	/**
	 * Runs on the Timer thread each second while mPlaying holds. When the player is playing, it
	 * sends progress and, if in the background, queues a pause. For online NativePlayer it
	 * compares positions each tick: no change sends 701 and a change sends 702.
	 */
	private TimerTask mTimerTask = new TimerTask() {
		// Both values persist across ticks, and count rises only on ticks where mPlaying holds.
		private int lastPos = 0;
		private int count = 0;

		@Override
		public void run() {
			if (mPlaying && mMediaPlayer != null) {
				boolean isPlaying = mMediaPlayer.isPlaying();

				if (isPlaying) {
					if (mIsOnBackgroundStatus) {
						mServiceHandler
								.sendEmptyMessage(PadPlayerEvent.PLAYER_PAUSE);
					}
					int currentPositon = mMediaPlayer.getCurrentPosition();
					// update progress bar
					sendMessageToPlayer(
							PadPlayerEvent.PLAYER_PROGRESS,
							currentPositon);
				}
				// An unchanged position means the online stream is buffering
				if (mMediaPlayer instanceof NativePlayer && mIsPlayOnline) {
					int currentPos = mMediaPlayer.getCurrentPosition();
					if (lastPos != currentPos) {
						lastPos = currentPos;
						sendMessageToPlayer(702);
					}
					else {
						Log.d(
								"PadPlayerService",
								"Buffering infor debug  MEDIA_INFO_BUFFERING_START mTimerTask PadPlayerService  PadPlayerService &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& ");
						sendMessageToPlayer(701);
					}
				}
				// self-controlled buffering check every second tick
				else if (mMediaPlayer instanceof NativePlayerN
						&& mIsPlayOnline && mIsSelfControlBuffer) {
					// Every other tick, so each comparison for NativePlayerN spans two seconds.
					if ((count % 2) == 0) {
						int currentPos = mMediaPlayer.getCurrentPosition();
						if (lastPos != currentPos) {
							lastPos = currentPos;
							sendMessageToPlayer(702);
						} else
							sendMessageToPlayer(701);
					}
				}
				count++;
			}
		}
	};

	public boolean isStartPlaying() {
		return this.mIsStartPlaying;
	}

	private boolean mIsStartPlaying = false;

	/**
	 * Read by startVideoPlayback and the timer task to keep playback paused; setting it does not
	 * pause anything by itself.
	 */
	public void setIsOnBackground(boolean isOnbackbroundStatus) {
		this.mIsOnBackgroundStatus = isOnbackbroundStatus;
	}

}
