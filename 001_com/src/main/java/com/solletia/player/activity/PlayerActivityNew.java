/*
 * Runs a full-screen video screen that either decodes locally into a SurfaceView through
 * NativePlayerWrapper or hands playback to a remote device through DeviceManager. onCreate turns
 * the intent into a PlayList and a resolved play path, starts a play-allow check, and builds the
 * views. Local playback starts only when allowPlay is set, the surface exists and the activity is
 * active; performToPlay or surfaceCreated starts it, whichever runs last. The Player UI object
 * calls back here for pause, seek, next/previous and remote toggles, and the native player reports
 * progress, buffering, errors and completion. When an item is replaced or closed, its position is
 * saved to history and broadcast as the activity result, and a buffer ad can hold back the start
 * until onAdFinished.
 */
package com.solletia.player.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.ad.buffer.BufferAdController;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.log.BufferTextFormatter;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.MediaUrlUtil;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.core.log.SoundPlayer;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.P2pManager;
import com.solletia.player.core.player.FullPlayer;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.core.player.HistoryCallback;
import com.solletia.player.core.player.HistoryInfo;
import com.solletia.player.core.player.HistoryStore;
import com.solletia.player.core.player.IconFetcher;
import com.solletia.player.core.player.LitePlayer;
import com.solletia.player.core.player.NativePlayerWrapper;
import com.solletia.player.core.player.PlayAllowChecker;
import com.solletia.player.core.player.PlayExtraInfo;
import com.solletia.player.core.player.PlayItemInfo;
import com.solletia.player.core.player.PlayList;
import com.solletia.player.core.player.PlaybackCallback;
import com.solletia.player.core.player.PlaybackControlListener;
import com.solletia.player.core.player.Player;
import com.solletia.player.core.player.PlayerCallback;
import com.solletia.player.core.player.PlayerMediator;
import com.solletia.player.core.player.QdivUtils;
import com.solletia.player.core.player.QsedDecoder;
import com.solletia.player.IPlayer;
import com.solletia.player.core.player.barrage.BarrageController;
import com.solletia.player.core.player.barrage.BarrageListener;
import com.solletia.player.core.player.barrage.BarrageSettings;
import com.solletia.player.core.qscreen.DeviceManager;
import com.solletia.player.core.qscreen.QscreenDialogs;
import com.solletia.player.core.remote.RemoteCallback;
import com.solletia.player.core.settings.ConfigStore;
import com.solletia.player.core.settings.SettingsStore;
import com.solletia.player.core.website.BrowserSession;
import com.solletia.player.core.website.TheaterSwitchManager;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.MediaFormats;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.widget.PlayerContainerView;
import com.solletia.player.widget.dialog.DialogBuilder;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.player.widget.dialog.DialogBuilderHelper;

import java.net.URLDecoder;
import java.util.BitSet;

