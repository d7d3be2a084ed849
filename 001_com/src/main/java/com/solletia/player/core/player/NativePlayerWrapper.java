package com.solletia.player.core.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.solletia.player.IPlayer;
import com.solletia.player.NativePlayerN;
import com.solletia.player.PlayerFactory;
import com.solletia.player.core.log.Logger;

/**
 * The play screen's player: drives an IPlayer from PlayerFactory (hardware decoding on
 * MediaPlayer, software on the native renderer) and reports to the PlayerMediator: buffering,
 * prepared, progress, finish and errors. Playback starts once prepared and allowed
 * (setCanStartPlay), from the start position.
 */
public class NativePlayerWrapper implements IPlayer.OnPreparedListener,
		IPlayer.OnCompletionListener, IPlayer.OnErrorListener,
		IPlayer.OnVideoSizeChangedListener, IPlayer.OnBufferingUpdateListener {

	private static final String TAG = "NativePlayerWrapper";

	/** how often progress is reported (ms) */
	private static final int PROGRESS_INTERVAL = 1000;

	/**
	 * Set while the renderer waits on IPlayer.LOCK after a size change; the screen's
	 * surfaceChanged wakes it.
	 */
	public static boolean waitingSurfaceChange = false;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private IPlayer player;
	private PlayerMediator mediator;
	private SurfaceHolder surfaceHolder;
	private PlayExtraInfo extraInfo;
	private boolean hardDecode;
	private int startPosition;
	private int videoWidth;
	private int videoHeight;
	private boolean canStartPlay = true;
	private boolean prepared;
	private boolean startPlay;

	private final Runnable progressRunnable = new Runnable() {
		public void run() {
			if (startPlay && player != null) {
				mediator.onProgress(player.getCurrentPosition());
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public NativePlayerWrapper(Context context, boolean playFromOutside) {
	}

	public void setPlayerMediator(PlayerMediator mediator) {
		this.mediator = mediator;
	}

	public void initPlayer(boolean hardDecode) {
		this.hardDecode = hardDecode;
		player = PlayerFactory.getInstance(hardDecode);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnVideoSizeChangedListener(this);
		player.setOnBufferingUpdateListener(this);
	}

	public boolean hasInitPlayer() {
		return player != null;
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	public void removeSurfaceHolder() {
		surfaceHolder = null;
		if (player != null) {
			player.playerDetach();
		}
	}

	public void setStartPosition(int position) {
		startPosition = position;
	}

	public void setCanStartPlay(boolean canStartPlay) {
		this.canStartPlay = canStartPlay;
		if (canStartPlay && prepared && !startPlay) {
			start();
		}
	}

	/** playback has started (it may be paused) */
	public boolean isStartPlay() {
		return startPlay;
	}

	/** Opens extraInfo.playPath; the mediator hears onError(0) when it cannot be opened. */
	public void startPlay(PlayExtraInfo extraInfo) {
		this.extraInfo = extraInfo;
		if (player == null) {
			// the surface is not there yet: surfaceCreated starts again
			return;
		}
		prepared = false;
		startPlay = false;
		Logger.debug(TAG, "startPlay " + extraInfo.playPath + " from " + startPosition);
		mediator.onBufferStart();
		try {
			player.setDataSource(extraInfo.playPath);
			if (surfaceHolder != null) {
				player.setDisplay(surfaceHolder);
			}
			player.prepareAsync();
		} catch (Exception e) {
			Logger.error(TAG, "startPlay " + extraInfo.playPath + ": " + e);
			mediator.onBufferEnd();
			mediator.onError(0);
		}
	}

	private void start() {
		if (startPosition > 0) {
			player.seekTo(startPosition);
		}
		player.start();
		startPlay = true;
		if (videoWidth == 0) {
			videoWidth = player.getVideoWidth();
			videoHeight = player.getVideoHeight();
		}
		mediator.onPlayPrepared(videoWidth, videoHeight, player.getDuration());
		handler.removeCallbacks(progressRunnable);
		handler.postDelayed(progressRunnable, PROGRESS_INTERVAL);
	}

	@Override
	public void onPrepared(IPlayer mp) {
		prepared = true;
		mediator.onBufferEnd();
		if (canStartPlay) {
			start();
		}
	}

	@Override
	public void onVideoSizeChanged(IPlayer mp, int width, int height) {
		if (width != 0 && height != 0) {
			videoWidth = width;
			videoHeight = height;
		}
		if (surfaceHolder != null) {
			// the renderer goes on when the surface has taken the new size (surfaceChanged)
			waitingSurfaceChange = true;
			surfaceHolder.setFixedSize(width, height);
		} else {
			synchronized (IPlayer.LOCK) {
				IPlayer.LOCK.notifyAll();
			}
		}
	}

	@Override
	public void onBufferingUpdate(IPlayer mp, int percent) {
		if (!startPlay) {
			mediator.onBuffering(percent, 0, -1);
		}
	}

	@Override
	public void onCompletion(IPlayer mp) {
		handler.removeCallbacks(progressRunnable);
		int duration = player != null ? player.getDuration() : 0;
		startPlay = false;
		mediator.onPlayFinished(duration);
	}

	@Override
	public boolean onError(IPlayer mp, int what, int extra) {
		Logger.error(TAG, "onError what: " + what + " extra: " + extra + " hard: " + hardDecode);
		handler.removeCallbacks(progressRunnable);
		if (hardDecode && !startPlay) {
			// hardware decoding cannot play it: the screen rebuilds its surface for software
			// decoding and a new player is made on it
			close(true);
			mediator.onError(1);
		} else {
			mediator.onError(0);
		}
		return true;
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void pause() {
		if (player != null && startPlay) {
			player.pause();
		}
	}

	public void resumePlay() {
		if (player != null && startPlay) {
			player.restart();
			handler.removeCallbacks(progressRunnable);
			handler.postDelayed(progressRunnable, PROGRESS_INTERVAL);
		}
	}

	public void seekTo(int offset, int seekStartPosition) {
		if (player != null && startPlay) {
			player.seekTo(offset);
		}
	}

	/** back to the idle state, ready for startPlay with the next address */
	public void reset() {
		handler.removeCallbacks(progressRunnable);
		prepared = false;
		startPlay = false;
		videoWidth = 0;
		videoHeight = 0;
		if (player != null) {
			try {
				player.close();
			} catch (Exception e) {
			}
			player.reset(true);
		}
	}

	/** Stops playback; release: the player is let go too. */
	public void close(boolean release) {
		handler.removeCallbacks(progressRunnable);
		prepared = false;
		startPlay = false;
		videoWidth = 0;
		videoHeight = 0;
		if (player == null) {
			return;
		}
		try {
			player.close();
		} catch (Exception e) {
			Logger.error(TAG, "close: " + e);
		}
		if (release) {
			release();
		}
	}

	/** Stops playback and keeps the player; the mediator hears onPlayerClosed, then the next address can start. */
	public void closePurely() {
		close(false);
		if (mediator != null) {
			mediator.onPlayerClosed();
		}
	}

	public void release() {
		handler.removeCallbacks(progressRunnable);
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** the cache was removed under the playback: it starts again where it was */
	public void replayCacheRemoved() {
		if (player != null && extraInfo != null) {
			startPosition = startPlay ? player.getCurrentPosition() : startPosition;
			reset();
			startPlay(extraInfo);
		}
	}

	/**
	 * A picture of the frame on show: the hardware decoder gives none (error 4); the software
	 * renderer makes it as a preview, error 3 when it fails.
	 */
	public void startScreenshot() {
		if (hardDecode || player == null || extraInfo == null) {
			mediator.onError(4);
			return;
		}
		final NativePlayerN renderer = PlayerFactory.getNativePlayerN();
		final String path = extraInfo.playPath;
		final double time = player.getCurrentPosition() / 1000.0;
		new Thread() {
			public void run() {
				renderer.clearEvent();
				renderer.startCreatePreview(path, time);
				final int event = renderer.getEvent();
				renderer.stopCreatePreview();
				if (event != NativePlayerN.ON_PREVIEW_CAPTURED) {
					handler.post(new Runnable() {
						public void run() {
							mediator.onError(3);
						}
					});
				}
			}
		}.start();
	}

	/** a thumbnail of a P2P stream at the current position, made by the software renderer */
	public void startCreateThumbnail() {
		if (hardDecode || player == null || extraInfo == null) {
			return;
		}
		PlayerFactory.getNativePlayerN().startCreatePreview(extraInfo.playPath,
				player.getCurrentPosition() / 1000.0);
	}
}
