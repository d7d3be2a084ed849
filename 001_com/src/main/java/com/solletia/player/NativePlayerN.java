/*
 * Wraps a native media player behind IPlayer and keeps one shared instance, created through
 * getInstance, which loads the native libraries for the reported CPU and then sets up the native
 * player. Playback calls go straight to native methods, and play and pause also drive the
 * AudioTrackManager. Events arrive through postEventFromNative and split two ways. Preview events
 * update static flags under the class lock and are queued for getEvent to poll. All other events
 * go to a Handler, which calls whichever listener is set. Preview frames and metadata are filled
 * into mAdapterMediaInfo by fillPreviewField, and formatMediaInfo then copies them out once.
 */
package com.solletia.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.solletia.player.core.p2p.P2pUtil;
import com.solletia.player.util.Log;
import com.solletia.player.util.SystemUtility;
import com.solletia.player.util.db.AdapterMediaInfo;
import com.solletia.player.util.db.MediaInfo;

import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NativePlayerN implements IPlayer {

	public static final String TAG = "NativePlayerN";

	public static final int ON_PREPARED = 1;
	public static final int ON_CLOSED = 2;
	public static final int ON_COMPLETION = 3;
	public static final int ON_BEGIN_BUFFERING = 4;
	public static final int ON_END_BUFFERING = 5;
	public static final int ON_BUFFERING_UPDATE = 6;
	public static final int ON_VIDEO_SIZE_CHANGED = 7;
	public static final int ON_PREVIEW_STARTED = 8;
	public static final int ON_PREVIEW_CAPTURED = 9;
	public static final int ON_PREVIEW_STOPPED = 10;
	public static final int ON_NOTIFY_SEEK_POSITION = 11;
	public static final int ON_NOTIFY_READ_INDEX = 12;
	public static final int ON_ERROR = 13;
	public static final int ON_SEEK_COMPLETE = 14;
	public static final int E_BADPREVIEW = -8;

	/**
	 * Video codec names listed by position, with index 0 as UNKNOWN.
	 */
	public static String[] videocodec = { "UNKNOWN", "MPEG1", "MPEG2",
			"MPEG2_XVMC", "H261", "H263", "RV10", "RV20", "MJPEG", "MJPEGB",
			"LJPEG", "SP5X", "JPEGLS", "MPEG4", "RAWVIDEO", "MSMPEG4V1",
			"MSMPEG4V2", "MSMPEG4V3", "WMV1", "WMV2", "H263P", "H263I", "FLV1",
			"SVQ1", "SVQ3", "DVVIDEO", "HUFFYUV", "CYUV", "H264", "INDEO3",
			"VP3", "THEORA", "ASV1", "ASV2", "FFV1", "4XM", "VCR1", "CLJR",
			"MDEC", "ROQ", "INTERPLAY_VIDEO", "XAN_WC3", "XAN_WC4", "RPZA",
			"CINEPAK", "WS_VQA", "MSRLE", "MSVIDEO1", "IDCIN", "8BPS", "SMC",
			"FLIC", "TRUEMOTION1", "VMDVIDEO", "MSZH", "ZLIB", "QTRLE", "SNOW",
			"TSCC", "ULTI", "QDRAW", "VIXL", "QPEG", "PNG", "PPM", "PBM",
			"PGM", "PGMYUV", "PAM", "FFVHUFF", "RV30", "RV40", "VC1", "WMV3",
			"LOCO", "WNV1", "AASC", "INDEO2", "FRAPS", "TRUEMOTION2", "BMP",
			"CSCD", "MMVIDEO", "ZMBV", "AVS", "SMACKVIDEO", "NUV", "KMVC",
			"FLASHSV", "CAVS", "JPEG2000", "VMNC", "VP5", "VP6", "VP6F",
			"TARGA", "DSICINVIDEO", "TIERTEXSEQVIDEO", "TIFF", "GIF", "FFH264",
			"DXA", "DNXHD", "THP", "SGI", "C93", "BETHSOFTVID", "PTX", "TXD",
			"VP6A", "AMV", "VB", "PCX", "SUNRAST", "INDEO4", "INDEO5", "MIMIC",
			"RL2", "8SVX_EXP", "8SVX_FIB", "ESCAPE124", "DIRAC", "BFI", "CMV",
			"MOTIONPIXELS", "TGV", "TGQ", "TQI", "AURA", "AURA2", "V210X",
			"TMV", "V210", "DPX", "MAD", "FRWU", "FLASHSV2", "CDGRAPHICS",
			"R210", "ANM", "BINKVIDEO", "IFF_ILBM", "IFF_BYTERUN1", "KGV1",
			"YOP", "VP8", "PICTOR", "ANSI", "A64_MULTI", "A64_MULTI5", "R10K",
			"MXPEG", "LAGARITH", "PRORES", "JV", "DFA", "8SVX_RAW" };

	/**
	 * Audio codec names listed by position, with index 0 as UNKNOWN.
	 */
	public static String[] audiocodec = { "UNKNOWN", "PCM", "AMR", "RA",
			"DPCM", "MP2", "MP3", "AAC", "AC3", "DTS", "VORBIS", "DVAUDIO",
			"WMAV1", "WMAV2", "MACE3", "MACE6", "VMDAUDIO", "SONIC",
			"SONIC_LS", "FLAC", "MP3ADU", "MP3ON4", "SHORTEN", "ALAC",
			"WESTWOOD_SND1", "GSM", "QDM2", "COOK", "TRUESPEECH", "TTA",
			"SMACKAUDIO", "QCELP", "WAVPACK", "DSICINAUDIO", "IMC",
			"MUSEPACK7", "MLP", "GSM_MS", "ATRAC3", "VOXWARE", "APE",
			"NELLYMOSER", "MUSEPACK8", "SPEEX", "WMAVOICE", "WMAPRO",
			"WMALOSSLESS", "ATRAC3P", "EAC3", "SIPR", "MP1", "TWINVQ",
			"TRUEHD", "MP4ALS", "ATRAC1", "BINKAUDIO_RDFT", "BINKAUDIO_DCT",
			"AAC_LATM", "QDMC", "CELT" };

	/**
	 * The single instance handed out by getInstance; hasInstance reports whether it has been built
	 * yet.
	 */
	private static NativePlayerN playerN = null;

	private IPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private IPlayer.OnCompletionListener mOnCompletionListener;
	private IPlayer.OnErrorListener mOnErrorListener;
	private IPlayer.OnInfoListener mOnInfoListener;
	private IPlayer.OnPreparedListener mOnPreparedListener;
	private IPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private IPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private IQvodPlayer mQvodPlayer;
	/**
	 * Static, so one preview listener is shared by every instance.
	 */
	private static IPlayer.OnCreatePreviewCompleteListener mOnCreatePreviewCompleteListener;

	AudioTrackManager audioTrackManager = new AudioTrackManager(this);

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private Surface mSurface = null;

	/**
	 * Unbounded, so put never blocks the thread posting preview events; getEvent is the consumer.
	 */
	private LinkedBlockingQueue<Integer> eventBlockingQueue = new LinkedBlockingQueue<Integer>();

	/**
	 * These three preview flags are static and are read and written under the NativePlayerN.class
	 * lock by the synchronized static accessors and by postEventFromNative.
	 */
	private static boolean isCreatedPictrue = false;
	private static boolean isCreatedPictrueClosed = true;
	private static boolean createPictureError = false;

	/**
	 * Caches the preview pixel buffer softly, so fillPreviewField can reuse it until the garbage
	 * collector clears it.
	 */
	private SoftReference<byte[]> softReference = null;
	/**
	 * When false, the next setDataSource re-announces the current stream instead of opening a
	 * path, and the next seekTo is skipped; reset sets it.
	 */
	private boolean isPlayGone = true;

	public AdapterMediaInfo mAdapterMediaInfo = new AdapterMediaInfo();

	private String mHash = null;

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the instance must
	 * be created on a thread that has one, or construction throws.
	 */
	private Handler mHandler = getHandler();

	public native int playercreate();

	private native void playernative_setup();

	private native void playernative_release();

	private native int playersetVideoMode(int mode);

	private native int playeropen(String path, double startTime, int interval);

	private native int playerclose();

	private native int playerattach(Surface surface);

	private native int playerdetach();

	private native int playerplay();

	private native int playerpause();

	private native int playerseek(double seconds);

	private native boolean playerIsPlaying();

	private native int playergetCurrentTime();

	private native int playergetDuration();

	private native int playergetVideoWidth();

	private native int playergetVideoHeight();

	private native boolean playerIsPaused();

	private native boolean playerIsClosed();

	private native boolean playerIsOpened();

	private native int playergetVideoStreamCount();

	private native int playergetAudioStreamCount();

	private native int playergetSubtitleStreamCount();

	private native int getNativeAudioData(byte[] data, int length);

	public native static int getBytePerSample();

	public native static int getSamplingRate();

	private native boolean playerIsPreviewing();

	private native int stoppreview();

	private native int getNativePreviewData(byte[] data, int length);

	public native int startpreview(String filePathString, double startTime,
			int playerNo);

	private static native int respondEvent(int event);

	private static native void classInitNative();

	public native static int getChannelCount();

	public native static String getVersion();

	static {
		// arch[0] picks the library family, and arch[1] (formatted with %d, so it must be an
		// integer) and arch[2] form the library name suffix.
		Object arch[] = SystemUtility.getCpuArchitecture();

		Log.i(TAG, "arch[0]:" + arch[0]);
		Log.i(TAG, "arch[1]:" + arch[1]);

		if ("ARM".equals(arch[0])) {

			String libNameString = String.format("ffmpeg-%d%s", arch[1],
					arch[2]);
			// ffmpeg is loaded before player in both branches, and classInitNative runs only after
			// both have loaded.
			System.loadLibrary(libNameString);
			libNameString = String.format("player-%d%s", arch[1], arch[2]);
			System.loadLibrary(libNameString);

		} else {

			System.loadLibrary("ffmpeg-x86atom");
			System.loadLibrary("player-x86atom");

		}

		classInitNative();
	}
	/**
	 * Private so that instances come only from getInstance; the native setup runs before the
	 * native player is created.
	 */
	private NativePlayerN() {
		playernative_setup();
		playercreate();
	}

	public boolean isPlayerClosed() {
		return playerIsClosed();
	}

	public boolean isPlayerPreviewing() {
		return playerIsPreviewing();
	}

	/**
	 * Resets all three preview flags first, then returns silently on a null, empty or missing
	 * path, so no preview event is queued and getEvent times out with -1.
	 */
	public void startCreatePreview(String filePathString, double startTime) {

		isCreatedPictrueClosed = false;
		isCreatedPictrue = false;
		createPictureError = false;

		if (null == filePathString || filePathString.equals("")) {
			return;
		}
		File file = new File(filePathString);
		if (file == null || !file.exists()) {
			return;
		}
		Log.i(TAG, "startpreview filePath: " + filePathString);
		// The third argument is passed to native as the player number, fixed here at 1.
		startpreview(filePathString, startTime, 1);
	}

	/**
	 * Clears the preview flags before asking native to stop, so isPreviewStopped stays false until
	 * an ON_PREVIEW_STOPPED or E_BADPREVIEW event sets it again.
	 */
	public void stopCreatePreview() {

		isCreatedPictrueClosed = false;
		isCreatedPictrue = false;
		createPictureError = false;
		stoppreview();
	}

	public static boolean hasInstance() {
		return playerN != null;
	}

	/** Drops the preview state and the cached preview buffer */
	public void releasePreviewFields() {
		// Unlike reasePreviewFields, this keeps mAdapterMediaInfo and does not clear the soft
		// reference it drops.
		isCreatedPictrueClosed = false;
		isCreatedPictrue = false;
		createPictureError = false;
		softReference = null;
	}

	/**
	 * Lazily builds the instance on first call; later calls return the same object.
	 */
	public static NativePlayerN getInstance() {
		if (playerN == null) {
			playerN = new NativePlayerN();
		}
		return playerN;
	}

	/**
	 * Copies the metadata captured by fillPreviewField into mediaInfo and, for type 1 with
	 * positive dimensions, turns the preview pixels into a 160x120 thumbnail. mAdapterMediaInfo is
	 * set to null whatever happens, so a second call returns null and leaves mediaInfo unchanged
	 * until fillPreviewField runs again.
	 */
	public Bitmap formatMediaInfo(MediaInfo mediaInfo) {

		Log.i(TAG, "formatMediaInfo");
		Bitmap map = null;
		if (mediaInfo != null && mAdapterMediaInfo != null) {

			int width = mAdapterMediaInfo.getWidth();
			int height = mAdapterMediaInfo.getHeight();

			Log.i(TAG, "formatMediaInfo mAdapterMediaInfo");
			mediaInfo.setAlbum(mAdapterMediaInfo.getAlbum());
			mediaInfo.setArtist(mAdapterMediaInfo.getArtist());
			mediaInfo.setTitle(mAdapterMediaInfo.getTitle());
			mediaInfo.setBitrate(mAdapterMediaInfo.getBitrate());
			mediaInfo.setSamplerate(mAdapterMediaInfo.getSamplingrate());
			mediaInfo.setDuration((int) mAdapterMediaInfo.getDuration());
			mediaInfo.setWidth(width);
			mediaInfo.setHeight(height);

			byte[] bt = mAdapterMediaInfo.getContent();

			if (bt != null && 1 == mediaInfo.getType() && width > 0
					&& height > 0) {

				ByteBuffer buf = ByteBuffer.wrap(bt);
				// The content is read as RGB_565, two bytes per pixel; copyPixelsFromBuffer throws
				// if the buffer holds fewer than width*height*2 bytes, for example 1280x720 needs
				// 1843200.
				Bitmap bitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.RGB_565);
				bitmap.copyPixelsFromBuffer(buf);
				Bitmap tp = Bitmap.createScaledBitmap(bitmap, 160, 120, true);
				// The full-size bitmap is recycled as soon as the scaled copy exists, so only the
				// 160x120 one is returned.
				bitmap.recycle();
				map = tp;
			}

		}
		mAdapterMediaInfo = null;
		return map;
	}

	@Override
	protected void finalize() {
		playernative_release();
	}

	@Override
	public int getCurrentPosition() {
		// Native time is in whole seconds, scaled here to milliseconds: 12 becomes 12000, so the
		// position moves in 1000 ms steps.
		return playergetCurrentTime() * 1000;
	}

	@Override
	public int getDuration() {
		return playergetDuration() * 1000;
	}

	@Override
	public int getVideoHeight() {
		return playergetVideoHeight();
	}

	@Override
	public int getVideoWidth() {
		return playergetVideoWidth();
	}

	@Override
	public boolean isPlaying() {
		return playerIsPlaying();
	}

	@Override
	public void pause() {
		// Native playback pauses first, then audio output; start and restart use the same order
		// with play.
		playerpause();
		audioTrackManager.pause();
	}

	@Override
	public void prepare() {

	}

	@Override
	public void prepareAsync() {

	}

	@Override
	public void release() {
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnPreparedListener = null;
		mOnSeekCompleteListener = null;
		mOnVideoSizeChangedListener = null;
		mQvodPlayer = null;
		playerdetach();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(NativePlayerN.this);
		}
	}

	@Override
	public void reset(boolean isPlayGone) {
		mHandler.removeCallbacksAndMessages(null);
		this.isPlayGone = isPlayGone;
		if (!isPlayGone) {
			Log.i(TAG, "reset");
			playerdetach();
		}
	}

	@Override
	public void restart() {
		playerplay();
		audioTrackManager.play();
	}

	@Override
	public void seekTo(int msec) {
		// When isPlayGone is false, this seek is skipped and the flag is restored to true, so only
		// the first seek after such a reset is dropped. Otherwise milliseconds become seconds,
		// e.g. 90500 gives 90.5.
		if (isPlayGone) {
			Log.d(TAG, " seekTo : " + msec / 1000.0);
			playerseek(msec / 1000.0);
		} else {
			isPlayGone = true;
		}
	}

	private String getHash(String url) {
		String hash = "";
		if (url == null) {
			return hash;
		}
		String[] param = url.split("/");
		String httpHash = "";
		if (param == null
				|| (param.length != 6 && param.length != 5)) {
			return hash;
		}
		httpHash = param[4];
		if (httpHash == null || httpHash.trim().equals("")) {
			return hash;
		}
		hash = P2pUtil.httpHash2QvodHash(httpHash);
		return hash;
	}

	@Override
	public void setDataSource(String path) {
		// A path with the fixed local prefix is opened with interval 1 and gets a hash from
		// getHash; any other path gets interval 0 and an empty hash.
		if (isPlayGone) {
			int IsRemote = path.startsWith("http://127.0.0.1:8031/") ? 1 : 0;
			if (IsRemote == 1) {
				String hash = getHash(path);
				mHash = hash;
			} else {
				mHash = "";
			}
			Log.i(TAG, "setDataSource  path = " + path + " remote = "
					+ IsRemote);
			playeropen(path, 0.0, IsRemote);
		} else {
			// With the stream kept open by reset(false), nothing is reopened; the current size and
			// then ON_PREPARED are posted so listeners run as they would after a fresh open.
			Message message = mHandler.obtainMessage(ON_VIDEO_SIZE_CHANGED, playergetVideoWidth(),
					playergetVideoHeight());
			mHandler.sendMessage(message);
			message = mHandler.obtainMessage(ON_PREPARED);
			mHandler.sendMessage(message);
			Log.i(TAG, "setDataSource  path = " + path + " isPlayGone = "
					+ isPlayGone);
		}
	}

	@Override
	public void setOnBufferingUpdateListener(
			IPlayer.OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	@Override
	public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(IPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(IPlayer.OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	@Override
	public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(
			IPlayer.OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(
			IPlayer.OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	public static void setOnCreatePreviewCompleteListener(
			IPlayer.OnCreatePreviewCompleteListener listener) {
		mOnCreatePreviewCompleteListener = listener;
	}

	@Override
	public void start() {
		playerplay();
		audioTrackManager.play();
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		Log.i(TAG, "setDisplay");
		// The surface is kept in mSurface and attached natively; a null holder leaves the current
		// surface unchanged.
		if (sh != null) {

			mSurface = sh.getSurface();
			Log.i(TAG, "setDisplay playerattach called");
			playerattach(sh.getSurface());

		} else {
			Log.i(TAG, "SurfaceHolder is null");
		}
		Log.i(TAG, "setDisplay end");
	}

	/**
	 * Routes an event code with two arguments. The preview codes, and ON_ERROR only with arg1
	 * equal to E_BADPREVIEW, update the static flags and are queued for getEvent. Any other event
	 * goes to the Handler, which calls the listeners.
	 */
	public void postEventFromNative(int what, int arg1, int arg2) {
		
		Log.d(TAG, "what = " + what + " arg1 = " + arg1 + " arg2 = " + arg2);
		if (what == ON_PREVIEW_STARTED) {
			synchronized (NativePlayerN.class) {
				// A new preview run starts with no picture and no error; the closed flag is left
				// as it was.
				isCreatedPictrue = false;
				createPictureError = false;
			}
			try {
				eventBlockingQueue.put(ON_PREVIEW_STARTED);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "ON_PREVIEW_STARTED  ****************** what = " + what
					+ " arg1 = " + arg1 + " arg2 = " + arg2);
		} else if (what == ON_PREVIEW_CAPTURED) {
			synchronized (NativePlayerN.class) {
				isCreatedPictrue = true;
			}
			Log.d(TAG, "ON_PREVIEW_CAPTURED  ****************** what = "
					+ what + " arg1 = " + arg1 + " arg2 = " + arg2);
			try {
				eventBlockingQueue.put(ON_PREVIEW_CAPTURED);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else if (what == ON_PREVIEW_STOPPED) {
			synchronized (NativePlayerN.class) {
				isCreatedPictrue = false;
				// Stopping marks the preview closed and drops any captured-picture state.
				isCreatedPictrueClosed = true;
			}
			Log.d(TAG, "ON_PREVIEW_STOPPED  ****************** what = " + what
					+ " arg1 = " + arg1 + " arg2 = " + arg2);
			try {
				eventBlockingQueue.put(ON_PREVIEW_STOPPED);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else if (what == ON_ERROR && arg1 == E_BADPREVIEW) {
			synchronized (NativePlayerN.class) {
				// A bad preview counts as both an error and a closed preview, and -8 is queued so
				// getEvent callers can tell it apart from the -1 timeout.
				createPictureError = true;
				isCreatedPictrue = false;
				isCreatedPictrueClosed = true;
			}
			Log.d(TAG, "ON_ERROR E_BADPREVIEW  ****************** what = "
					+ what + " arg1 = " + arg1 + " arg2 = " + arg2);
			try {
				eventBlockingQueue.put(E_BADPREVIEW);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			// mHandler can be null only between the two steps of replaceHandler; the event is then
			// dropped.
			if (mHandler != null) {
				Message m = mHandler.obtainMessage(what, arg1, arg2);
				mHandler.sendMessage(m);
			}
			// guaranteeing that size have changed
			if (what == ON_VIDEO_SIZE_CHANGED) {
				// After posting a size change, the calling thread blocks on LOCK until another
				// thread calls notify on it or 5000 ms pass, whichever comes first.
				synchronized (LOCK) {
					try {
						Log.i(TAG,
								"--------------Recieve video size change event from native! ------------------");
						Log.i(TAG, "--------------waiting begine ------------------");
						LOCK.wait(5000);
						Log.i(TAG, "--------------waiting end ------------------");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	public void clearEvent() {
		eventBlockingQueue.clear();
	}

	/**
	 * Waits up to 5 seconds for the next queued preview event and returns -1 on timeout or
	 * interrupt.
	 */
	public int getEvent() {
		try {
			Integer event = eventBlockingQueue.poll(5, TimeUnit.SECONDS);
			if (event != null) {
				return event.intValue();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Same as getEvent() with a caller-chosen wait; a zero timeout returns at once with the head
	 * of the queue, or -1 when it is empty.
	 */
	public int getEvent(long timeout, TimeUnit unit) {
		try {
			Integer event = eventBlockingQueue.poll(timeout, unit);
			if (event != null) {
				return event.intValue();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * The static setters and getters lock the class, the same monitor postEventFromNative uses
	 * when it changes these flags.
	 */
	public synchronized static void setPreviewStopped(boolean stoped) {
		isCreatedPictrueClosed = stoped;
	}

	public synchronized static void setPreviewCreatePicture(boolean bol) {
		isCreatedPictrue = bol;
	}

	public synchronized static boolean isPreviewStopped() {
		return isCreatedPictrueClosed;
	}

	public synchronized static boolean isPreviewPictrueCreated() {
		return isCreatedPictrue;
	}

	public synchronized static boolean isPreviewError() {
		return createPictureError;
	}

	/**
	 * Each call builds a new Handler bound to the calling thread's Looper, so listener callbacks
	 * run on that thread.
	 */
	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case ON_PREPARED:
					if (mOnPreparedListener != null)
						mOnPreparedListener.onPrepared(NativePlayerN.this);
					break;

				case ON_COMPLETION:
					if (mOnCompletionListener != null)
						mOnCompletionListener.onCompletion(NativePlayerN.this);
					break;

				case ON_SEEK_COMPLETE:
					if (mOnSeekCompleteListener != null)
						mOnSeekCompleteListener
								.onSeekComplete(NativePlayerN.this);
					break;

				case ON_VIDEO_SIZE_CHANGED:
					// Width and height are stored only when a size listener is set.
					if (mOnVideoSizeChangedListener != null) {
						mVideoWidth = msg.arg1;
						mVideoHeight = msg.arg2;
						mOnVideoSizeChangedListener.onVideoSizeChanged(
								NativePlayerN.this, msg.arg1, msg.arg2);
					}
					break;

				case ON_CLOSED:
					if (mOnInfoListener != null) {
						Log.i(TAG, "ON_CLOSED  !!!!!!!!!!!!!!!!!!!!");
						mOnInfoListener.onInfo(NativePlayerN.this, msg.what,
								msg.arg1);
					}
					break;
				case ON_ERROR:
					// Without an error listener, nothing happens here: the player is not closed
					// and the error is dropped.
					if (mOnErrorListener != null) {
						Log.i(TAG, "ON_ERROR  @@@@@@@@@@@@@@@ ON_ERROR = "
								+ ON_ERROR + " arg1 = " + msg.arg1);
						// Native errors other than E_BADPREVIEW close the player here and are
						// handed to the error listener, when one is set.
						NativePlayerN.this.close();
						mOnErrorListener.onError(NativePlayerN.this, msg.arg1, msg.arg2);
					}
					break;
				case ON_BUFFERING_UPDATE:
					if (mOnBufferingUpdateListener != null)
						mOnBufferingUpdateListener.onBufferingUpdate(
								NativePlayerN.this, msg.arg1);
					break;

				case ON_BEGIN_BUFFERING:
					if (mOnInfoListener != null) {
						Log.i(TAG,
								"Buffering infor debug MEDIA_INFO_BUFFERING_START "
										+ " " + TAG
										+ "  ******************  ON_BEGIN_BUFFERING = "
										+ ON_BEGIN_BUFFERING + " arg1 = "
										+ msg.arg1);
						// The buffering start is reported through the info listener as code 701,
						// passing arg2 rather than arg1.
						mOnInfoListener.onInfo(NativePlayerN.this,
								701, msg.arg2);
					}
					break;
				case ON_END_BUFFERING:
					if (mOnInfoListener != null) {
						Log.i(TAG,
								"Buffering infor debug MEDIA_INFO_BUFFERING_END "
										+ " " + TAG
										+ "  ******************  ON_END_BUFFERING = "
										+ ON_END_BUFFERING + " arg1 = "
										+ msg.arg1);
						// The buffering end is reported through the info listener as code 702,
						// again passing arg2.
						mOnInfoListener.onInfo(NativePlayerN.this,
								702, msg.arg2);
					}
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * Drops all pending messages of the old handler and builds a new one, bound to the thread that
	 * calls this method.
	 */
	public void replaceHandler() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		mHandler = getHandler();
	}

	@Override
	public void close() {
		Log.i(TAG, "close() called!!!!!!!!!!!!!!!!!!!!");
		audioTrackManager.release();
		playerclose();
	}

	public int getDownloadSpeed() {
		Log.i(TAG, "getDownloadSpeed called!!!!!!!!!!!!!!!!!!!!");
		// Returns 0 when no player service has been set.
		return mQvodPlayer != null ? mQvodPlayer.getDownloadSpeed() : 0;
	}

	public int notifySeekPosition(long seekPosition) {
		return -1;
	}

	public int notifyIndexPosition(long indexPosition) {
		// Returns -1 when no player service has been set; otherwise the service's result is passed
		// through.
		return mQvodPlayer != null ? mQvodPlayer
				.setFileIndexPosition(indexPosition) : -1;
	}

	@Override
	public int getAudioData(byte[] data, int length) {
		return getNativeAudioData(data, length);
	}

	@Override
	public void setPlayerService(IQvodPlayer playerService) {
		mQvodPlayer = playerService;
	}

	/**
	 * Builds a new mAdapterMediaInfo from the preview metadata and reads stride*height bytes of
	 * preview pixels into a buffer. For example, stride 1280 and height 360 need 460800 bytes. The
	 * cached buffer is reused when it is still reachable and at least that long, so it may be
	 * larger than the data actually read.
	 */
	public void fillPreviewField(int width, int height, int stride, int format,
			int bitrate, int samplingrate, double duration, String artist,
			String title, String album) {
		mAdapterMediaInfo = new AdapterMediaInfo();
		mAdapterMediaInfo.setWidth(width);
		mAdapterMediaInfo.setHeight(height);
		mAdapterMediaInfo.setStride(stride);
		mAdapterMediaInfo.setFormat(format);
		mAdapterMediaInfo.setBitrate(bitrate);
		mAdapterMediaInfo.setSamplingrate(samplingrate);
		mAdapterMediaInfo.setDuration(duration);
		mAdapterMediaInfo.setAlbum(album);
		mAdapterMediaInfo.setArtist(artist);
		mAdapterMediaInfo.setTitle(title);

		byte[] content = null;
		// There are three cases: no cache yet, cache cleared by the garbage collector, or cache
		// too small. Each of them allocates a fresh stride*height buffer and caches it.
		if (softReference == null) {
			content = new byte[stride * height];
			softReference = new SoftReference<byte[]>(content);
		} else {
			content = softReference.get();
		}
		if (content == null) {
			content = new byte[stride * height];
			softReference = new SoftReference<byte[]>(content);
		} else {
			if (content.length < (stride * height)) {
				content = new byte[stride * height];
				softReference = new SoftReference<byte[]>(content);
			}
		}
		getNativePreviewData(content, stride * height);
		mAdapterMediaInfo.setContent(content);
	}

	/**
	 * Clears the cached buffer and the metadata, so a later formatMediaInfo returns null until
	 * fillPreviewField runs again.
	 */
	public void reasePreviewFields() {
		if (softReference != null) {
			softReference.clear();
		}
		softReference = null;
		mAdapterMediaInfo = null;
	}

	@Override
	public void playerDetach() {
		playerdetach();
	}

}
