/*
 * Camera preview view that passes preview frames to a listener through a small pool of reused
 * callback buffers, and can save chosen frames as JPEG screenshots. When the base view reports
 * that preview started, onPreviewStart sizes the view to the preview ratio, allocates or reuses
 * the buffers, queues them with the camera and registers this view as the buffered preview
 * callback. Each frame goes to the onPreviewFrameData hook, then the listener, then optionally to
 * a background SaveScreenshotThread, and is then handed back to the camera. requestSaveScreenshot
 * raises a pending count that onPreviewFrame spends one frame at a time.
 */
package com.solletia.player.tuitui.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.solletia.player.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频预览界面 备注： 
 * 预览过程中取图片
 * 
 */
public class CameraPreviewView extends CameraView implements Camera.PreviewCallback {
	private static final String TAG = "CameraPreviewView";

	private static final String DEFAULT_SAVE_SCREENSHOT_FOLDER = "/SpyholeScreenshots"; // 默认保存截屏的路径
	/**
	 * Upper bound on pending screenshot requests; requests past it are dropped.
	 */
	private static final int REQUEST_SAVE_SCREENSHOT_NUMBER_LIMIT = 10; // 请求保存截屏的最大次数限

	/**
	 * Number of buffers queued with the camera; while every buffer is held in a callback, the
	 * camera has none to write the next frame into.
	 */
	private int mCallbackBufferNumber = 3; // 预览回调接口使用的缓冲数组个数
	private List<byte[]> mCallbackBufferList = null; // 预览回调接口使用的缓冲数组
	protected CameraPreviewListener mListener = null;

	/**
	 * Package-private so the inner SaveScreenshotThread reads the current value when it runs; a
	 * setter call also affects saves already started but not yet run.
	 */
	String mSaveScreenshotFolderPath = null; // 截屏将保存在此目录下

	/**
	 * Pending screenshot count: requestSaveScreenshot raises it up to the limit, and each preview
	 * frame lowers it by one.
	 */
	private int mRequestSaveScreenshotNumber = 0; // 请求保存截屏次数

	public CameraPreviewView(Context context) {
		super(context);
		init();
	}

	public CameraPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// By default this is "SpyholeScreenshots" under the external storage root;
		// setSaveScreenshotFolderPath can replace it.
		mSaveScreenshotFolderPath = Environment.getExternalStorageDirectory().getAbsoluteFile()
				+ DEFAULT_SAVE_SCREENSHOT_FOLDER;