@SuppressLint("NewApi")
public class PlayerActivityNew extends FragmentActivity implements
		SurfaceHolder.Callback, RemoteCallback, BarrageListener,
		PlayerCallback, PlaybackControlListener, PlayerMediator,
		PlaybackCallback {

	private static final String TAG = "PadPlayerActivityNew";

	/**
	 * Local decoder wrapper; it stays null in remote mode until switchToNormalMode creates it,
	 * which is why most local paths test it for null first.
	 */
	private NativePlayerWrapper nativePlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private PlayerContainerView containerView;

	private PlayList playList;
	private String playPath;
	private String videoName;
	private String refUrl;
	private String webUrl;

	/**
	 * Index into playList of the item now playing; playNext and playPrevious move it and
	 * loadCurrentItem writes it back to the list.
	 */
	private int playIndex = 0;
	/**
	 * Offset at which local playback begins; it comes from the intent, the play-list item, saved
	 * history or the remote device's end position.
	 */
	private int startPosition = 0;
	/**
	 * Last position reported by onProgress or requested by seekTo; it is what saveHistory and
	 * setReturnResult record.
	 */
	private int currentPosition = 0;
	private int totalDuration;
	private boolean playing = false;
	/**
	 * Display mode index passed to the container when laying out or adding the surface;
	 * setViewPosition changes it.
	 */
	int viewPosition = 0;

	Player player;
	View playerView;

	private int videoWidth = 0; // 视频宽度
	private int videoHeight = 0; // 视频高度

	// hardDecode 需要判断
	private boolean hardDecode = false;
	/**
	 * Chooses hash-keyed history, P2P play-state notices, browser fallback on network denial and
	 * ad eligibility; several methods recompute it from playPath with different prefix sets.
	 */
	private boolean playingQvod = false;
	private boolean privateVideo;

	/**
	 * Set as soon as finishPlay begins, so the onPause that follows finish() does not try to pause
	 * or exit again.
	 */
	private boolean finishing = false;

	private BroadcastReceiver finishReceiver = null;
	private BroadcastReceiver batteryReceiver = null;

	int batteryLevel;

	/**
	 * Skips the first focus callback after launch, so resumePlayFromBackground runs only on later
	 * focus gains.
	 */
	private boolean firstWindowFoucs = true;

	private int originalVolume;
	private int maxVolume;
	private float brightness;
	private boolean autoBrightness = false;

	// 远程播放
	private DeviceManager remotePlayManager = null;
	private boolean remoteMode = false;
	private boolean remoteResume = false;

	/**
	 * Extra data given to nativePlayer.startPlay, with playPath filled in just before; its
	 * referUrl is also sent in the result broadcast.
	 */
	private PlayExtraInfo referInfo = new PlayExtraInfo();

	/**
	 * True from onCreate or onResume until onPause; surface setup, start and relayout are skipped
	 * while it is false.
	 */
	private boolean active = false;

	/**
	 * False while a buffer ad is on screen; start, controls and resume wait until onAdFinished
	 * sets it back.
	 */
	private boolean adFinished = true;

	/**
	 * Set once the allow check passes; surfaceCreated reads it to decide whether to start playback
	 * right after initializing the player.
	 */
	private boolean allowPlay = false;

	/**
	 * True until the no-space toast has been shown once; showNoSpaceError then clears it so
	 * repeated errors show no more toasts.
	 */
	private boolean noSpaceTipShown = true;
	/**
	 * Tracks whether the current SurfaceView has a live surface; performToPlay starts directly
	 * only when it is true.
	 */
	private boolean surfaceReady = false;
	private PlayAllowChecker playAllowChecker;
	private BrowserSession websitePlayHelper;
	private BarrageController barrageController;

	private boolean playFromOutside = false;

	/**
	 * Prepares the current item just before start: it syncs playIndex from the list and may
	 * restore a history position. The history callback goes through applyHistory, which updates
	 * startPosition and, if the native player exists, its start position too.
	 */
	private void initPlayInfo() {

		playIndex = playList.getPlayIndex();
		boolean isMobileFile = MediaFormats.typeOf(playPath) == 2;
		boolean isQdivVideo = QdivUtils.isQdivUrl(playPath);
		Logger.info(TAG, "initPlayInfo isQdivUrl: " + isQdivVideo
				+ " mPlayFromOutside: " + playFromOutside
				+ " mStartPosition: " + startPosition);
		// History is consulted only when no explicit start position was given, and never for qdiv
		// URLs or files that MediaFormats classifies as type 2.
		if (!isQdivVideo && !isMobileFile && startPosition <= 0) {
			restoreHistoryPosition();
		}

		// Only FullPlayer receives the path for hash-based features; LitePlayer is left unchanged.
		if (playingQvod && player instanceof FullPlayer) {
			player.setQvodPath(playPath);
		}
	}

	// 以下为远程播放相关方法

	private void initRemotePlayManager() {
		// Remote management is wired only for FullPlayer; with LitePlayer remotePlayManager stays
		// null.
		if (player instanceof FullPlayer) {
			remotePlayManager = DeviceManager.getInstance();
			remotePlayManager.attachPlayer(player);
		}
	}

	/**
	 * Stops the device only when it is busy, but stopPush and clearOffset run on the singleton
	 * every time, even if this activity never attached it.
	 */
	private void releaseRemotePlayManager() {
		if (remotePlayManager != null && !remotePlayManager.isIdle()) {
			remotePlayManager.stop();
			remotePlayManager = null;
		}
		DeviceManager.getInstance().stopPush();
		DeviceManager.getInstance().clearOffset();
	}

	/**
	 * Starts the item in playPath from the beginning. Remote mode asks the device to play at
	 * offset 0 and routes controls to the returned callback. Local mode resets the wrapper, starts
	 * it, then may show an ad that blocks the start again through setCanStartPlay(false).
	 */
	private void startPlay() {
		if (remoteMode) {
			PlaybackCallback controller = remotePlayManager.startRemotePlay(
					playPath, 0, player, this, this);
			player.setPlaybackCallback(controller);
		} else {
			nativePlayer.reset();
			nativePlayer.setStartPosition(0);
			startNativePlay();
			showBufferAd();
		}
	}

	private void restoreHistoryPosition() {
		Logger.debug(TAG, "getHistoryPosition mIsPlayQvod: " + playingQvod
				+ " mPlayPath: " + playPath);
		HistoryStore historyStore = new HistoryStore(this);
		HistoryCallback callback = new HistoryCallback() {

			@Override
			public void onHistoryLoaded(final HistoryInfo info) {
				applyHistory(info);

			}
		};
		// The key chosen here matches what saveHistory writes: a hash for playingQvod paths, the
		// plain path otherwise.
		if (playingQvod)
			historyStore.loadByHash(HashUtil.getHash(playPath), callback);
		else
			historyStore.loadByPath(playPath, callback);
	}

	/**
	 * Writes position, duration and video size for the current item to the history store; callers
	 * run it before playPath changes, because it reads the current item's fields.
	 */
	private void saveHistory() {
		Logger.info(TAG, "-----------------saveHistory---------------");
		Logger.debug(
				TAG,
				"mPlayPath: "
						+ playPath
						+ " mCurrPosition: "
						+ currentPosition
						+ " mTotalDuration:"
						+ totalDuration
						+ " mIsPlayQvod:"
						+ playingQvod
						+ " mPlayFromOutside:"
						+ playFromOutside
		);
		// Nothing is stored without a path, a non-empty name and a positive position, so an item
		// closed before its first progress event leaves its history untouched.
		if (playPath == null || videoName == null || videoName.equals("")
				|| currentPosition <= 0) {
			return;
		}

		boolean isQdiv = QdivUtils.isQdivUrl(playPath);
		if (isQdiv) {
			return;
		}

		String hash = null;
		if (playingQvod) {
			hash = HashUtil.getHash(playPath);
			Logger.info(TAG, "saveHistoryAndLastPlayTime hash: " + hash);
			// A playingQvod path that yields no hash is not stored at all.
			if (hash == null)
				return;
		}

		HistoryInfo historyInfo = new HistoryInfo();
		historyInfo.duration = totalDuration;
		historyInfo.width = videoWidth;
		historyInfo.height = videoHeight;
		historyInfo.playHistoryTime = currentPosition;
		historyInfo.lastPlayingDate = System.currentTimeMillis();
		if (playingQvod) {
			// Type 1 records are keyed by hash, type 0 records by path; restoreHistoryPosition
			// looks them up the same way.
			historyInfo.type = 1;
			historyInfo.hashOrPath = hash;
		} else {
			historyInfo.type = 0;
			historyInfo.hashOrPath = playPath;
		}

		HistoryStore historyStore = new HistoryStore(this);
		historyStore.save(this, historyInfo);

	}

	/**
	 * Used only for logging in surfaceCreated; any exception while reaching the surface counts as
	 * invalid.
	 */
	private boolean isSurfaceValid() {
		boolean isValid = false;
		try {
			isValid = surfaceView.getHolder().getSurface().isValid();
		} catch (Exception exception) {
			isValid = false;
			Logger.error(TAG, "checkSurfaceValid Exception : "
					+ exception.toString());
		}
		return isValid;
	}

	/**
	 * Called from onPause. A started player is paused and detached from its surface, and on API
	 * 18+ the SurfaceView is removed so resume builds a fresh one. A player that has not started
	 * yet is abandoned through exitPlay, which finishes the activity.
	 */
	private void pausePlayback() {
		if (finishing || remoteMode) {
			return;
		}
		if (nativePlayer != null) {
			// Blocking the start first keeps a pending start from firing while the activity is in
			// the background.
			nativePlayer.setCanStartPlay(false);
			if (nativePlayer.isStartPlay()) {
				pausePlayer();
				nativePlayer.removeSurfaceHolder();
				player.onEnterBackground();
				if (isApi18OrLater()) {
					removeSurfaceView();
				}
			} else {
				exitPlay();
			}
		}
	}

	private boolean isApi18OrLater() {
		return Build.VERSION.SDK_INT >= 18;
	}

	// /////////////////////////
	// 恢复播放
	// ////////////////////////
	private void resumePlayFromBackground() {
		// Reverses pausePlayback when focus returns. It re-enables the start, rebuilds or
		// reattaches the surface, and resumes only if no ad is pending; otherwise onAdFinished
		// resumes later.
		Logger.info(TAG, "resumePlayFromBackground");
		if (nativePlayer == null || remoteMode) {
			return;
		}

		// With an ad still showing, the start stays blocked; onAdFinished unblocks it.
		if (adFinished) {
			nativePlayer.setCanStartPlay(true);
		}

		boolean isPlayStart = nativePlayer.isStartPlay();
		if (isPlayStart) {
			Logger.info(TAG, "resumePlayFromBackground mSurfaceViewCreated: "
					+ surfaceReady);
			// On API 18+ pausePlayback removed the view, so a new one is created and
			// surfaceCreated attaches it. Older versions keep the view and reattach its holder if
			// the surface is still alive.
			if (isApi18OrLater()) {
				createSurfaceView();
			} else {
				if (surfaceReady) {
					surfaceHolder = surfaceView.getHolder();
					nativePlayer.setSurfaceHolder(surfaceHolder);
				}
				layoutVideo(viewPosition);

			}

			if (adFinished) {
				resumePlayer();
				player.setControlsEnabled(true);
				player.updateControls();
			}
		}

	}

	/**
	 * Passes remoteMode as finishByThisMode, so in remote mode finishPlay also stops playback on
	 * the device.
	 */
	final void exitPlay() {
		finishPlay(remoteMode);
	}

	/**
	 * Detaches this activity from the current holder, so surface events from a view being replaced
	 * or torn down stop arriving.
	 */
	private void removeSurfaceCallback() {
		if (surfaceView != null) {
			SurfaceHolder currentSurfaceHolder = surfaceView.getHolder();
			Logger.debug(TAG, "removeSurfaceHolder holder : "
					+ currentSurfaceHolder);
			if (currentSurfaceHolder != null) {
				currentSurfaceHolder.removeCallback(this);
			}

		}
	}

	/**
	 * Reports the current item's position, duration and name as a broadcast and as the activity
	 * result. It skips qdiv URLs and unhashable playingQvod paths like saveHistory does, but
	 * unlike saveHistory it still sends when the position is 0 or the name is missing.
	 */
	private void setReturnResult() {
		Logger.debug(TAG, "setReturnResult mPlayPath: " + playPath);

		boolean isQdiv = QdivUtils.isQdivUrl(playPath);
		if (isQdiv) {
			return;
		}

		String hash = null;
		if (playingQvod) {
			hash = HashUtil.getHash(playPath);
			Logger.debug(TAG, "setReturnResult hash: " + hash);
			if (hash == null)
				return;
		}

		final Intent intent = new Intent();
		intent.setAction("QVODPLAYER.FINISHED_PLAYE_ACTIVITY_ACTION");
		if (playingQvod) {
			intent.putExtra("FILE_TYPE", 1);
			intent.putExtra("HASH_OR_PATH", hash);
		} else {
			intent.putExtra("FILE_TYPE", 0);
			intent.putExtra("HASH_OR_PATH", playPath);
		}
		intent.putExtra("PLAY_HISTORY_TIME", currentPosition);
		intent.putExtra("LAST_PLAY_TIME", System.currentTimeMillis());
		intent.putExtra("DURATION", totalDuration);
		intent.putExtra("VEDIO_NAME", videoName);
		if (referInfo != null) {
			intent.putExtra("webUrl", referInfo.referUrl);
		}
		intent.putExtra("IS_VIDEO_FILE_PRIVATE", privateVideo);

		sendBroadcast(intent);
		setResult(RESULT_OK, intent);

	}

	/**
	 * With three items and playIndex 2, the bound check fails and only a toast is shown. Otherwise
	 * the old item is saved and reported before the index moves, because both methods read the
	 * current path.
	 */
	private void playNext() {
		if (playIndex >= playList.size() - 1) {
			Toast.makeText(this, R.string.no_next, Toast.LENGTH_SHORT).show();
			return;
		}

		if (!remoteMode) {
			saveHistory();
			setReturnResult();
		}
		// loadCurrentItem resolves the new path, and startPlay then starts it from position 0.
		playIndex++;
		loadCurrentItem();
		startPlay();
	}

	private void playPrevious() {
		if (playIndex <= 0) {
			Toast.makeText(this, R.string.no_prev, Toast.LENGTH_SHORT).show();
			return;
		}

		if (!remoteMode) {
			saveHistory();
			setReturnResult();
		}
		playIndex--;
		loadCurrentItem();
		startPlay();
	}

	/**
	 * Points the list at playIndex and refreshes path, privacy, name and controls. playingQvod is
	 * recomputed here from two prefixes only, overriding the wider check resolvePlayPath just
	 * made. startPosition and currentPosition are not reset.
	 */
	private void loadCurrentItem() {
		playList.setPlayIndex(playIndex);
		final PlayItemInfo item = playList.getCurrPlayItemInfo();
		playPath = item != null ? resolvePlayPath(item.getPlayPath()) : null;
		privateVideo = item != null ? item.isPrivate() : false;
		playing = false;
		playingQvod = playPath != null
				&& (playPath.startsWith("http://127.0.0.1:8031/") || playPath
						.startsWith("qvod://"));
		videoName = MediaUrlUtil.extractFileName(playPath);
		if (player != null) {
			player.resetProgress();
			player.setTitle(videoName == null ? "" : videoName);
			player.updateControls();
			player.setPausedState(false);
		}
	}

	/**
	 * Keeps the playing flag, the decoder and the paused icon in step; onProgress stops recording
	 * while playing is false.
	 */
	private void pausePlayer() {
		playing = false;
		nativePlayer.pause();
		player.setPausedState(true);
	}

	private void resumePlayer() {
		playing = true;
		nativePlayer.resumePlay();
		player.setPausedState(false);
	}

	// 切换回普通模式
	private void switchToNormalMode() {
		// Returns from the remote device to local playback. The local start position is the
		// device's end position, or the last local position if the device reports none: endPos 0
		// with currentPosition 42000 gives startPosition 42000.
		remoteMode = false;
		final int endPos = remotePlayManager.stopRemotePlay();
		startPosition = (endPos > 0) ? endPos : currentPosition;
		Logger.debug(TAG, "toNormalModel endPos: " + endPos + " mStartPosition: "
				+ startPosition);
		player.exitRemoteMode();
		player.setPlaybackCallback(this);
		player.setControlsEnabled(false);
		player.setRemoteActive(false);
		// The native player only exists if the activity started locally, so one is created for
		// sessions that began in remote mode.
		if (nativePlayer == null) {
			createNativePlayer();
		}
		// A new container and surface are built, and surfaceCreated then initializes the player at
		// startPosition and starts it if allowPlay is set.
		recreateView();
	}

	/**
	 * Closes local decoding, asks the device to continue from currentPosition, and takes the
	 * surface out of the container; controls go to the remote callback.
	 */
	private void switchToRemoteMode() {
		remoteMode = true;
		nativePlayer.close(false);
		PlaybackCallback controller = remotePlayManager
				.startRemotePlay(playPath, currentPosition, player, this, this);
		containerView.removeView(surfaceView);
		player.setPlaybackCallback(controller);
	}

	/**
	 * Stops remote playback as well as local before finishing.
	 */
	private void finishAndRelease() {
		finishPlay(true);
	}

	/**
	 * Sends the whole play list to the remote device, then finishes without stopping remote
	 * playback.
	 */
	private void pushPlayListAndFinish() {
		remotePlayManager.pushPlayList(playList);
		finishPlay(false);
	}

	private void toggleRemoteMode() {
		if (remoteMode) {// 正在远程播放
			switchToNormalMode();
		} else {
			// A busy device triggers a dialog instead of a second push.
			if (remotePlayManager.isIdle()) {
				switchToRemoteMode();
			} else {
				QscreenDialogs.showPushingDialog(this);
			}
		}
	}

	/**
	 * Decides whether a buffer ad may be shown. It is always false in remote mode or when ads are
	 * disabled. For a qdiv URL it is the theater second-switch value, and for any other path it is
	 * just playingQvod.
	 */
	private boolean isShowAdView() {
		boolean showTheaterAd = false;
		if (!remoteMode && AppConfig.adEnabled) {
			boolean isQdiv = QdivUtils.isQdivUrl(playPath);
			showTheaterAd = TheaterSwitchManager.getInstance()
					.isSecondSwitchOn();
			Logger.debug(TAG, "isShowAdView showTheaterAd: " + showTheaterAd
					+ " isQdiv: " + isQdiv);

			if (!isQdiv) {
				showTheaterAd = playingQvod;
			}
		}

		return showTheaterAd;
	}

	/**
	 * When an ad is actually shown, adFinished goes false and the native start is blocked, so
	 * onPlayPrepared and resume keep controls off until onAdFinished.
	 */
	private void showBufferAd() {
		boolean isShowAd = isShowAdView();
		Logger.debug(TAG, "showBufferAdView isShowAd: " + isShowAd);
		if (isShowAd) {
			boolean hasAd = player.showAdView();
			if (hasAd) {
				Logger.warn(TAG, "perform showAdView ");
				adFinished = false;
				nativePlayer.setCanStartPlay(false);
			}
		}
	}

	// 转换成软解码
	private void switchToSoftDecode() {
		// Handles error type 1: with hardDecode false the new surface uses the normal type, and
		// surfaceCreated either reattaches the existing player or initializes it without hardware
		// decoding.
		Logger.debug(TAG, "toSoftDecodeModel");
		hardDecode = false;
		recreateView();
	}

	private String resolveUri(Uri uri) {
		if (uri == null || uri.toString() == null) {
			return null;
		}

		String scheme = uri.toString();
		String playPath = scheme;
		if (playPath.startsWith("content://")) {
			ContentResolver resolver = getContentResolver();
			Cursor cursor = null;
			try {
				cursor = resolver.query(uri,
						new String[] { MediaStore.Video.Media.DATA }, null,
						null, null);
				if (cursor != null) {
					if (cursor.getCount() != 0 && cursor.moveToFirst()) {
						playPath = cursor.getString(0);
					}
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				return null;
			}
		}
		return resolvePlayPath(playPath);
	}

	private String resolvePlayPath(String source) {

		Logger.debug(TAG, "resolvePlayPath source: " + source);

		if (source == null) {
			return null;
		}
		source = source.trim();

		String playPath = source;
		if (source.endsWith(".qsed")) {
			// decode
			playPath = QsedDecoder.decode(URLDecoder.decode(source));
		} else if (source.startsWith("file://")) {
			// URLDecoder also turns '+' into a space, so a literal plus in a file name does not
			// survive this step.
			playPath = URLDecoder.decode(source);
			playPath = playPath.substring("file://".length());
		} else if (source.startsWith("qvod://")) {

			playPath = HashUtil.toPlayPath(source);
		} else if (source.startsWith("http://")) {
			playPath = URLDecoder.decode(source);

			if (PlayerLauncher.isP2pUrl(playPath)) {
				playPath = PlayerLauncher.toLocalProxyUrl(playPath);
			}
		}
		boolean fromTheater = source.startsWith("qdiv://")
				|| source.startsWith("qproxy://");

		playingQvod = playPath != null
				&& (playPath.startsWith("http://127.0.0.1:8031/")
						|| playPath.startsWith("qvod://")
						|| playPath.startsWith("qproxy://") || playPath
							.startsWith("bdhd://"));

		Logger.info(TAG, "resolvePlayPath fromTheater: " + fromTheater
				+ " mIsPlayQvod:" + playingQvod);

		if (fromTheater) {
			referInfo.fromType = 17;
		}

		return playPath;
	}

	/**
	 * Resumes 3000 before the saved point, but only when the saved point is more than 3000 from
	 * both ends. Played 60000 of 120000 gives 57000; played 2000, or 118000 of 120000, gives 0.
	 */
	private void applyHistory(HistoryInfo history) {

		int playedProgress = history.playHistoryTime;
		int duration = history.duration;
		boolean backToHistoryPosition = playedProgress > 3000
				&& playedProgress < duration - 3000;
		startPosition = backToHistoryPosition ? playedProgress - 3000 : 0;

		Logger.info(TAG, "duration: " + duration + " playedProgress:"
				+ playedProgress + " mStartPosition: " + startPosition
				+ " mNativePlayer:" + nativePlayer);

		if (nativePlayer != null) {
			nativePlayer.setStartPosition(startPosition);
		}

	}

	// 结束播放
	private void finishPlay(final boolean finishByThisMode /* 是否有当前模式结束播放 */) {

		// Ends the session and the activity. With finishByThisMode the remote device is stopped.
		// In remote mode the native player is only released and no history is written. Locally the
		// player is closed, then history is saved and the result is set from the fields already
		// held. Surface callbacks are detached and the ad controller is told before finish().
		Logger.debug(TAG, "finishPlay mRemotePlayModel: " + remoteMode
				+ " mNativePlayer: " + nativePlayer);

		// Set first so that onPause, triggered by finish(), sees it and skips pausePlayback.
		finishing = true;

		if (finishByThisMode) {
			remotePlayManager.stopRemotePlay();
		}

		if (nativePlayer != null) {
			if (remoteMode) {
				nativePlayer.release();
			} else {
				nativePlayer.close(true);
				saveHistory();
				setReturnResult();
			}
		}
		removeSurfaceCallback();
		BufferAdController.getInstance().onPlayActivityFinish(this);
		finish();
	}

	// /////////////////////////
	// 切换解码方式
	// ////////////////////////
	private void recreateView() {
		// createContainerView calls setContentView, which replaces the whole content, so the
		// existing player view is added back afterwards with its old layout params to stay above
		// the video.
		createContainerView();
		createSurfaceView();
		addContentView(playerView, playerView.getLayoutParams());
	}

	private void showNoSpaceError() {
		if (noSpaceTipShown) {
			noSpaceTipShown = false;
			Toast.makeText(this, R.string.play_error_no_space,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showCacheRemovedRetryDialog() {
		// Button ids: 0 (cancel) exits playback, 1 (continue) asks the native player to replay
		// after its cache was removed.
		DialogHelper
				.show(this, getString(R.string.play_error_cache_removed),
						getString(R.string.cancel), 0,
						getString(R.string.continue_), 1);

		DialogHelper.setOnClickListener(new DialogClickListener() {

			@Override
			public boolean onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					exitPlay();
					break;
				case 1:
					replayAfterCacheRemoved();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	final void replayAfterCacheRemoved() {
		nativePlayer.replayCacheRemoved();
	}

	// preprare
	final void performToPlay() {
		// Runs once playback is allowed, from allow codes 0 or -10 or from an accepted network
		// check. It restores position and titles and sets allowPlay. Locally it starts only when
		// the surface is ready and the activity is active; otherwise surfaceCreated starts it
		// later.
		Logger.debug(TAG, "performToPlay mRemotePlayModel: " + remoteMode);

		initPlayInfo();
		player.setTitle(videoName);
		player.setRefUrl(refUrl);

		allowPlay = true;
		if (remoteMode) {
			final PlaybackCallback controller = remotePlayManager
					.startRemotePlay(playPath, 0, player, this,
							this);
			player.setPlaybackCallback(controller);
		} else {
			if (surfaceReady && active) {
				startNativePlay();
			}
		}

	}

	/**
	 * Clears allowPlay so a late surfaceCreated does not start the player, then finishes.
	 */
	private void cancelAllowPlay() {
		allowPlay = false;
		exitPlay();
	}

	// denied
	final void forbidPlayByNetwork() {
		// For a playingQvod path the URL is opened in a BrowserSession, created on first use and
		// released in onDestroy; other paths only get a toast. Both cases then end playback.
		Logger.debug(TAG, "fobidToPlayByNetwork mPlayPath: " + playPath
				+ " mIsPlayQvod:" + playingQvod);

		if (playingQvod) {
			if (websitePlayHelper == null) {
				websitePlayHelper = new BrowserSession(this);
			}
			websitePlayHelper.open(playPath);

		} else {
			Toast.makeText(this, R.string.play_error_network_exit,
					Toast.LENGTH_SHORT).show();
		}
		cancelAllowPlay();
	}

	/**
	 * The first Runnable runs when network use is accepted, the second when it is refused.
	 */
	private void checkNetworkPermission() {
		ActivityLauncher.checkNetwork(this, new Runnable() {
			public void run() {
				performToPlay();
			}
		}, new Runnable() {
			public void run() {
				forbidPlayByNetwork();
			}
		});
	}

	/**
	 * playFromOutside defaults to true when the intent lacks the extra, so the unofficial instance
	 * is the default.
	 */
	private P2pManager selectP2pManager() {
		return (playFromOutside) ? P2PManager.getUnofficialInstance()
				: P2PManager.getInstance();
	}

	/**
	 * Registers this activity as the checker's callback. With remoteResume the check is skipped
	 * and playback is allowed at once, matching setupPlayback, which resumes the remote session in
	 * that case.
	 */
	private void checkAllowPlay() {
		playAllowChecker = new PlayAllowChecker(this);
		playAllowChecker.setP2pManager(selectP2pManager());
		playAllowChecker.setCallback(this);

		Logger.error(TAG, "checkAllowPlay mRemoteResume: " + remoteResume);
		if (remoteResume) {
			allowPlay = true;
		} else {
			playAllowChecker.check(playPath);
		}
	}

	/**
	 * itemId++ gives the left button id 0 (barrage off) and the right button id 1 (barrage on);
	 * the switch below relies on these ids.
	 */
	private void showBarrageDialog() {
		DialogBuilder builder = new DialogBuilder();
		builder.setMessage(getString(R.string.barrage_dialog_msg));
		int itemId = 0;
		builder.setLeftButton(getString(R.string.barrage_off))
				.setLeftButtonId(itemId++);
		builder.setRightButton(getString(R.string.barrage_on))
				.setRightButtonId(itemId++);
		builder.setCancelable(true);
		builder.setOnClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface di, int which) {
				switch (which) {
				case 0:
					BarrageSettings.setBarrageOn(PlayerActivityNew.this, false);
					break;
				case 1:
					BarrageSettings.setBarrageOn(PlayerActivityNew.this, true);
					Toast.makeText(PlayerActivityNew.this,
							R.string.barrage_on_tip, Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}

			}

		});
		DialogBuilderHelper.show(this, builder);
	}

	/**
	 * The button order is the reverse of showBarrageDialog: here id 0 keeps barrage on and id 1
	 * turns it off.
	 */
	private void showLowBatteryBarrageDialog() {
		DialogBuilder builder = new DialogBuilder();
		builder.setMessage(getString(R.string.barrage_low_battery));
		int itemId = 0;
		builder.setLeftButton(getString(R.string.barrage_on))
				.setLeftButtonId(itemId++);
		builder.setRightButton(getString(R.string.barrage_off))
				.setRightButtonId(itemId++);
		builder.setCancelable(true);
		builder.setOnClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface di, int which) {
				switch (which) {
				case 0:
					BarrageSettings.setBarrageOn(PlayerActivityNew.this, true);
					break;
				case 1:
					BarrageSettings.setBarrageOn(PlayerActivityNew.this, false);
					break;
				default:
					break;
				}

			}

		});
		DialogBuilderHelper.show(this, builder);
	}

	/**
	 * The icon is fetched on a ThreadUtils worker, and the result is handed back to the UI thread
	 * through runOnUiThread, since the player view may only be touched there.
	 */
	private void requestRefUrlIcon(final String refUrl) {
		if (refUrl != null) {
			Logger.debug(TAG, "requestRefUrlIcon refUrl: " + refUrl);
			ThreadUtils.execute(new Runnable() {

				@Override
				public void run() {
					final String iconUrl = IconFetcher
							.fetchIconUrl(refUrl);
					Logger.debug(TAG, "requestRefUrlIcon iconUrl: " + iconUrl);
					if (iconUrl != null) {
						runOnUiThread(new Runnable() {
							public void run() {
								player.setRefIcon(iconUrl);
							}
						});
					}

				}
			});

		}
	}

	// ///////////////////
	// 播放视频
	// ///////////////////
	final void layoutVideo(int viewPosition) {
		// Sizes the surface for the chosen mode and the video's dimensions; both are 0 until
		// onPlayPrepared fills them in.
		containerView.layoutSurface(viewPosition, videoWidth,
				videoHeight);
	}

	// result codes reported by the play-allow check
	private void handleAllowPlayResult(int allowType) {
		// Codes 0 and -10 start playback, -3 and -4 show an error and exit, and -11 first asks
		// about network use. Any other code does nothing, so the screen waits with controls
		// disabled.
		Logger.debug(TAG, "isAllowPlay begin mPlayPath = " + playPath
				+ " result: " + allowType);
		switch (allowType) {
		case 0:
			performToPlay();
			break;
		case -4:
		case -3:
			Toast.makeText(this, R.string.play_error, Toast.LENGTH_SHORT)
					.show();
			cancelAllowPlay();
			break;
		case -10:
			performToPlay();
			break;
		case -11:
			checkNetworkPermission();
			break;
		}
	}

	/**
	 * Reads the launch intent, which gives either a parcelable PlayList or a data URI. A list
	 * item's own start position overrides the play_position extra. A URI becomes a one-item list
	 * whose item name comes from the path, while the displayed name prefers the video_name extra.
	 * The method returns false when no play path results.
	 */
	private boolean parseIntent() {
		boolean parseResult = true;
		Intent intent = getIntent();
		Logger.info(TAG, "getAction:" + intent.getAction());
		startPosition = intent.getIntExtra("play_position", 0);
		playFromOutside = intent.getBooleanExtra("play_from_outside", true);
		webUrl = intent.getStringExtra("webUrl");
		remoteResume = intent.getBooleanExtra(
				"qscreen_resume", false);
		// Remote mode comes from the DeviceManager singleton's current state, not from the intent.
		remoteMode = DeviceManager.getInstance().isRemoteMode();

		playList = intent.getParcelableExtra("PlayList");
		if (playList != null) {
			playIndex = playList.getPlayIndex();
			final PlayItemInfo item = playList.getCurrPlayItemInfo();
			if (item != null) {
				videoName = item.getName();
				playPath = resolvePlayPath(item.getPlayPath());
				privateVideo = item.isPrivate();
				referInfo.isPrivate = item.isPrivate();
				referInfo.createTime = item.getCreateTime();
				referInfo.referTitle = item.getReferTitle();
				referInfo.referUrl = item.getReferUrl();
				referInfo.fromType = item.getFromType();
				startPosition = item.getStartPosition();
			}
			// A list whose current item is missing or resolves to null counts as a failed parse.
			parseResult = playPath != null;
		} else {
			Uri uri = intent.getData();
			Logger.info(TAG, "uri:" + uri);
			if (uri != null) {
				String playPath = resolveUri(uri);
				if (playPath != null) {
					this.playPath = playPath;

					String videoName = intent
							.getStringExtra("video_name");
					if (videoName == null
							&& !playPath.startsWith("qproxy://")) {
						videoName = MediaUrlUtil.extractFileName(playPath);
					}
					this.videoName = videoName;
					// 根据当前uri构造播放列表
					playList = new PlayList();
					playList.setPlayIndex(0);
					PlayItemInfo playItem = new PlayItemInfo();
					playItem.setName(MediaUrlUtil.extractFileName(playPath));
					playItem.setPlayPath(playPath);
					playList.addPlayItemInfo(playItem);
				} else {
					parseResult = false;
				}

			} else {
				parseResult = false;
			}
		}
		return parseResult;
	}

	/**
	 * Brightness and audio are read before the player view is created because it is seeded with
	 * them. Hard decoding is checked before the surface is created because the surface type
	 * depends on it. Receivers and the buffer ad follow once the player exists.
	 */
	private void setupPlayback() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		initScreenBrightness();
		initAudio();
		checkHardDecode();
		if (remoteMode) {
			initRemotePlayer();
			remotePlayManager = DeviceManager.getInstance();
			if (remoteResume) {
				final PlaybackCallback controller = remotePlayManager
						.resumeRemotePlay(player, this);
				player.setPlaybackCallback(controller);
			}
		} else {
			initLocalPlayer();
			initRemotePlayManager();
		}
		registerReceivers();
		showBufferAd();

	}

	// ///////////////////
	// p2p start play
	// //////////
	private void startNativePlay() {
		// Play state 1 is sent to the P2P manager on start; onKeyUp sends 2 when leaving with
		// Back.
		referInfo.playPath = playPath;
		nativePlayer.startPlay(referInfo);
		if(playingQvod){
			selectP2pManager().notifyPlayState(1);
		}
	}

	// 本地播放
	private void initLocalPlayer() {
		// The container must exist before the surface is added into it, and the player view is
		// added last so its controls sit above the video.
		createNativePlayer();
		createContainerView();
		createSurfaceView();
		createPlayerView();

	}

	private void initRemotePlayer() {
		// The remote layout has only the container and the controls: no native player and no
		// surface are created.
		createContainerView();
		createPlayerView();
		player.setControlsEnabled(true);
		player.enterRemoteMode();
	}

	private void checkHardDecode() {
		// Hardware decoding needs both the stored setting (default true) and HashUtil reporting
		// support for this path.
		boolean useHardDecode = SettingsStore.getBoolean(this,
				274, true);
		boolean canHardDecode = HashUtil.supportsHardDecode(playPath);
		Logger.debug(TAG, "useHardDecode: " + useHardDecode
				+ " supportHardDecode: " + canHardDecode);
		hardDecode = useHardDecode && canHardDecode;
	}

	private void createNativePlayer() {
		nativePlayer = new NativePlayerWrapper(this,
				playFromOutside);
		nativePlayer.setPlayerMediator(this);
	}

	private void createContainerView() {
		// setContentView replaces all current content, which lets recreateView rebuild from
		// scratch.
		containerView = new PlayerContainerView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		containerView.setBackgroundColor(Color.BLACK);
		setContentView(containerView, layoutParams);
	}

	private void initScreenBrightness() {
		autoBrightness = DeviceUtils.isAutoBrightness(this);
		Logger.debug(TAG, "initScreenBright mAutoBrightness: " + autoBrightness);

		// Below Froyo automatic brightness is switched off here and turned back on in onDestroy.
		if (autoBrightness) {
			if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.FROYO) {
				DeviceUtils.stopAutoBrightness(this);
			}
		}

		DeviceUtils.prepareWindowBrightness(this);

		final float savedBrightness = ConfigStore.getFloat(this,
				3, 0.0f);
		// A positive value saved by an earlier onDestroy overrides the system brightness;
		// otherwise the current brightness is read and kept.
		if (savedBrightness > 0.0f) {
			brightness = savedBrightness;
			DeviceUtils.setBrightness(this, brightness);

		} else {
			brightness = DeviceUtils.getBrightness(this);
		}
	}

	private void initAudio() {
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void createPlayerView() {

		// A stored value of 1 selects LitePlayer for local playback; remote mode always uses
		// FullPlayer, the only type initRemotePlayManager wires up.
		int decodeType = SettingsStore.getInt(this
				.getApplicationContext(), 263, 0);
		if (remoteMode || decodeType != 1) {
			player = new FullPlayer(this);
		} else {
			player = new LitePlayer(this);
		}
		playerView = player.getView();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		addContentView(playerView, layoutParams);

		player.setControlsVisible(false);
		player.setControlListener(this);
		player.setPlaybackCallback(this);
		player.setControlsEnabled(false);
		player.setTitle(videoName);
		player.setBrightness(brightness);
		player.setMaxVolume(maxVolume);
		player.setVolume(originalVolume);

		if (Build.VERSION.SDK_INT >= 14 && AppConfig.hideNavigationBar) {
			// When system UI visibility changes, the available area may change, so the video is
			// laid out again.
			playerView
					.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							if (playerView != null) {
								layoutVideo(viewPosition);
								if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
									player.onSystemUiVisible();
								}
							}

						}
					});
		}

		int bufferSeconds = SettingsStore.getInt(this
				.getApplicationContext(),
				277,
				SettingsStore.defaultBufferSeconds);

		// The setting is in seconds and the player takes thousandths: 5 becomes 5000.
		player.setBufferTime(bufferSeconds * 1000);
		
		if (remoteMode) {
			player.enterRemoteMode();
		}

	}

	private void removeSurfaceView() {

		if (surfaceView != null) {
			containerView.removeSurfaceView();
			removeSurfaceCallback();
		}

	}

	private void createSurfaceView() {

		// Detaching from the old holder first keeps a late surfaceDestroyed from the old view from
		// clearing surfaceReady for the new one.
		removeSurfaceCallback();

		// create
		surfaceView = new SurfaceView(this);

		// add to local mContainerRootLayout
		containerView.addSurfaceView(surfaceView, viewPosition);

		// add surface callback
		surfaceHolder = surfaceView.getHolder();

		surfaceHolder.addCallback(this);
		// Hardware decoding renders into push buffers; software decoding uses a normal surface.
		surfaceHolder.setType(hardDecode ? SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS
				: SurfaceHolder.SURFACE_TYPE_NORMAL);

	}

	private void registerReceivers() {
		// onCreate sends the finish broadcast before this receiver is registered, so a new player
		// screen closes older ones without closing itself.
		finishReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("QVODPLAYER.FINISH_PLAYE_ACTIVITY_ACTION")) {
					Logger.debug(TAG,
							"PadPlayerEvent.QVOD_PLAYER_ACTION_FINISH_PLAYE_ACTIVITY --------");
					exitPlay();
				}
			}
		};
		final IntentFilter intentFilter = new IntentFilter(
				"QVODPLAYER.FINISH_PLAYE_ACTIVITY_ACTION");
		registerReceiver(finishReceiver, intentFilter);

		// 监听电量
		batteryReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,
						0);
				final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,
						0);
				// The battery percentage is derived from level and scale: a level of 45 on a scale
				// of 100 gives 45. onBarragePlayFinish compares it with 20.
				batteryLevel = (level * 100) / scale;
				player.setBatteryLevel(batteryLevel);
			}
		};
		IntentFilter batteryFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, batteryFilter);
	}

	@Override
	public void onResumeRequested() {
		resumePlayer();

	}

	@Override
	public void setBrightness(float brightnessPercent) {
		brightness = brightnessPercent;
		DeviceUtils.setBrightness(this, brightnessPercent);
	}

	@Override
	public void setViewPosition(int position) {
		viewPosition = position;
		layoutVideo(viewPosition);

	}

	/**
	 * Ignored until the native player has started. currentPosition takes the target at once, so a
	 * save straight after a seek records it.
	 */
	@Override
	public void seekTo(int offset, final int seekStartPosition) {
		if (nativePlayer != null && nativePlayer.isStartPlay()) {
			currentPosition = offset;
			nativePlayer.seekTo(offset, seekStartPosition);
		}
	}

	@Override
	public void onPlayPrepared(int videoWidth, int videoHeight, int duration) {
		playing = true;
		this.videoHeight = videoHeight;
		this.videoWidth = videoWidth;
		this.totalDuration = duration;
		player.setDuration(duration);
		player.updateControls();
		player.setPausedState(false);
		int orientation = getResources().getConfiguration().orientation;
		Logger.debug(TAG, "onPlayPrepared width: " + videoWidth + " height: "
				+ videoHeight + " ori: " + orientation + " duration: " + duration);
		// follow the video's aspect: portrait video turns the screen to portrait
		if (this.videoWidth < this.videoHeight
				&& orientation != Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			player.setOrientation(Configuration.ORIENTATION_PORTRAIT);
		} else if (this.videoWidth > this.videoHeight
				&& orientation != Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			player.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		}
		layoutVideo(viewPosition);
		Logger.debug(TAG, "onPlayPrepared mAdFinish: " + adFinished);
		if (adFinished) {
			player.setControlsEnabled(true);
			player.onPlayStarted();
		}
	}

	@Override
	public void onPrepareToPlay(int allowType, final String playPath,
			String refUrl) {
		Logger.debug(TAG, "onPrepareToPlay allowType: " + allowType
				+ " playPath: " + playPath + " refUrl: " + refUrl);

		if (playPath != null) {
			this.playPath = playPath;

			String mediaName = MediaUrlUtil.extractFileName(playPath);
			Logger.debug(TAG, "onPrepareToPlay mMediaName: " + videoName
					+ " name: " + mediaName);

			if (videoName == null) {
				videoName = mediaName;
			}
			playingQvod = this.playPath.startsWith("http://127.0.0.1:8031/");

			this.refUrl = refUrl;
			if (refUrl != null) {
				referInfo.referUrl = StringUtils.normalizeUrl(refUrl);
				requestRefUrlIcon(refUrl);
			}
		}

		handleAllowPlayResult(allowType);
	}

	// 播放
	@Override
	public void onPlayRequest(String mediaPath, String mediaName) {
		// Switches to a path chosen from the player UI without touching playIndex. The old item is
		// saved first, referInfo is reset to fromType 7 with empty referrer fields, and on API 18+
		// a fresh surface is built before startPlay.
		if (mediaPath != null) {
			if (!remoteMode) {
				saveHistory();
				setReturnResult();
			}
			if (isApi18OrLater()) {
				removeSurfaceView();
				createSurfaceView();
			}

			this.playPath = mediaPath;
			referInfo.fromType = 7;
			referInfo.isPrivate = false;
			referInfo.createTime = -1L;
			referInfo.referTitle = "";
			referInfo.referUrl = "";

			playing = false;
			playingQvod = playPath != null
					&& (playPath.startsWith("http://127.0.0.1:8031/") || playPath
							.startsWith("qvod://"));
			this.videoName = mediaName;
			player.resetProgress();
			player.setTitle(videoName == null ? "" : videoName);
			player.updateControls();
			player.setPausedState(false);
			if (!remoteMode) {
				player.setControlsEnabled(false);
			}

			startPlay();

		}
	}

	@Override
	public void onSelectionChanged(BitSet status, int count) {
		player.setSelection(status, count);
	}

	@Override
	public void onPauseRequest() {
		pausePlayer();
	}

	@Override
	public void onControlAction(int actionId) {
		// 20 plays a shutter sound and takes a screenshot, 21 stops local and remote playback and
		// exits, 22 pushes the list to the device and exits, and 19 toggles remote mode.
		switch (actionId) {
		case 20:
			SoundPlayer.getInstance().play(PlayerApplication.getContext(), "sound/ring_screenshot.mp3");
			nativePlayer.startScreenshot();
			break;
		case 21:
			finishAndRelease();
			break;
		case 22:
			pushPlayListAndFinish();
			break;
		case 19:
			toggleRemoteMode();
			break;
		}

	}

	@Override
	public void onSwitchAction(int actionId) {
		switch (actionId) {
		case 17:
			playNext();
			break;
		case 18:
			playPrevious();
			break;
		}
	}

	@Override
	public void onBarrageAction(int ver, int cmdType, int nodeSize) {
		Logger.debug(TAG, "onBarrageAction ver: " + ver + " action: " + cmdType
				+ " duration: " + nodeSize);
		boolean isBarrageOn = BarrageSettings.isBarrageOn(this);
		Logger.debug(TAG, "onBarrageAction isBarrageOn ver: " + isBarrageOn);
		if (isBarrageOn) {
			if (barrageController == null) {
				barrageController = new BarrageController(this);
				barrageController.setListener(this);
			}

			barrageController.handleAction(ver, cmdType, nodeSize);
		}
	}

	/**
	 * Set in initAudio; setVolume uses it.
	 */
	private AudioManager audioManager;

	@Override
	public void setVolume(int volumePercent) {
		// The value goes straight to the music stream as its volume index, so it must stay within
		// 0..maxVolume as read in initAudio; it is also kept as the current volume.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumePercent,
				0);
		originalVolume = volumePercent;

	}

	@Override
	public void onBufferStart() {
		Logger.debug(TAG, "onBufferStart");
		// The buffering text starts with zero progress and speeds, and onBuffering then updates
		// it.
		CharSequence message = BufferTextFormatter.buildBufferingText(this,
				0, 0, 0);
		player.showBuffering(message);
	}

	@Override
	public void onProgress(int offset) {
		// Progress is ignored while paused or while the user drags the seek bar, so neither the
		// bar nor currentPosition jumps back.
		if (playing && !player.isSeeking()) {
			currentPosition = offset;
			player.setProgress(offset);
		}
	}

	@Override
	public void onBuffering(int bufferIndex, int bufferingSpeedInKB,
			int displaySpeedInKB) {
		Logger.debug(
				TAG,
				"onBuffering percent: " + bufferIndex + " speed: "
						+ bufferingSpeedInKB + " accSpeed: "
						+ displaySpeedInKB
		);
		CharSequence message = BufferTextFormatter.buildBufferingText(this,
				bufferIndex, bufferingSpeedInKB, displaySpeedInKB);
		player.updateBufferingText(message);
	}

	@Override
	public void onBufferEnd() {
		Logger.debug(TAG, "onBufferEnd");
		player.hideBuffering();

	}

	@Override
	public void onRemoteIdle() {

	}

	@Override
	public void onPlayIdle() {
	}

	@Override
	public void onStopIdle() {
	}

	// 进入播发完成状态通知
	@Override
	public void onPlayFinished(int progress) {
		// A positive final progress replaces totalDuration before exitPlay saves history, so the
		// stored duration matches where playback ended.
		Logger.debug(TAG, "onPlayFinshed mCurrPosition: " + currentPosition
				+ " progress:" + progress + " mTotalDuration:" + totalDuration);
		if (progress > 0) {
			totalDuration = progress;
		}

		exitPlay();
	}

	@Override
	public void onRemotePlayEnd() {
		Logger.debug(TAG, "onRemotePlayEnd");
		// The remote controller is detached so controls stop reaching a session that has ended.
		if (player != null) {
			player.setPlaybackCallback(null);
		}
	}

	@Override
	public void onError(int errorType) {
		Logger.error(TAG, "onError : " + errorType + " mIsHardDecode: "
				+ hardDecode);
		switch (errorType) {
		case 0:
			Toast.makeText(this, R.string.play_error, Toast.LENGTH_SHORT)
					.show();
			exitPlay();
			break;

		case 1:
			switchToSoftDecode();
			break;

		case 2:
			showNoSpaceError();
			break;

		case 3:
			Toast.makeText(this, R.string.screenshot_error,
					Toast.LENGTH_SHORT).show();
			break;

		case 4:
			Toast.makeText(this, R.string.screenshot_error_hard_decode,
					Toast.LENGTH_SHORT).show();
			break;

		case 5:
			Toast.makeText(this, R.string.play_error_no_data,
					Toast.LENGTH_SHORT).show();
			exitPlay();
			break;

		case 6:
			showCacheRemovedRetryDialog();
			break;

		}

	}

	@Override
	public void onRemotePushCancel() {
		Logger.debug(TAG, "onRemotePushCancel");
		// A cancelled push brings playback back to this device at the remote end position.
		switchToNormalMode();
	}

	@Override
	public void onAdFinished() {
		Logger.debug(TAG, "onAdFinished mIsActive: " + active);
		adFinished = true;
		if (nativePlayer != null) {
			if (active) {
				nativePlayer.setCanStartPlay(true);
			}
			boolean isPlayStart = nativePlayer.isStartPlay();
			if (isPlayStart) {
				player.setControlsEnabled(true);
				player.onPlayStarted();
				if (active) {
					Logger.debug(TAG, "onAdFinished resumePlayer");
					resumePlayer();
					player.updateControls();
				}
			}
		}

	}

	@Override
	public void onNoAction() {
	}

	@Override
	public void onBarragePlayFinish() {
		boolean isFirst = BarrageSettings.isFirstPlay(this);
		Logger.debug(TAG, "onBarragePlayFinish isFirst: " + isFirst
				+ " mBattery: " + batteryLevel + " hasTipedLowBattery: "
				+ BarrageSettings.hasTipedLowBattery());
		if (isFirst) {
			showBarrageDialog();
			BarrageSettings.markFirstPlayDone(this);
		} else {
			if (!BarrageSettings.hasTipedLowBattery()
					&& batteryLevel <= 20) {
				BarrageSettings.setTipedLowBattery();
				showLowBatteryBarrageDialog();
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.info(TAG, "onAttachedToWindow");
		if (player != null) {
			player.onAttachedToWindow();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.debug(TAG, "onConfigurationChanged " + newConfig.orientation
				+ " mIsActive: " + active);
		// Layout is skipped while inactive; resumePlayFromBackground lays the video out again.
		if (active) {
			layoutVideo(viewPosition);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "---onCreate-----" + this);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		DeviceUtils.init(this);

		if (!parseIntent()) {
			Toast.makeText(this, R.string.play_error, Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			checkAllowPlay();
			active = true;

			sendBroadcast(new Intent(
					"QVODPLAYER.FINISH_PLAYE_ACTIVITY_ACTION"));
			if (Build.VERSION.SDK_INT >= 14 && AppConfig.hideNavigationBar) {
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
			setupPlayback();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, "onDestroy: " + brightness);
		if (player != null) {
			player.release();
		}

		if (autoBrightness) {
			if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.FROYO) {
				DeviceUtils.startAutoBrightness(this);
			}
		}

		// Only a positive brightness is saved, so the next launch falls back to the system value
		// when none was read.
		if (brightness > 0.0f) {
			ConfigStore.putFloat(this,
					3, brightness);
		}

		releaseRemotePlayManager();

		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
		}
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}

		if (surfaceHolder != null) {
			surfaceHolder.removeCallback(this);
			surfaceHolder = null;
		}

		if (websitePlayHelper != null) {
			websitePlayHelper.release();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.debug(TAG, "-onKeyDown--KeyEvent.KEYCODE_BACK");
		boolean handled = player.onKeyDown(keyCode, event);
		if (!handled) {

			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			}

			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = player.onKeyUp(keyCode, event);
		if (!handled) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Logger.debug(TAG, "-onKeyUp--KeyEvent.KEYCODE_BACK");
				if (nativePlayer != null && playingQvod
						&& totalDuration != 0) {
					nativePlayer.startCreateThumbnail();
				}
				if (playingQvod) {
					selectP2pManager().notifyPlayState(2);
				}
				exitPlay();
				return true;
			}

			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onPause() {
		Logger.warn(TAG, "-----------------------onPause-----------------------");
		super.onPause();
		active = false;
		pausePlayback();
	}

	@Override
	protected void onResume() {
		Logger.debug(TAG, "onResume: " + this);
		super.onResume();
		active = true;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Logger.debug(TAG, "onWindowFocusChanged hasFocus: " + hasFocus
				+ " mFirstWindowsFocus: " + firstWindowFoucs);

		if (hasFocus && !firstWindowFoucs) {
			resumePlayFromBackground();
		}
		firstWindowFoucs = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
			int width, int height) {
		Logger.info(TAG, "debug no play : surfaceChanged holder:" + surfaceHolder);
		// wake up the player thread waiting for the surface change
		if (NativePlayerWrapper.waitingSurfaceChange) {
			synchronized (IPlayer.LOCK) {
				IPlayer.LOCK.notifyAll();
			}
			NativePlayerWrapper.waitingSurfaceChange = false;
		}
		layoutVideo(viewPosition);
	}

	/** 构建surface */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Marks the surface ready and, while active, hands it to the native player. If the player
		// is not initialized yet, it is created with the current decoding mode and start position,
		// and playback starts when allowPlay is already set; otherwise performToPlay starts it
		// later.
		Logger.debug(TAG,
				"surfaceCreated holder: " + holder + " getHodler: "
						+ surfaceView.getHolder());
		Logger.debug(TAG, "surfaceCreated isSurfaceValid: " + isSurfaceValid()
				+ " mNativePlayer: " + nativePlayer + " mIsActive: " + active);
		surfaceReady = true;
		if (active) {
			surfaceHolder = surfaceView.getHolder();
			if (nativePlayer != null) {
				Logger.info(
						TAG,
						"mNativePlayer.hasInitPlayer() "
								+ nativePlayer.hasInitPlayer()
								+ " mAllowPlay: " + allowPlay
				);
				if (nativePlayer.hasInitPlayer()) {
					nativePlayer.setSurfaceHolder(surfaceHolder);
				} else {
					nativePlayer.initPlayer(hardDecode);
					nativePlayer.setSurfaceHolder(surfaceHolder);
					nativePlayer.setStartPosition(startPosition);
					if (allowPlay) {
						startNativePlay();
					}
				}
			}

		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.warn(TAG, "debug no play : -surfaceDestroyed--holder:" + holder);
		surfaceReady = false;
	}
}
