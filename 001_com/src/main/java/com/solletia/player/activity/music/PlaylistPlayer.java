package com.solletia.player.activity.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.player.PlaybackCallback;
import com.solletia.player.core.player.music.MusicInfo;
import com.solletia.player.core.player.music.MusicProgressListener;
import com.solletia.player.core.player.music.PlayStatusListener;
import com.solletia.player.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The music service's player: a play list over android.media.MediaPlayer with the play modes
 * 0 order loop, 1 single loop and 2 shuffle; it reports progress each second and posts the
 * notification of the song playing.
 */
public class PlaylistPlayer implements MusicProgressListener {

	private static final String TAG = "PlaylistPlayer";

	/** playAt/playNext/playPrevious: started, no play list, this song can't be played */
	static final int STATE_STARTED = 0;
	static final int STATE_NO_PLAYLIST = 1;
	static final int STATE_CANT_PLAY = 2;

	private final Context mContext;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private MediaPlayer mPlayer;

	private List<MusicInfo> mPlaylist;

	private List<MusicInfo> mRandomPlaylist;

	private int mIndex = -1;

	private MusicInfo mCurrentMusic;

	private int mPlayMode = 0;

	private boolean mPrepared;

	private boolean mForeground;

	private MusicPlayerCallback mCallback;

	private MusicProgressListener mProgressListener;

	private PlaybackCallback mProxy;

	private final Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				int position = getPosition();
				if (mCallback != null) {
					mCallback.setPlayProgress(position);
				}
				if (mProgressListener != null) {
					mProgressListener.onMusicProgress(mCurrentMusic, position);
				}
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public PlaylistPlayer(Context context) {
		mContext = context;
	}

	public void setCallback(MusicPlayerCallback callback) {
		mCallback = callback;
	}

	public void setProgressListener(MusicProgressListener listener) {
		mProgressListener = listener;
	}

	/** Whether the music screen shows: the notification stays while it does not. */
	public void setForeground(boolean foreground) {
		mForeground = foreground;
	}

	public List<MusicInfo> getPlaylist() {
		return mPlaylist;
	}

	public void setPlaylist(List<MusicInfo> playlist, int position) {
		mPlaylist = playlist;
		mIndex = position;
		mRandomPlaylist = null;
		if (mPlayMode == 2) {
			makeRandomPlaylist();
		}
	}

	/** The shuffled order of the play list, made when shuffle is chosen or the list changes. */
	public List<MusicInfo> getRandomPlaylist() {
		if (mRandomPlaylist == null) {
			makeRandomPlaylist();
		}
		return mRandomPlaylist;
	}

	/** Shuffle playback began at the head of the random order. */
	public void onRandomPlayStarted() {
		mIndex = 0;
	}

	private void makeRandomPlaylist() {
		mRandomPlaylist = mPlaylist == null ? new ArrayList<MusicInfo>()
				: new ArrayList<MusicInfo>(mPlaylist);
		Collections.shuffle(mRandomPlaylist);
	}

	/** The list the index walks: the shuffled one in mode 2. */
	private List<MusicInfo> order() {
		return mPlayMode == 2 ? getRandomPlaylist() : mPlaylist;
	}

	public int getPlayMode() {
		return mPlayMode;
	}

	public void setPlayMode(int playMode) {
		MusicInfo current = mCurrentMusic;
		mPlayMode = playMode;
		if (playMode == 2) {
			makeRandomPlaylist();
		}
		// the index follows the song playing into the new order
		List<MusicInfo> list = order();
		if (list != null && current != null && list.indexOf(current) >= 0) {
			mIndex = list.indexOf(current);
		}
	}

	public MusicInfo getCurrentMusic() {
		return mCurrentMusic;
	}

	public void setCurrentMusic(MusicInfo music) {
		mCurrentMusic = music;
		List<MusicInfo> list = order();
		if (list != null && list.indexOf(music) >= 0) {
			mIndex = list.indexOf(music);
		}
	}

	/** The song after the current one (wrapping); move makes it current. Null without a list. */
	public MusicInfo getNext(boolean move) {
		return step(1, move);
	}

	public MusicInfo getPrevious(boolean move) {
		return step(-1, move);
	}