		// 允许使用352x288（CIF）分辨率
		mIsAllowUse352 = true;
	}

	/**
	 * 初始化预览回调接口使用的缓冲数组
	 * 
	 * @param bufferSizeBytes 缓冲的字节大小
	 */
	private void initCallbackBuffer(int bufferSizeBytes) {
		// 如果为空或已有缓冲字节大小发生变化，则重新分配缓冲
		boolean isNeedAlloc = (mCallbackBufferList == null);
		// Only the first buffer is checked, since all of them are allocated together at one size.
		// Example: a size change from 460800 to 152064 bytes reallocates all three buffers, while
		// an unchanged size reuses them.
		if (isNeedAlloc == false) {
			byte[] byteArray = mCallbackBufferList.get(0);
			isNeedAlloc = (byteArray == null || byteArray.length != bufferSizeBytes);
		}
		if (isNeedAlloc) {
			mCallbackBufferList = new ArrayList<byte[]>(mCallbackBufferNumber);
			for (int i = 0; i < mCallbackBufferNumber; ++i) {
				Log.i(TAG, "initCallbackBuffer>>>i=" + i + ",bufferSizeBytes=" + bufferSizeBytes);
				byte[] byteArray = new byte[bufferSizeBytes];
				mCallbackBufferList.add(byteArray);
			}
		}
	}

	/**
	 * Makes sure the folder exists, deletes any file of the same name and returns a newly created
	 * empty file; an IOException from createNewFile goes to the caller.
	 */
	final File prepareSaveFile(String fileName) throws IOException {
		File dirFile = new File(mSaveScreenshotFolderPath);
		if (dirFile.exists() == false) {
			dirFile.mkdirs();
		}
		File fileItem = new File(dirFile, fileName);
		if (fileItem.exists()) {
			fileItem.delete();
			fileItem = new File(dirFile, fileName);
		}
		fileItem.createNewFile();
		return fileItem;
	}

	@Override
	protected void onJpegPictureTaken(byte[] yuvData, int width, int height) {
		Camera camera = getCamera();
		// YUV - JPEG后，重新设置预览回调接口
		if (camera != null) {
			camera.setPreviewCallbackWithBuffer(this);
		}
		if (mListener != null) {
			mListener.onPhotoTaken(yuvData, width, height);
		}
	}

	@Override
	protected void onPreviewError(int errorType, int errorCode, String message) {
		Log.i(TAG, "onPreviewError>>>errorCode=" + errorType);
		// Base handling runs before the listener is told.
		super.onPreviewError(errorType, errorCode, message);
		if (mListener != null) {
			Log.i(TAG, "onPreviewError>>>errorCode=" + errorType + ", notify listener");
			mListener.onPreviewError(errorType, errorCode, message);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (data == null) {
			Log.w(TAG, "onPreviewFrame>>>data is null");
		} else {
			// The order for each frame is subclass hook, listener, optional screenshot, then
			// buffer return; every use of data happens before it goes back to the camera.
			onPreviewFrameData(data);

			if (mListener != null) {
				// The listener gets the live buffer, which is queued again at the end of this
				// method, so it must copy anything it wants to keep.
				mListener.onPreviewFrameData(data);
			}

			if (mRequestSaveScreenshotNumber > 0) {
				mRequestSaveScreenshotNumber--;
				// The frame is cloned because the original buffer is queued again below and a
				// later frame could overwrite it while the thread is still compressing. Parameters
				// are read now so the thread uses this frame's size and format.
				new SaveScreenshotThread(data.clone(), camera.getParameters()).start();
			}

			// 视频预览过程，必须不断地往缓冲放数据，否则一会就不灵了。
			camera.addCallbackBuffer(data);
		}
	}

	/**
	 * Empty hook for subclasses, called for each non-null frame before the listener.
	 */
	protected void onPreviewFrameData(byte[] yuvData) {
	}

	/**
	 * 开始预览后，相应的事件处理。
	 * 
	 * @param camera 摄像头实例。
	 * @param format 图像格式。
	 * @param width 预览图像宽度。
	 * @param height 预览图像高度。
	 * @param degrees 预览图像的出现方向。
	 */
	@Override
	protected void onPreviewStart(Camera camera, int format, int width, int height, int degrees) {
		Log.i(TAG, "onPreviewStart>>>width=" + width + ",height=" + height);
		// 视频预览界面，需按比例缩放
		CameraUtil.setViewSizeByRatioWithScreenSize(this, width, height);

		// 修改实时录制的帧缓冲
		Camera.Parameters parameters = camera.getParameters();
		// The buffer size comes from the current preview parameters, so a new preview size leads
		// to new buffers.
		int bufferSizeBytes = CameraUtil.getBufferSizeForPreviewImage(parameters);
		initCallbackBuffer(bufferSizeBytes);
		// All buffers are queued before the callback is registered, so the camera has somewhere to
		// write the first frames.
		for (int i = 0; i < mCallbackBufferList.size(); ++i) {
			camera.addCallbackBuffer(mCallbackBufferList.get(i));
		}
		camera.setPreviewCallbackWithBuffer(this);

		if (mListener != null) {
			// Reports the camera id from the base view along with the preview format, size and
			// rotation.
			mListener.onPreviewStart(getCurrentCameraId(), format, width, height, degrees);
		}
	}

	@Override
	protected void onPreviewStop() {
		if (mListener != null) {
			mListener.onPreviewStop();
		}
	}

	// 请求保存截屏
	public void requestSaveScreenshot() {
		// Example: twelve quick calls leave the count at 10, so the next ten frames are saved and
		// the last two requests are lost.
		if (mRequestSaveScreenshotNumber < REQUEST_SAVE_SCREENSHOT_NUMBER_LIMIT) {
			mRequestSaveScreenshotNumber++;
		}
	}

	public void setCameraPreviewListener(CameraPreviewListener listener) {
		mListener = listener;
	}

	public void setSaveScreenshotFolderPath(String saveScreenshotFolderPath) {
		this.mSaveScreenshotFolderPath = saveScreenshotFolderPath;
	}

	/**
	 * 摄像头预览事件监听器。
	 * 
	 */
	public interface CameraPreviewListener extends CameraListener {

		public void onPhotoTaken(byte[] jpegData, int width, int height);

		public void onPreviewFrameData(byte[] rawYuvData);

		public void onPreviewFrameSavedToJpegFile(String filePath);

		public void onPreviewFrameToJpeg(byte[] jpegData);
	}

	/**
	 * 保存截屏线程。
	 * 
	 */
	class SaveScreenshotThread extends Thread {
		/**
		 * The thread's own copy of the frame, separate from the camera's buffer pool.
		 */
		private byte[] mYuv = null;
		private Camera.Parameters mCameraParam = null;

		/**
		 * 保存截屏线程的构造函数。
		 * 
		 * @param yuv
		 *            Yuv数据
		 * @param cameraParam
		 *            摄像头参数
		 */
		SaveScreenshotThread(byte[] yuv, Camera.Parameters cameraParam) {
			super();
			this.mYuv = yuv;
			this.mCameraParam = cameraParam;
		}

		/**
		 * 逻辑过程：(1)创建目录，名字定义规则"250.jpg"(2)保存内容
		 */
		@Override
		public void run() {
			OutputStream outputStream = null;
			// A null folder skips the save with only a log line; a null frame skips it without
			// one.
			if (mSaveScreenshotFolderPath == null) {
				Log.w(TAG, "SaveScreenshotThread->run>>>mSaveScreenshotFolderPath is null");
			} else if (mYuv != null) {
				try {
					Log.e(TAG, "SaveScreenshotThread->run>>>save Screenshot.");
					long currentTimeMills = SystemClock.elapsedRealtime();
					// Files are named by milliseconds since boot, e.g. "1234567.jpg".
					String fileName = currentTimeMills + ".jpg";
					File file = prepareSaveFile(fileName);
					outputStream = new FileOutputStream(file);

					int rawWidth = mCameraParam.getPreviewSize().width;
					int rawHeight = mCameraParam.getPreviewSize().height;
					Rect rectZone = new Rect(0, 0, rawWidth, rawHeight);
					// Null strides let YuvImage work out row strides from the width; the whole
					// preview rectangle is compressed at quality 100.
					YuvImage yuvImage = new YuvImage(mYuv, mCameraParam.getPreviewFormat(), rawWidth,
							rawHeight, null);
					boolean result = yuvImage.compressToJpeg(rectZone, 100, outputStream);
					// The listener is called on this background thread, not the UI thread, and
					// only when compression reports success.
					if (result && mListener != null) {
						mListener.onPreviewFrameSavedToJpegFile(file.getAbsolutePath());
					}

					Log.e(TAG, "SaveScreenshotThread->run>>>save Screenshot done.");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "SaveScreenshotThread->run>>>e=" + e.toString());
				} finally {
					// The stream is closed whether compression succeeded or threw; errors are only
					// logged and the listener is not called.
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
