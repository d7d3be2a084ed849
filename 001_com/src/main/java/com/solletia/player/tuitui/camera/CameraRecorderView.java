/*
 * Records camera video with microphone audio into a single MP4-named file, on top of the preview
 * and camera handling that CameraView provides. startRecording picks the output file, then
 * configureMediaRecorder stops the preview, unlocks the camera and builds a MediaRecorder from a
 * cached CamcorderProfile before preparing and starting it. finishRecordingResetPreview ends a
 * session by relocking the camera, resuming the preview and reporting the file path and duration.
 * stopRecording only tears the recorder down. The isRecording flag, guarded by synchronized
 * methods, keeps start and stop calls in order, and CameraRecorderListener receives start,
 * complete and interrupt events.
 */
package com.solletia.player.tuitui.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.solletia.player.utils.Log;

import java.io.File;
import java.io.IOException;

/**
 * 自定义相机录像视图
 */
public class CameraRecorderView extends CameraView implements
		MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
	/********************************* constants ********************************/
	private static final String TAG = "CameraRecorderView";
	/**
	 * 默认的文件夹路径 ， 欲要修改，调用
	 * {@link #setSaveFileFolder(String fileFolder)}即可
	 */
	private static final String PATH_SUB_FOLDER = "/QVOD_recorder";
	/**
	 * 默认的文件名 ， 欲要修改，调用
	 * {@link #setSaveFileName(String videoFileName)}即可
	 */
	private static final String SAVE_FILE_NAME = "qvod_crv.mp4";
	/**
	 * 默认请求的录像尺寸
	 */
	public static final int DEFAULT_REQUEST_RECORD_WIDTH = 704, DEFAULT_REQUEST_RECORD_HEIGHT = 576;
	/** 最大录制时长 ：0代表不限制 */
	private static final int MAX_DURATION = 0;
	/** 请求比特率 */
	private static final int REQUEST_VIDEO_BITRATE = 1920000;
	/** 请求录像视频编码 ： {@link android.media.MediaRecorder.VideoEncoder#H264} */
	private static final int REQUEST_VIDEO_ENCODER = 2;
	/**
	 * 请求录像音频编码器：{@link android.media.MediaRecorder.AudioEncoder#AAC}
	 */
	private static final int REQUEST_AUDIO_ENCODER = 3;
	/**
	 * 请求录像视频格式 ：{@link android.media.MediaRecorder.OutputFormat#MPEG_4}
	 */
	private static final int REQUEST_OUTPUT_FORMAT = 2;
	/** 未知摄像机质量 */
	private static final int UNKNOWN_CAMCORDER_QUALITY = -1;
	/** 默认摄像机质量 */
	private static final int DEFAULT_CAMCORDER_QUALITY = CamcorderProfile.QUALITY_HIGH;

	/********************************* variables ********************************/
	/**
	 * 录像对象
	 */
	private MediaRecorder mediaRecorder;
	/**
	 * 是否正在录像
	 */
	private boolean isRecording = false;
	/**
	 * 录像文件的目录路径。默认为Environment.getExternalStorageDirectory()//SDCard路径+"/QVOD_recorder"
	 * 。
	 * 注：必须是一个完整的路径
	 * */
	private String saveFileFolder = null;
	/**
	 * 录像文件名。默认为qvod_crv.mp4
	 * */
	private String saveFileName = null;
	/** 刚刚录制完成的文件路径 */
	private String lastCompleteRecordFilePath;
	/** 记录录制开始时间 */
	private long startRecordingTime = 0;
	/** 刚刚录制的文件的时长 */
	private long lastCompleteRecordDuration = 0;
	/**
	 * Receives start, complete and interrupt events; while it is null, no events are sent.
	 */
	private CameraRecorderListener mRecorderListener = null;
	/**
	 * 当前录制文件
	 */
	private File currentRecordFile = null;
	/**
	 * Create a request camcorder size. 请求的宽度
	 */
	private int requestRecordWidth = DEFAULT_REQUEST_RECORD_WIDTH;
	/**
	 * Create a request camcorder size. 请求的高度
	 */
	private int requestRecordHeight = DEFAULT_REQUEST_RECORD_HEIGHT;
	/** 在前置摄像头情况下，代表首选的类型 */
	private int preferredCamcorderProfileQuality4FrontCamera = UNKNOWN_CAMCORDER_QUALITY;
	/** 在后置的摄像头情况下，代表首选的类型 */
	private int preferredCamcorderProfileQuality = UNKNOWN_CAMCORDER_QUALITY;

	/******************************************************************************/
	/************************************** common *******************************/
	/******************************************************************************/
	/**
	 * This method is called to wrap up the recording session. Once it is
	 * called, the CameraRecorderView session is broken.
	 */
	public void destory() {
		Log.e(TAG, "destory>>>");
		// The recorder's listeners are cleared before release so this view gets no further info or
		// error callbacks from it; the camera is stopped whether or not a recorder exists.
		if (mediaRecorder != null) {
			Log.e(TAG, "destory>>>222");
			mediaRecorder.setOnInfoListener(null);
			mediaRecorder.setOnErrorListener(null);
			mediaRecorder.release();
		}
		super.stopCamera();
	}

	/**
	 * This method is normally called after complete recording. Preview is
	 * resumed after this method is called.
	 */
	public synchronized void finishRecordingResetPreview() {
		// Ignores calls when no session is active, so the path, duration and listener are only
		// updated once per successful start.
		if (!isRecording) {
			Log.w(TAG, "stopRecording>>>It is not in recording...");
			return;
		}
		// Stop the recording
		if (mediaRecorder != null) {
			try {
				// MediaRecorder.stop() throws a RuntimeException when no valid data was captured,
				// for example when it is stopped right after starting; the catch lets release and
				// preview recovery still run.
				mediaRecorder.stop();
			} catch (Exception e) {
				Log.w(TAG, "finishRecordingResetPreview>>>e=" + e.toString());
			}
			mediaRecorder.release();
		}
		// Resume the preview
		Camera camera = getCamera();
		if (camera != null) {
			try {
				// configureMediaRecorder unlocked the camera for the recorder, so it must be
				// locked back to this process before the preview can restart.
				camera.lock();
				startCameraPreview(camera);
			} catch (Exception e) {
				Log.e(TAG, "stopRecording>>>Exception=" + e.toString());
				e.printStackTrace();
			}
		}
		// currentRecordFile is always set here, because isRecording only becomes true after
		// prepareSaveFile ran inside a successful startRecording.
		lastCompleteRecordFilePath = currentRecordFile.getAbsolutePath();
		// Wall-clock duration from start to finish, including the time spent stopping; a start at
		// 10,000 ms and a finish at 25,500 ms report 15,500 ms.
		lastCompleteRecordDuration = System.currentTimeMillis() - startRecordingTime;
		// 状态位
		isRecording = false;
		if (mRecorderListener != null) {
			mRecorderListener.onRecordingComplete(this,
					lastCompleteRecordFilePath, lastCompleteRecordDuration);
		}
	}

	/*******************************************************************************
	 * video setting
	 ******************************************************************************/
	/**
	 * 返回视频对象
	 * 
	 * @param cameraId
	 *            摄像机id
	 * @return the existing or an appropriate CamcorderProfile for the camera id
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public CamcorderProfile getCamcorderProfile(int cameraId) {
		CamcorderProfile camProfile;
		// Only a camera whose facing is CAMERA_FACING_FRONT takes this branch. Every other camera
		// shares the back-camera cache.
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, cameraInfo);
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// 前置摄像头
			if (preferredCamcorderProfileQuality4FrontCamera == UNKNOWN_CAMCORDER_QUALITY) {
				// The quality is found once per facing and cached; changing the requested size
				// after the first lookup for that facing does not change the cached quality.
				preferredCamcorderProfileQuality4FrontCamera = CameraUtil.findPreferredCamcorderProfile(cameraId,
						requestRecordWidth, requestRecordHeight).quality;
			}
			camProfile = CamcorderProfile.get(cameraId,
					preferredCamcorderProfileQuality4FrontCamera);
		} else {
			// 后置摄像头
			if (preferredCamcorderProfileQuality == UNKNOWN_CAMCORDER_QUALITY) {
				preferredCamcorderProfileQuality = CameraUtil.findPreferredCamcorderProfile(cameraId,
						requestRecordWidth, requestRecordHeight).quality;
			}
			// Unlike the front branch, the back camera's profile is built through CameraUtil
			// instead of CamcorderProfile.get directly.
			camProfile = CameraUtil.getCamcorderProfile(cameraId,
					preferredCamcorderProfileQuality);
		}

		return camProfile;
	}

	/**
	 * 返回当前的摄像机的视频当前对象
	 * 
	 * @return
	 */
	public CamcorderProfile getCurrentCamcorderProfile() {
		// currentCameraId comes from CameraView, so the profile follows whichever camera is
		// currently open.
		return getCamcorderProfile(currentCameraId);
	}

	public String getFilePath() {
		// currentRecordFile stays null until the first startRecording, so calling this earlier
		// throws a NullPointerException.
		return currentRecordFile.getAbsolutePath();
	}

	/**
	 * 取得上一次完成的录像文件的文件路径
	 * 
	 * @return 上一次完成的录像文件的文件路径
	 */
	public String getLastCompleteRecordFilePath() {
		return lastCompleteRecordFilePath;
	}

	/**
	 * 取得上次录制的时长
	 * 
	 * @return 上次录制的时长
	 */
	public long getLastCompleteRecordDuration() {
		return lastCompleteRecordDuration;
	}

	/**
	 * 取得录像保存的文件夹路径
	 * 
	 * @return 录像保存的文件夹路径
	 */
	public String getSaveFileFolder() {
		return saveFileFolder;
	}

	/**
	 * 视频保存文件名
	 * 
	 * @return
	 */
	public String getSaveFileName() {
		return saveFileName;
	}

	/**
	 * 配置录像器设置
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void configureMediaRecorder() {
		// 暂停预览
		stopCameraPreview(getCamera());
		// 解锁相机
		getCamera().unlock();
		// A new recorder is built for each session; the preview is stopped and the camera unlocked
		// first because MediaRecorder takes over the unlocked camera through setCamera.
		mediaRecorder = new MediaRecorder();
		// 为录像设定一台相机
		mediaRecorder.setCamera(getCamera());
		mediaRecorder.setPreviewDisplay(getSurfaceHolder().getSurface());
		// 设置录像视频源
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// 设置录像音频源
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		// The low and high profiles are only logged for comparison; only the profile chosen below
		// is applied to the recorder.
		CamcorderProfile camcorderProfile_low = CameraUtil
				.getCamcorderProfile(currentCameraId, CamcorderProfile.QUALITY_LOW);
		Log.i(TAG, "configureMediaRecorder>>>LOW:"
				+ camcorderProfile_low.videoFrameWidth + "x"
				+ camcorderProfile_low.videoFrameHeight + ",v"
				+ camcorderProfile_low.videoCodec + ",a"
				+ camcorderProfile_low.audioCodec + ";"
				+ camcorderProfile_low.fileFormat + ";bitRate="
				+ camcorderProfile_low.videoBitRate + ";FrameRate="
				+ camcorderProfile_low.videoFrameRate);
		CamcorderProfile camcorderProfile_high = CameraUtil
				.getCamcorderProfile(currentCameraId, CamcorderProfile.QUALITY_HIGH);
		Log.i(TAG, "configureMediaRecorder>>>HIGH:"
				+ camcorderProfile_high.videoFrameWidth + "x"
				+ camcorderProfile_high.videoFrameHeight + ",v"
				+ camcorderProfile_high.videoCodec + ",a"
				+ camcorderProfile_high.audioCodec + ";"
				+ camcorderProfile_high.fileFormat + ";bitRate="
				+ camcorderProfile_high.videoBitRate + ";FrameRate="
				+ camcorderProfile_high.videoFrameRate);
		// 取得视频对象
		CamcorderProfile camcorderProfile = getCamcorderProfile(currentCameraId);
		Log.i(TAG, "configureMediaRecorder>>>use:"
				+ camcorderProfile.videoFrameWidth + "x"
				+ camcorderProfile.videoFrameHeight + ",v"
				+ camcorderProfile.videoCodec + ",a"
				+ camcorderProfile.audioCodec + ";"
				+ camcorderProfile.fileFormat + ";bitRate="
				+ camcorderProfile.videoBitRate + ";FrameRate="
				+ camcorderProfile.videoFrameRate);
		// setProfile sets the output format, codecs, frame size, bit rate and frame rate together,
		// so the audio and video sources must already be set at this point.
		mediaRecorder.setProfile(camcorderProfile);

		mediaRecorder.setMaxDuration(MAX_DURATION);

		// 设置旋转角度
		if (!CameraUtil.isLowApiLevel()) {
			// The rotation hint is only written when CameraUtil does not report a low API level,
			// so the device rotation is stored in the file's metadata.
			int degree = CameraUtil.getOrientationHint(this.getContext(),
					super.getCurrentCameraId());
			Log.i(TAG, "configureMediaRecorder>>>to setOrientationHint()="
					+ degree);
			mediaRecorder.setOrientationHint(degree);
		}

		// The output path must be set before prepare(), and the listeners before start(), so that
		// events from this session reach this view.
		mediaRecorder.setOutputFile(this.currentRecordFile.getAbsolutePath());
		mediaRecorder.setOnInfoListener(this);
		mediaRecorder.setOnErrorListener(this);
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Both fields start null, so each constructor fills in the defaults: the external storage
		// directory plus "/QVOD_recorder", and "qvod_crv.mp4". Setters called afterwards replace
		// these.
		if (saveFileFolder == null)
			setSaveFileFolder(Environment.getExternalStorageDirectory()
					.getAbsoluteFile() + PATH_SUB_FOLDER);
		if (saveFileName == null)
			setSaveFileName(SAVE_FILE_NAME);
	}

	/**
	 * 保存文件
	 */
	private void prepareSaveFile() {
		File recorderFolder = new File(saveFileFolder);
		// Missing parent folders are created; any error opening the file only shows up later,
		// inside startRecording, as a caught exception.
		if (!recorderFolder.exists())
			recorderFolder.mkdirs();
		// The name is fixed unless setSaveFileName is called, so each new recording replaces the
		// previous file at the same path.
		currentRecordFile = new File(saveFileFolder, saveFileName);
	}

	/**
	 * 设置录制监听器
	 * 
	 * @param mRecorderListener
	 */
	public void setCameraRecorderListener(CameraRecorderListener mRecorderListener) {
		this.mRecorderListener = mRecorderListener;
	}

	/**
	 * 设置请求录制的尺寸
	 * 
	 * @param requestRecordWidth
	 * @param requestRecordHeight
	 */
	public void setRequestRecordSize(int requestRecordWidth,
			int requestRecordHeight) {
		// This only has an effect while no quality is cached for the camera's facing (see
		// getCamcorderProfile).
		this.requestRecordWidth = requestRecordWidth;
		this.requestRecordHeight = requestRecordHeight;
	}

	/**
	 * 设置保存文件夹
	 * 
	 * @param saveFileFolder
	 */
	public void setSaveFileFolder(String saveFileFolder) {
		this.saveFileFolder = saveFileFolder;
	}

	/**
	 * 设置保存文件名
	 * 
	 * @param saveFileName
	 */
	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	/**
	 * The method is normally called once the recording session is started.
	 */
	public synchronized void startRecording() {
		// Only one session at a time; a second call while recording is logged and ignored.
		if (this.isRecording) {
			Log.w(TAG, "startRecording>>>It was already started. You must stop it first.");
			return;
		}
		try {
			// The order matters: the file must exist before configuration sets it as output, and
			// prepare() must come before start().
			prepareSaveFile();
			configureMediaRecorder();
			mediaRecorder.prepare();
			mediaRecorder.start();
			// The flag is set only after start() succeeds, so the finally block can use it to
			// detect any failure above.
			this.isRecording = true;
			startRecordingTime = System.currentTimeMillis();
			if (mRecorderListener != null) {
				mRecorderListener.onRecordingStart(this, currentRecordFile
						.getAbsolutePath(), startRecordingTime);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e(TAG, "startRecording>>>IllegalStateException=" + e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "startRecording>>>IOException=" + e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "startRecording>>>Exception=" + e.toString());
		} finally {
			if (!this.isRecording) {
				// Every failure path, including a checked or runtime exception in configuration,
				// ends here so the camera is not left unlocked without a preview.
				releaseFailedRecorder();
			}
		}
	}

	/**
	 * 启动失败后释放录像器并恢复预览
	 */
	private void releaseFailedRecorder() {
		// The recorder is released and nulled so the next startRecording builds a fresh one; the
		// camera is then relocked and its preview restarted.
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		Camera camera = getCamera();
		if (camera != null) {
			try {
				camera.lock();
				startCameraPreview(camera);
			} catch (Exception e) {
				Log.e(TAG, "startRecording>>>Exception=" + e.toString());
			}
		}
	}

	/**
	 * The method is normally called to stop recording.
	 */
	public synchronized void stopRecording() {
		// Unlike finishRecordingResetPreview, this neither resumes the preview nor updates the
		// last path and duration, and it does not notify the listener.
		Log.w(TAG, "stopRecording>>>");
		if (!isRecording) {
			Log.w(TAG, "stopRecording>>>It is not in recording...");
			return;
		}
		// Stop the recording
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (Exception e) {
				Log.w(TAG, "stopRecording>>>e=" + e.toString());
			}
			// reset() returns the recorder to its idle state before release() frees its native
			// resources; nulling the field keeps it from being used again.
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		isRecording = false;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Errors are only logged, and isRecording is left unchanged, so a stop call is still
		// needed to end the session.
		Log.e(TAG, "onError>>>what=" + what + ",extra=" + extra);
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Info events such as reaching a limit are only logged; with MAX_DURATION at 0, no
		// duration limit is set.
		Log.w(TAG, "onInfo>>>what=" + what + ",extra=" + extra);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public CameraRecorderView(Context context) {
		super(context);
		// init runs after the CameraView constructor, so the save path defaults exist before any
		// recording can start.
		init();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public CameraRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		Log.i(TAG, "surfaceCreated>>>currentCameraId=" + currentCameraId);
		super.surfaceCreated(surfaceHolder);
		// Runs after the camera surface is set up; it is a no-op unless a session is still marked
		// as recording.
		stopRecording();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		Log.i(TAG, "surfaceDestroyed>>>currentCameraId=" + currentCameraId);
		Log.i(TAG, "surfaceDestroyed>>>isRecording=" + isRecording);
		// The flag is captured first because stopRecording clears it; the interrupt event is sent
		// only after the camera has been stopped.
		boolean wasRecording = isRecording;
		if (isRecording) {
			try {
				stopRecording();
			} catch (Exception e) {
				Log.e(TAG, "surfaceDestroyed>>>e=" + e.toString());
			}
		}
		stopCamera();
		if (wasRecording && mRecorderListener != null) {
			mRecorderListener.onRecordingInterrupted(this);
		}
	}

	/**
	 * Callbacks run on whatever thread calls startRecording, finishRecordingResetPreview or the
	 * surface callback, while holding the view's lock for the first two.
	 */
	public interface CameraRecorderListener {

		/**
		 * 录制完成
		 * @param recorder			录制机：当前CameraRecorderView
		 * @param recordFilePath
		 * @param recordDuration
		 */
		public void onRecordingComplete(
				CameraRecorderView recorder,String recordFilePath,
				long recordDuration);

		/**
		 * 录制开始
		 * @param recorder			录制机：当前CameraRecorderView
		 * @param recordFilePath
		 * @param recordStartTime
		 */
		public void onRecordingStart(
				CameraRecorderView recorder,String recordFilePath,
				long recordStartTime);

		/**
		 * 录制中断
		 * 
		 * @param recorder
		 *            录制机：当前CameraRecorderView
		 */
		public void onRecordingInterrupted(CameraRecorderView recorder);
	}
}
