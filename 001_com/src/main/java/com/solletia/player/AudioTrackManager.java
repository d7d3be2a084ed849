package com.solletia.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays NativePlayerN's decoded PCM: a thread reads the player's audio data into an AudioTrack
 * while playing.
 */
public class AudioTrackManager {

	private final IPlayer mPlayer;

	private AudioTrack mTrack;

	private volatile Thread mThread;

	private volatile boolean mPlaying = false;

	public AudioTrackManager(IPlayer player) {
		mPlayer = player;
	}

	public synchronized void play() {
		if (mTrack == null) {
			int rate = NativePlayerN.getSamplingRate();
			int channels = NativePlayerN.getChannelCount() == 1 ? AudioFormat.CHANNEL_OUT_MONO
					: AudioFormat.CHANNEL_OUT_STEREO;
			int encoding = NativePlayerN.getBytePerSample() == 1 ? AudioFormat.ENCODING_PCM_8BIT
					: AudioFormat.ENCODING_PCM_16BIT;
			int size = AudioTrack.getMinBufferSize(rate, channels, encoding);
			if (size <= 0) {
				size = 4096;
			}
			mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channels, encoding, size,
					AudioTrack.MODE_STREAM);
		}
		mTrack.play();
		if (mThread == null) {
			mPlaying = true;
			final AudioTrack track = mTrack;
			mThread = new Thread("AudioTrackManager") {
				@Override
				public void run() {
					byte[] buf = new byte[4096];
					// stopThread() clears mThread, so a stopped feeder ends even when play() has
					// set mPlaying again for the new one
					while (mPlaying && mThread == this) {
						int n = mPlayer.getAudioData(buf, buf.length);
						if (n > 0) {
							track.write(buf, 0, n);
						} else {
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								return;
							}
						}
					}
				}
			};
			mThread.setDaemon(true);
			mThread.start();
		}
	}

	public synchronized void pause() {
		stopThread();
		if (mTrack != null) {
			mTrack.pause();
		}
	}

	public synchronized void release() {
		stopThread();
		if (mTrack != null) {
			mTrack.release();
			mTrack = null;
		}
	}

	private void stopThread() {
		mPlaying = false;
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}
}
