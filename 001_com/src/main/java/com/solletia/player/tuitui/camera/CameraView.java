/*
 * Wraps an android.hardware.Camera inside a SurfaceView. It opens the requested camera, applies
 * preview and picture parameters, shows the preview on its own surface, and reports start, stop
 * and errors to listeners. Surface callbacks drive the life cycle: surfaceChanged calls
 * startCamera and surfaceDestroyed calls stopCamera, and both are synchronized on the view.
 * Preview sizes and frame rates are cached per camera in arrays indexed by camera id; they are
 * filled on the first start and overwritten with the values the driver actually accepted. A static
 * reference to the last successfully opened camera lets a failed open release that camera and
 * retry once, and takePhoto pauses the preview flag until the JPEG callback restarts the preview.
 */
package com.solletia.player.tuitui.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solletia.player.utils.Log;

import java.io.IOException;
import java.util.List;

/**
 * 封装相机拍摄、预览过程。
 * 
 * 封装大致步骤为： 1、设定需要打开的摄像头、分辨率等参数。 2、调用startCamera开始启动摄像头工作。
 * 3、在系统surfaceChanged时自动启动，surfaceDestroyed时自动关闭。
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Default requested preview size. It is only a request; the size actually used is read back
	 * into previewWidth and previewHeight after setParameters.
	 */
	public static final int DEFAULT_REQUEST_PREVIEW_WIDTH = 704;
	public static final int DEFAULT_REQUEST_PREVIEW_HEIGHT = 576;
	public static final String FLASH_MODE_OFF = Camera.Parameters.FLASH_MODE_OFF;
	public static final String FLASH_MODE_AUTO = Camera.Parameters.FLASH_MODE_AUTO;
	public static final String FLASH_MODE_ON = Camera.Parameters.FLASH_MODE_ON;

	/**
	 * Initial value of mIsPictureMoreThanSize: picture sizes are searched at or above the request
	 * unless requestPhotoParameters passes false.
	 */
	protected static final boolean USE_LARGER_SIZE = true;

	private static final String TAG = "CameraView";
	/**
	 * Read once in init; it sizes the per-camera caches and decides in checkPrefferedCamera
	 * whether anything but the back camera may be requested.
	 */
	private int cameraNumber = 0;
	// 将要请求打开的cameraID：0、1。
	private int requestCameraId;

	// 当前打开的cameraID：0、1。
	protected int currentCameraId;

	/**
	 * 最后一次打开成功的摄像机。 打开摄像机失败时，先释放它再重新打开。
	 */
	private static Camera mLastOpenSuccessCamera = null;

	/**
	 * Camera owned by this view. Non-null means started, and startCamera refuses to open another
	 * until stopCamera releases it and sets this back to null.
	 */
	private Camera mCamera = null;

	// 预览宽
	private int requestPreviewWidth = DEFAULT_REQUEST_PREVIEW_WIDTH;
	// 预览高
	private int requestPreviewHeight = DEFAULT_REQUEST_PREVIEW_HEIGHT;
	// 默认 15 fps
	private int requestFps = 15;
	/**
	 * 当前实际的预览宽度。
	 */
	protected int previewWidth = 0;
	/**
	 * 当前实际的预览高度。
	 */
	protected int previewHeight = 0;

	/**
	 * Indexed by camera id. A null slot means no size has been chosen yet, so the lookup in
	 * setCameraParameters runs once per camera and later starts reuse the size the driver
	 * reported.
	 */
	private Camera.Size[] previewSizes = null;
	/**
	 * -1 marks a camera whose frame rate has not been looked up yet; a value of 0 after lookup
	 * means no frame rate is set on the parameters.
	 */
	protected int[] previewFrameRates = null;
	/**
	 * the format of preview data.
	 * 
	 * @value {@link ImageFormat#NV21}|{@link ImageFormat#YUY2}|{@link ImageFormat#YV12}|{@link ImageFormat#JPEG}
	 */
	protected int mPreviewFormat = 0;

	public CameraView(Context context) {
		super(context);
		init();
	}


	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Opens the camera for cameraId into mCamera and records it as the last successful open. On
	 * low API levels only the no-argument Camera.open() is available, which opens the default back
	 * camera, so a front id is just logged. Exceptions are caught and logged; mCamera then stays
	 * as it was (null when called from startCamera) and currentCameraId is not updated, so the
	 * caller must check mCamera.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void createCamera(int cameraId) {
		try {
			Log.i(TAG, "createCamera>>>cameraId=" + cameraId);
			if (CameraUtil.isLowApiLevel()) {
				mCamera = Camera.open();
				if (cameraId != Camera.CameraInfo.CAMERA_FACING_BACK) {
					// 如果openCameraId不是BACK，则使用Camera.open打开摄像机就可能出错。
					Log.w(TAG, "createCamera>>>It is not CAMERA_FACING_BACK for Camera.open().");
				}
			} else {
				mCamera = Camera.open(cameraId);
			}
			if (null == mCamera) {
				Log.e(TAG, "createCamera>>>camera is null");
			} else {
				Log.w(TAG, "createCamera>>>camera created");
				mLastOpenSuccessCamera = mCamera;
			}
			// Set even when open returned null, so currentCameraId follows the request whenever no
			// exception was thrown.
			currentCameraId = cameraId;
		} catch (Exception e) {// use Exception instead of IOException
			Log.e(TAG, "createCamera>>>e=" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Fills the frame-rate cache with -1 so each camera gets its rate looked up on first start,
	 * registers the surface callback, then requests the back camera by default.
	 */
	private void init() {
		super.setKeepScreenOn(true);
		cameraNumber = CameraUtil.getNumberOfCameras();
		previewSizes = new Camera.Size[cameraNumber];
		previewFrameRates = new int[cameraNumber];
		for (int i = 0; i < previewFrameRates.length; i++) {
			previewFrameRates[i] = -1;
		}
		initSurfaceHolder();
		// A later setPrefferedCamera call made before the surface changes overrides this default.
		setPrefferedCamera(false);
	}

	private void initSurfaceHolder() {
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers are required for camera preview surfaces on older platform versions; newer
		// ones set this automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * 根据相机ID，判断选用的摄像机。
	 * 
	 * <p>只有一个摄像机时，一律使用后置。
	 */

	public int checkPrefferedCamera(int prefferedCameraId) {
		boolean hasMoreCamera = hasMoreCamera();
		// With a single camera any request falls back to the back id; for example, asking for 1 on
		// a one-camera device returns 0.
		if (!hasMoreCamera) {
			prefferedCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		return prefferedCameraId;
	}

	protected Camera getCamera() {
		return mCamera;
	}

	/**
	 * 判断给定的摄像机是否为当前摄像机。
	 */

	public boolean isSameCamera(int cameraId) {
		return (currentCameraId == cameraId);
	}

	/**
	 * 取得当前预览图像的宽度（打开相机后，才有数据）。
	 */

	public int getPreviewWidth() {
		return previewWidth;
	}

	/**
	 * 取得当前预览图像的高度（打开相机后，才有数据）。
	 */

	public int getPreviewHeight() {
		return previewHeight;
	}

	public int getCameraOrientationDegrees() {
		return mCameraOrientationDegrees;
	}

	public int getCameraDisplayOrientation() {
		return mCameraDisplayOrientation;
	}

	public int getCameraFacing() {
		return mCameraFacing;
	}

	/**
	 * 请求摄像机预览每秒的帧率。
	 */
	public int getRequestFps() {
		return requestFps;
	}

	/**
	 * 请求摄像机预览图像的高度。
	 */

	public int getRequestPreviewHeight() {
		return requestPreviewHeight;
	}

	/**
	 * 请求摄像机预览图像的宽度。
	 */

	public int getRequestPreviewWidth() {
		return requestPreviewWidth;
	}

	public boolean hasMoreCamera() {
		return (cameraNumber > 1);
	}

	public int getCurrentCameraId() {
		return currentCameraId;
	}

	/**
	 * 判断当前摄像机是否为前置摄像机。
	 */

	public boolean isFrontCamera() {
		// The id is compared with CAMERA_FACING_FRONT (1), matching how switchCamera(boolean) and
		// setPrefferedCamera(boolean) map front to id 1.
		return (Camera.CameraInfo.CAMERA_FACING_FRONT == currentCameraId);
	}

	/**
	 * True from a successful startCameraPreview until stopCameraPreview or takePhoto; takePhoto
	 * only shoots while it is set.
	 */
	private boolean isStartedPreview = false;
	private int mCameraDisplayOrientation = 0;
	private int mCameraOrientationDegrees = 0;
	private int mCameraFacing = 0;
	protected boolean mIsAllowUse352 = false;
	/**
	 * After takePicture the platform stops the preview, so the callback reattaches the holder and
	 * restarts the preview before passing the data on. The JPEG data is still delivered if the
	 * restart throws.
	 */
	private Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.e(TAG, "mJpegPictureCallback->onPictureTaken>>>");
			try {
				SurfaceHolder surfaceHolder = getHolder();
				if(surfaceHolder==null){
					Log.e(TAG, "mJpegPictureCallback->onPictureTaken>>>SurfaceHolder is null");
				}
				camera.setPreviewDisplay(surfaceHolder);
				startCameraPreview(camera);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "mJpegPictureCallback->onPictureTaken>>>e="+e.toString());
			}
			// The width and height reported are the picture size chosen by setPictureParameter at
			// the last start.
			onJpegPictureTaken(data, mPictureWidth, mPictureHeight);
		}
	};
	private String mFlashMode = FLASH_MODE_AUTO;

	private int mPictureQuality = 80;
	private int mRequestPictureWidth = 704;
	private int mRequestPictureHeight = 576;
	/**
	 * Picture size last applied by setPictureParameter, passed along with each JPEG.
	 */
	int mPictureWidth = 704;
	int mPictureHeight = 576;
	private boolean mIsPictureMoreThanSize = CameraView.USE_LARGER_SIZE;
	private CameraListener mCameraListener = null;

	public void setCameraListener(CameraListener listener) {
		mCameraListener = listener;
	}

	private SurfaceHolder surfaceHolder;

	protected SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}

	/**
	 * 预览开始后，通知外界预览尺寸。设置完成setCameraParameters()之后处理。
	 */
	protected CameraSizeChangedCallback mCameraSizeChangedCallback = null;

	/**
	 * 设置接收预览尺寸变化的回调对象。
	 */

	public void setCameraSizeChangedCallback(CameraSizeChangedCallback callback) {
		mCameraSizeChangedCallback = callback;
	}

	/**
	 * Hook for subclasses; it is empty here, so the JPEG bytes go nowhere unless overridden.
	 */
	protected void onJpegPictureTaken(byte[] jpegData, int width, int height) {

	}

	/**
	 * Called by startCamera once the preview runs. The size callback gets the actual preview size;
	 * the listener also gets the camera id, format and frame rate.
	 */
	protected void onPreviewStart(Camera camera, int previewFormat, int previewWidth, int previewHeight,
			int previewFrameRate) {
		if (null != mCameraSizeChangedCallback) {
			mCameraSizeChangedCallback.onCameraSizeChanged(this, previewWidth, previewHeight);
		}
		if (mCameraListener != null) {
			mCameraListener.onPreviewStart(getCurrentCameraId(), previewFormat, previewWidth, previewHeight,
					previewFrameRate);
		}
	}

	protected void onPreviewError(int type, int extra, String info) {
		if (mCameraListener != null) {
			mCameraListener.onPreviewError(type, extra, info);
		}
	}

	protected void onPreviewStop() {
		if (mCameraListener != null) {
			mCameraListener.onPreviewStop();
		}
	}

	private synchronized boolean isStartedCameraPreview() {
		return isStartedPreview;
	}

	/**
	 * Configures camera index cameraIdx. It chooses and caches the preview size and frame rate,
	 * sets the preview format, display orientation, facing info and picture settings, and applies
	 * them in one setParameters call. It then reads the parameters back so the cache, previewWidth
	 * and previewHeight hold what the driver accepted. A null camera returns at once; startCamera
	 * checks for that right after.
	 */
	private void setCameraParameters(int cameraIdx, Camera camera, int width, int height) {
		if (camera == null) {
			return;
		}

		Camera.Parameters parameters = camera.getParameters();
		CameraUtil.getPreferredPreviewSize(parameters);

		if (previewSizes[cameraIdx] == null) {
			previewSizes[cameraIdx] = CameraUtil.findPreferredOrBothLargerPreviewSize(parameters,
					this.requestPreviewWidth, this.requestPreviewHeight, mIsAllowUse352);
			Log.i(TAG, "setCameraParameters>>>request preview size:" + this.requestPreviewWidth + "x"
					+ this.requestPreviewHeight + ",to setPreviewSize:" + previewSizes[cameraIdx].width + "x"
					+ previewSizes[cameraIdx].height);
		}

		parameters.setPreviewSize(previewSizes[cameraIdx].width, previewSizes[cameraIdx].height);

		// First start of this camera: look up a frame rate for requestFps (15 by default) and
		// cache it.
		if (previewFrameRates[cameraIdx] == -1) {
			previewFrameRates[cameraIdx] = CameraUtil.findPreferredPreviewFps(parameters, this.requestFps);
		}
		// A cached 0 leaves the driver's default frame rate in place.
		if (previewFrameRates[cameraIdx] != 0) {
			parameters.setPreviewFrameRate(previewFrameRates[cameraIdx]);
		}
		final int previewFormat = CameraUtil.getPreferredPreviewFormat(parameters);
		parameters.setPreviewFormat(previewFormat);
		// currentCameraId is used here rather than cameraIdx; startCamera passes currentCameraId
		// as cameraIdx, so the two match.
		mCameraDisplayOrientation = CameraUtil.setCameraDisplayOrientation(getContext(), currentCameraId, camera);
		int[] cameraInfo = CameraUtil.getCameraInfo(currentCameraId);
		// getCameraInfo returns the facing at index 0 and the orientation in degrees at index 1.
		mCameraFacing = cameraInfo[0];
		mCameraOrientationDegrees = cameraInfo[1];
		setPictureParameter(cameraIdx, parameters);
		// 至此，开始设置摄像机。
		camera.setParameters(parameters);
		// 再取一次，确保使用实际生效的参数。
		Camera.Parameters cameraParameter = camera.getParameters();
		// The read-back values replace the cache, so the next start of this camera reuses exactly
		// what the driver accepted.
		previewFrameRates[cameraIdx] = cameraParameter.getPreviewFrameRate();
		previewSizes[cameraIdx] = cameraParameter.getPreviewSize();
		previewWidth = previewSizes[cameraIdx].width;
		previewHeight = previewSizes[cameraIdx].height;
		mPreviewFormat = cameraParameter.getPreviewFormat();
		Log.i(TAG, "setCameraParameters>>>mPreviewFormat=" + mPreviewFormat + "," + previewSizes[cameraIdx].width
				+ "x" + previewSizes[cameraIdx].height + ",frameRate=" + previewFrameRates[cameraIdx]);
		Log.i(TAG,
				"setCameraParameters>>>picture information format=" + cameraParameter.getPictureFormat()
						+ ",flashMode=" + cameraParameter.getFlashMode() + ",quality="
						+ cameraParameter.getJpegQuality() + ",size:" + cameraParameter.getPictureSize().toString());
	}

	/**
	 * Sets JPEG output and quality. The flash mode is set only when the device lists mFlashMode as
	 * supported; a null list leaves flash untouched. The picture size is searched at or above the
	 * request when mIsPictureMoreThanSize is true and at or below it otherwise. When no size fits,
	 * it falls back to the largest then the smallest supported size, or the reverse.
	 */
	private void setPictureParameter(int cameraIdx, Camera.Parameters parameters) {
		parameters.setPictureFormat(ImageFormat.JPEG);
		parameters.setJpegQuality(mPictureQuality);
		// 判断是否有支持的闪光灯
		boolean isFlashOn = false;
		List<String> supportFlashList = parameters.getSupportedFlashModes();
		if (null != supportFlashList) {
			for (String supportFlash : supportFlashList) {
				// Exact string match, so the mode must equal one of the platform constants such as
				// FLASH_MODE_AUTO.
				if (supportFlash.equals(mFlashMode)) {
					isFlashOn = true;
				}
			}
		}
		if (isFlashOn) {
			parameters.setFlashMode(mFlashMode);
		}
		Camera.Size pictureSize = null;
		List<Camera.Size> supportSizeList = parameters.getSupportedPictureSizes();
		if (mIsPictureMoreThanSize) {
			pictureSize = CameraUtil.findPreferredOrBothLargerSize(supportSizeList, mRequestPictureWidth,
					mRequestPictureHeight);
			if (null == pictureSize) {
				pictureSize = CameraUtil.findLargestSize(supportSizeList);
				if (null == pictureSize) {
					pictureSize = CameraUtil.findSmallestSize(supportSizeList);
				}
			}
		} else {
			pictureSize = CameraUtil.findPreferredOrBothSmallerSize(supportSizeList, mRequestPictureWidth,
					mRequestPictureHeight);
			if (null == pictureSize) {
				pictureSize = CameraUtil.findSmallestSize(supportSizeList);
				if (null == pictureSize) {
					pictureSize = CameraUtil.findLargestSize(supportSizeList);
				}
			}
		}
		// Kept so onJpegPictureTaken can report the size of the delivered picture.
		mPictureWidth = pictureSize.width;
		mPictureHeight = pictureSize.height;
		parameters.setPictureSize(pictureSize.width, pictureSize.height);
		Log.i(TAG, "setPictureParameter>>>mFlashMode=" + mFlashMode + ",mPictureQuality=" + mPictureQuality
				+ ",request size:" + mRequestPictureWidth + "x" + mRequestPictureHeight + ",preferred size:"
				+ pictureSize.width + "x" + pictureSize.height);
		// The JPEG rotation is derived from the display and cameraIdx, so saved pictures carry the
		// right orientation.
		parameters.setRotation(CameraUtil.getPictureNeedRotateDegress(getContext(), cameraIdx));
	}

	/**
	 * android.hardware.Camera本身设计有缺陷：如果一个摄像机open以后未release，又继续open这个摄像机，就会出现
	 * native code报错，这样下次就会抛出异常，且不能再用了，系统也无法承受你使用更多的摄像机，于是就只好重启机器。
	 */
	private void stopCamera(Camera camera2stop) {
		// Stopping and releasing are in separate try blocks, so a failing stopPreview still lets
		// the callbacks be cleared and the camera released.
		try {
			stopCameraPreview(camera2stop);
		} catch (Exception e1) {
			e1.printStackTrace();
			Log.e(TAG, "stopCamera>>>1>>e="+e1.toString());
		}
		try {
			// Both preview callbacks are cleared before release so no frame callback arrives for a
			// released camera.
			camera2stop.setPreviewCallback(null);
			camera2stop.setPreviewCallbackWithBuffer(null);
			camera2stop.release();
		} catch (Exception e2) {
			e2.printStackTrace();
			Log.e(TAG, "stopCamera>>>2>>e="+e2.toString());
		}

	}

	/**
	 * 设定期望使用的摄像机：0 - 后置； 1 - 前置；
	 */

	public int setPrefferedCamera(int cameraId) {
		// Stores the checked id; it takes effect on the next startCamera, not on a camera that is
		// already running.
		requestCameraId = checkPrefferedCamera(cameraId);
		return requestCameraId;
	}

	/**
	 * 设定期望使用的摄像机。 true 前置； false 后置。
	 */

	public int setPrefferedCamera(boolean isPrefferedFontCamera) {
		int cameraId = (isPrefferedFontCamera) ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
		return setPrefferedCamera(cameraId);
	}

	/** 请求摄像机预览每秒的帧率。 */

	public void setRequestFps(int fps) {
		// Read only while this camera's frame-rate slot is still -1, that is before its first
		// start.
		this.requestFps = fps;
	}

	/**
	 * 请求摄像机预览图像的高度。
	 */

	public void setRequestPreviewHeight(int height) {
		// Read only while the camera's cached preview size is empty, that is before its first
		// start.
		this.requestPreviewHeight = height;
	}

	/**
	 * 设定摄像机预览图像的宽度。
	 */

	public void setRequestPreviewWidth(int width) {
		// Like the height, this is only consulted before the camera's size has been cached.
		this.requestPreviewWidth = width;
	}

	/**
	 * Resizes the view to the aspect ratio of the current preview size through CameraUtil. It does
	 * nothing before a camera is open.
	 */
	public void setSizeUpToPreviewSizeRatio() {
		if (mCamera == null) {
			Log.w(TAG, "setSizeUpToPreviewSizeRatio>>>mCamera is null");
			return;
		}
		Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
		if (previewSize == null) {
			Log.w(TAG, "setSizeUpToPreviewSizeRatio>>>previewSize is null");
			return;
		}
		CameraUtil.setViewSizeByRatioWithScreenSize(this, previewSize.width, previewSize.height);
	}

	/**
	 * Opens requestCameraId, configures it and starts the preview on this view's holder. If the
	 * open yields no camera and an earlier camera is still recorded, that camera is stopped and
	 * released, the thread sleeps 2 s, and the open is retried once. A camera that is still
	 * missing is reported as ERROR_CAMERA_NULL. An IOException while attaching the display
	 * releases the camera and reports the same code.
	 */
	public synchronized void startCamera() {
		// A non-null camera means one is already started, so repeated surfaceChanged calls return
		// here.
		if (mCamera != null) {
			Log.w(TAG, "startCamera>>>" + "There is already a camera, you must stop it before starting an new one.");
			return;
		}
		createCamera(requestCameraId);
		if (mCamera == null) {
			Log.w(TAG, "startCamera>>>mCamera is null after created. ");
			if (mLastOpenSuccessCamera != null) {
				Log.w(TAG, "startCamera>>>Try to release last one.");
				stopCamera(mLastOpenSuccessCamera);
				mLastOpenSuccessCamera = null;
				try {
					// Blocks the calling thread for two seconds; when reached from surfaceChanged
					// that is the thread delivering surface callbacks.
					Thread.sleep(2000);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				createCamera(requestCameraId);
			}
		}
		setCameraParameters(currentCameraId, mCamera, super.getWidth(), super.getHeight());
		if (mCamera == null) {
			Log.e(TAG,
					"startCamera>>>mCamera is still null. System camera maybe error. Need manual rebooting.");
			onPreviewError(CameraListener.ERROR_CAMERA_NULL, 0, "mCamera is null");
			return;
		}

		try {
			mCamera.setPreviewDisplay(getHolder());
			// Re-acquires the camera for this process before the preview starts.
			mCamera.reconnect();
			startCameraPreview(mCamera);
			// The sizes and rate come from the read-back cache, so they are the driver's values
			// and not the requested ones.
			onPreviewStart(mCamera, mPreviewFormat, previewSizes[currentCameraId].width,
					previewSizes[currentCameraId].height, previewFrameRates[currentCameraId]);
		} catch (IOException e) {
			Log.e(TAG, "startCamera>>>e="+e.toString());
			mCamera.release();
			mCamera = null;
			onPreviewError(CameraListener.ERROR_CAMERA_NULL, 0, e.toString());
		}
	}

	/**
	 * The flag is set only after startPreview returns without throwing.
	 */
	protected synchronized void startCameraPreview(Camera camera) {
		Log.i(TAG, "startCameraPreview>>>111");
		camera.startPreview();
		Log.i(TAG, "startCameraPreview>>>222");
		isStartedPreview = true;
	}

	/**
	 * onPreviewStop is sent only when a camera was open, so a second call does nothing.
	 */
	public synchronized void stopCamera() {
		Log.i(TAG, "stopCamera>>>");
		if (mCamera != null) {
			stopCamera(mCamera);
			mCamera = null;
			onPreviewStop();
		}
	}

	protected synchronized void stopCameraPreview(Camera camera) {
		camera.stopPreview();
		isStartedPreview = false;
	}

	/**
	 * Every surface change calls startCamera, which returns early while a camera is open, so a
	 * size change does not reopen it.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.i(TAG, "surfaceChanged>>>currentCameraId=" + currentCameraId);
		startCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated>>>currentCameraId=" + currentCameraId);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed>>>currentCameraId=" + currentCameraId);
		// Releases the camera as soon as its display surface is gone.
		stopCamera();
	}

	/**
	 * 切换到指定的摄像机。
	 */

	public synchronized void switchCamera(int cameraId) {
		// The id is normalized first, so on a one-camera device any id becomes back, and nothing
		// happens if back is current.
		cameraId = checkPrefferedCamera(cameraId);
		if (!isSameCamera(cameraId)) {
			setPrefferedCamera(cameraId);
			// Stop must come before start because startCamera returns early while mCamera is set.
			stopCamera();
			startCamera();
		}
	}

	/**
	 * 切换到指定的摄像机。
	 */

	public synchronized void switchCamera(boolean isPrefferedFontCamera) {
		final int cameraId = (isPrefferedFontCamera) ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
		switchCamera(cameraId);
	}

	/**
	 * 切换到前置摄像机和其他摄像机。不提倡这样使用。
	 * 
	 * @see #switchCamera(int)
	 */
	@Deprecated
	public void switchCameraBackOrFront() {
		final boolean hasMoreCamera = hasMoreCamera();
		if (hasMoreCamera) {
			// If the front camera is current this requests back (false), and vice versa.
			switchCamera(!isFrontCamera());
		}
	}

	/**
	 * Request to take picture.
	 */
	public synchronized void takePhoto() {
		if (null == mCamera) {
			Log.w(TAG, "takePhoto>>>mCamera is null");
			return;
		}

		// Blocks a second shot until the JPEG callback restarts the preview and sets the flag
		// again.
		if (!isStartedPreview) {
			Log.w(TAG, "takePhoto>>>isStartedPreview=" + isStartedPreview);
			return;
		}
		// Cleared before takePicture because the platform stops the preview for the capture.
		isStartedPreview = false;
		mCamera.takePicture(null, null, mJpegPictureCallback);

	}

	/**
	 * Set the parameters for take photo.
	 * 
	 * @param quality the quality of capturing image. (0~100).
	 * @param flashMode the flash mode of capturing image: {@link #FLASH_MODE_ON}, {@link #FLASH_MODE_OFF}
	 *        or {@link #FLASH_MODE_AUTO}.
	 * @param width the width of capturing image.
	 * @param height the height of capturing image.
	 * @param isPictureMoreThanSize true : The width and height more than the request value; false :
	 *        The width and height less than the request value.
	 */
	public void requestPhotoParameters(int quality, String flashMode, int width, int height, boolean isPictureMoreThanSize) {
		// The stored values apply at the next setCameraParameters, meaning the next startCamera; a
		// running camera keeps its current picture settings.
		mFlashMode = flashMode;
		mPictureQuality = quality;
		mRequestPictureWidth = width;
		mRequestPictureHeight = height;
		mIsPictureMoreThanSize = isPictureMoreThanSize;
	}

	/**
	 * 
	 * 观察者接口
	 * 监听摄像机的状态，发生预览错误，开启了预览与停止预览
	 *
	 */
	public interface CameraListener {
		/**
		 * Type code passed to onPreviewError both when no camera could be opened and when
		 * attaching the display failed.
		 */
		public static final int ERROR_CAMERA_NULL = 10;

		public void onPreviewError(int type, int extra, String info);

		public void onPreviewStart(int cameraID, int previewFormat, int previewWidth, int previewHeight,
				int previewFrameRate);

		public void onPreviewStop();
	}

	/**
	 * Called from onPreviewStart with the preview size read back from the driver, which can differ
	 * from the view's own width and height.
	 */
	public interface CameraSizeChangedCallback {

		/**
		 * 摄像机预览图像尺寸发生变化。
		 * @param previewWidth 某种情况下，这个宽度和getWidth()的结果不同。
		 * @param previewHeight 这个高度和getHeight()的结果不同。
		 */
		public void onCameraSizeChanged(CameraView view, int previewWidth, int previewHeight);
	}
}