	private MusicInfo step(int delta, boolean move) {
		List<MusicInfo> list = order();
		if (list == null || list.size() == 0) {
			return null;
		}
		int index = ((mIndex < 0 ? 0 : mIndex + delta) % list.size() + list.size()) % list.size();
		if (move) {
			mIndex = index;
			mCurrentMusic = list.get(index);
		}
		return list.get(index);
	}

	public int playAt(int position) {
		List<MusicInfo> list = order();
		if (list == null || list.size() == 0) {
			return STATE_NO_PLAYLIST;
		}
		mIndex = position;
		return play(list.get(position)) ? STATE_STARTED : STATE_CANT_PLAY;
	}

	public int playNext() {
		MusicInfo music = getNext(true);
		if (music == null) {
			return STATE_NO_PLAYLIST;
		}
		return play(music) ? STATE_STARTED : STATE_CANT_PLAY;
	}

	public int playPrevious() {
		MusicInfo music = getPrevious(true);
		if (music == null) {
			return STATE_NO_PLAYLIST;
		}
		return play(music) ? STATE_STARTED : STATE_CANT_PLAY;
	}

	/** Plays one song; false (and onPlayerError) when it can't be opened. */
	public boolean play(final MusicInfo music) {
		releasePlayer();
		mCurrentMusic = music;
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onSongCompleted(music);
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				onSongError(music);
				return true;
			}
		});
		try {
			mPlayer.setDataSource(mContext, music.filePath);
			mPlayer.prepare();
		} catch (Exception e) {
			Logger.warn(TAG, "can't play " + music.filePath + ": " + e);
			onSongError(music);
			return false;
		}
		mPrepared = true;
		if (mCallback != null) {
			mCallback.onMusicChanged(music);
		}
		start();
		return true;
	}

	private void onSongCompleted(MusicInfo music) {
		if (mCallback != null) {
			mCallback.onPlayerCompletion(music);
		}
		if (mPlayMode == 1) {
			play(music);
		} else {
			playNext();
		}
	}

	private void onSongError(MusicInfo music) {
		releasePlayer();
		NotificationHelper.cancel(mContext);
		if (mCallback != null) {
			mCallback.onPlayerError(music);
		}
	}

	public void start() {
		if (mPlayer == null || !mPrepared) {
			return;
		}
		mPlayer.start();
		NotificationHelper.show(mContext, mCurrentMusic);
		if (mCallback != null) {
			mCallback.setToPlayStatus();
		}
		mHandler.removeCallbacks(mProgressTask);
		mHandler.post(mProgressTask);
	}

	public void pause() {
		if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
			NotificationHelper.show(mContext, mCurrentMusic);
		}
		if (mCallback != null) {
			mCallback.setToPauseStatus();
		}
	}

	public void stop() {
		releasePlayer();
		NotificationHelper.cancel(mContext);
		if (mCallback != null) {
			mCallback.setToPauseStatus();
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPrepared && mPlayer.isPlaying();
	}

	public int getPosition() {
		return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
	}

	public String getPlayedTimeText() {
		return StringUtils.formatTime(getPosition());
	}

	public void seekTo(int position) {
		if (mPlayer != null && mPrepared) {
			mPlayer.seekTo(position);
		}
	}

	/** The lyric of the song: a .lrc file beside it with the song's name. */
	public void loadLyric(String artist, String title, PlayStatusListener listener) {
		String lyric = null;
		if (mCurrentMusic != null && mCurrentMusic.filePath != null
				&& mCurrentMusic.filePath.getPath() != null) {
			String path = mCurrentMusic.filePath.getPath();
			int dot = path.lastIndexOf('.');
			File lrc = new File((dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + ".lrc");
			if (lrc.isFile()) {
				lyric = read(lrc);
			}
		}
		if (lyric == null) {
			listener.onLoadingChanged(false);
		}
		listener.onLyricLoaded(lyric);
	}

	private static String read(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(data, 0, n, "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void setProxy(PlaybackCallback proxy) {
		mProxy = proxy;
	}

	public PlaybackCallback getProxy() {
		return mProxy;
	}

	public void clearProxy() {
		mProxy = null;
	}

	/** Progress of the song on a remote device. */
	@Override
	public void onMusicProgress(MusicInfo musicInfo, long playTime) {
		if (mCallback != null) {
			mCallback.setPlayProgress((int) playTime);
		}
	}

	private void releasePlayer() {
		mHandler.removeCallbacks(mProgressTask);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
	}
}
