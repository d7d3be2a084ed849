/*
 * Shows the live camera preview: it opens the camera when its surface is created, sets preview
 * size and auto focus on the first surface change, and resizes itself to the chosen preview's
 * ratio. Over the preview it draws a translucent mask with a bordered window. It exposes the
 * preview geometry that a scanner reads once parameters are set. Switching swaps camera ids 0 and
 * 1 by releasing and reopening, and cameraId is -1 while a camera is being opened or switched.
 * Destroying the surface releases the camera and clears the parameters, so the geometry getters
 * need a fresh surface change first.
 */
package com.solletia.player.scanmovie.ui.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.solletia.player.scanmovie.common.MediaUtils;
import com.solletia.player.utils.Log;

import java.util.List;

@SuppressLint("NewApi")
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	private final String tag = "CameraView";
	public SurfaceHolder surfaceHolder = null;
	/**
	 * 63 density units in pixels, reserved below the scan window; at density 2 this is 126.
	 */
	private final int bottomOffset = (int) (63 * MediaUtils.screenDensity);
	/**
	 * Height kept free at the top of the screen, subtracted from the screen height in
	 * onSizeChanged; at density 2 this is 50 pixels.
	 */
	private final int topOffset = (int) (25 * MediaUtils.screenDensity);
	public Camera camera = null;
	private Parameters parameters = null;

	private final int defaultWidth = 480;
	private final int defaultHeight = 320;
	private Paint maskPaint = null;
	private Paint borderPaint = null;
	private RectF outerRect = null;
	private RectF innerRect = null;
	private Path outerPath = new Path();
	private Path innerPath = new Path();
	private int surfaceHeight = 0;
	private int screenWidth = 0;
	private int targetHeight = 0;
	private int availableHeight;
	private int minViewHeight;
	private AutoFocusCallback autoFocusCallback = null;
	public CameraAvailabilityListener errorListener = null;
	private boolean paused = false;
	int viewWidth;
	int viewHeight;
	/**
	 * Smallest preview height, in pixels, that chooseOptimalSize accepts in its first pass.
	 */
	private final int minPreviewHeight = 250;
	private Context context;
	/**
	 * -1 while a camera is being opened or switched; otherwise the id in use.
	 */
	private int cameraId = -1;
	private int defaultCameraId = 0;

	@SuppressLint("NewApi")
	private int computeDisplayOrientation(Activity activity) {
	
		int degrees;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				degrees = 0;
				break;
		}
		
		// The lens orientation is always read from camera 0, whatever camera is open.
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(0, info);
	
		// Example: a lens mounted at 90 with the display at ROTATION_0 gives (90 - 0 + 180) % 360
		// = 270.
		return (info.orientation - degrees + 180) % 360;
	
	}
	
	/**
	 * Sets preview size, picture size and auto focus on the camera's parameters and schedules the
	 * view's resize. The caller must pass the result to setParameters.
	 */
	private Parameters configureParameters(Camera camera) {
		Parameters parameters = camera.getParameters();
		String model = Build.MODEL;
		
		int previewHeight = 0;
		int previewWidth = 0;
		Size optimalPreviewSize = parameters.getPreviewSize();
		List<Size> previewSizes = parameters.getSupportedPreviewSizes();
		//将手机当前方向的高度做为穿件的surfaceview的高度，并选取最佳的照相头previewsize
		Size bestSize = chooseOptimalSize(targetHeight, previewSizes,
				targetHeight * 1.0f / screenWidth);
		List<Size> pictureSizes = parameters.getSupportedPictureSizes();
		for (int i= 0; i < pictureSizes.size();i++)
		{
			Log.d(tag, ("picsizes   +" + i +  "width = " + pictureSizes.get(i).width + "height = " + pictureSizes.get(i).height));
		}
		// keep the current preview size only when no better size was found
		if (optimalPreviewSize == null || bestSize != null) {
			previewWidth = bestSize.width;
			previewHeight = bestSize.height;
			parameters.setPreviewSize(previewWidth, previewHeight);
			// The picture size follows the preview size only when the camera lists that exact size
			// among its picture sizes.
			if (pictureSizes.contains(bestSize)){
				Log.d(tag, "havepicsizes~~~~~~~~~~~~~~~");
				parameters.setPictureSize(previewWidth, previewHeight);
			} else {
				Log.d(tag, "havepicsizes!!!!!!!!!!!!!!!!!!!!");
			}
			optimalPreviewSize = bestSize;
		}
		// This is the height the view needs to keep the preview's ratio at full screen width,
		// since the preview width is its long side. A 1280x720 preview on a 720 px screen gives
		// 1280. A value below targetHeight is used but raised to at least minViewHeight; otherwise
		// targetHeight is used.
		int viewX = (int) (previewWidth / (previewHeight * 1.0f) * screenWidth);
		if(viewX <targetHeight)
		{
			if(viewX<minViewHeight) 
			{
				viewHeight=minViewHeight;
			}
			else
			{
				viewHeight = viewX ;
			}
		}
		else
		{
			viewHeight = targetHeight;
		}
		// The new layout is applied on the main handler 200 ms later rather than inside this call.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				CameraView.this.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
			}
		}, 200);
		
		
		Log.d(tag, "optimalPreviewSize = width = " + optimalPreviewSize.width + "height = " + optimalPreviewSize.height);
		for (int i= 0; i < previewSizes.size();i++)
		{
			Log.d(tag, ("sizes   +" + i +  "width = " + previewSizes.get(i).width + "height = " + previewSizes.get(i).height));
		}
		//如果支持自动聚焦
		if (parameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_AUTO)
				&& parameters.getFocusMode() != Parameters.FOCUS_MODE_AUTO) {
				Log.d(tag, "surfaceChanged  FOCUS_MODE_AUTO" + parameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_AUTO));
				parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
		}
		Log.d(tag, "parameters = width = " + parameters.getPreviewSize().width + "height = " + parameters.getPreviewSize().height);
		return parameters;
	}

	/**
	 * Among sizes at least minPreviewHeight tall whose width/height ratio exceeds aspectRatio by
	 * no more than 0.1, picks the width nearest the given width. A target of 1230 on a 720 px
	 * screen gives a ratio of 1.708. Both 1280x720 and 1920x1080 (1.778) pass, and 1280x720 wins
	 * with a gap of 50.
	 */
	private Size chooseOptimalSize(final int width, List<Size> sizes, double aspectRatio) {
		if (sizes == null) return null;
		//设置一个最大的double变量，方便比较运算
		final double ASPECT_TOLERANCE = Double.MAX_VALUE;
		Size optimalSize = null;
		double smallestWidthDiff = ASPECT_TOLERANCE;
		for (Size size : sizes) {
			double ratio = (double) size.width / (double) size.height;
			//尺寸要足够大
			if (size.height >= this.minPreviewHeight && !(ratio - aspectRatio > 0.1)) {
				//比较基准值width，与所有高大于250的size的width比较，取差值最小的
				if (Math.abs(size.width - width) < smallestWidthDiff) {
					smallestWidthDiff = Math.abs(size.width - width);
					optimalSize = size;
				}
			}
		}
		// Cannot find the one match the aspect ratio.
		// Ignore the requirement.
		
		if (optimalSize == null) {
			// The second pass drops the height and ratio filters and keeps the nearest width; it
			// returns null only for an empty list.
			Log.w("camera", "No preview size match the aspect ratio");
			smallestWidthDiff = ASPECT_TOLERANCE;
			for (Size size : sizes) {
				if (Math.abs(size.width - width) < smallestWidthDiff) {
					smallestWidthDiff = Math.abs(size.width - width);
					optimalSize = size;
				}
			}
		}
		return optimalSize;
	}

	/**
	 * Before Gingerbread the id is always 0. Otherwise the given id is kept when both entries from
	 * hasFrontAndBackCamera are true. If not, it becomes 1 when only the second entry is true, and
	 * 0 in every other case.
	 */
	private int resolveCameraId(int cameraId) {
		if (!MediaUtils.isAtLeastGingerbread()) {
			cameraId = 0;
		} else {
			//判断是否同时有前置和后置摄像头，否则使用存在的那个
			boolean[] oo = MediaUtils.hasFrontAndBackCamera();
			if (!oo[0] || !oo[1]) {
				if (oo[1]) {
					cameraId = 1;
				} else {
					cameraId=0;
				}
			}
		}
		return cameraId;
	}

	public CameraView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	private void initView() {
		handler = new Handler(Looper.getMainLooper());

		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setWillNotDraw(false);

		maskPaint = new Paint();
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setColor(Color.argb(120, 0, 0, 0));

		borderPaint = new Paint();
		borderPaint.setColor(Color.argb(80, 255, 255, 255));
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setDefaultCameraId(int cameraId) {
		defaultCameraId = cameraId;
	}

	/**
	 * Releases the open camera and opens the other id: 0 becomes 1 and 1 becomes 0, or the default
	 * camera with id -1 before Gingerbread. It then reapplies orientation and parameters and
	 * starts the preview. Any other id returns at once, leaving cameraId as the caller set it.
	 * Nothing happens when no camera is open.
	 */
	public void switchCamera(int currentCamId, CameraSwitchListener listener) {
		Log.v("CameraView", "switchCamera - currentCamIdx:" + currentCamId);
		int camIdx = 0;
		if (MediaUtils.isAtLeastGingerbread()) {
			switch (currentCamId) {
				case 0:
					camIdx = 1; //后置摄像头0 切换前置摄像头1
					break;
				case 1:
					camIdx = 0;//前置摄像头1 切换到后置摄像头0
					break;
				default:
					return;
			}
			
		} else {
			camIdx = -1;
		}
		Log.v("CameraView", "switchCamera after- camIdx:" + camIdx);
		if (camera != null) {
			Camera tempCamera = camera;
			//防止onPreviewFrame乱跑
			tempCamera.stopPreview();
			// The preview is stopped so no further frames arrive, and the old camera is released
			// before the new open.
			tempCamera.release();
			camera = null;
			tempCamera = null;
			try {
				if (MediaUtils.isAtLeastGingerbread()) {
					tempCamera = Camera.open(camIdx);
				} else {
					tempCamera = Camera.open();
				}
				tempCamera.setPreviewDisplay(surfaceHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When both opens above failed and left no camera, the default camera is opened and
			// the id reset to 0.
			if (tempCamera == null) {
				Log.v("CameraView","switchCamera 摄像头切换出错，重置默认摄像头");
				tempCamera = Camera.open();
				camIdx = 0;
			}
			
			if (Integer.valueOf(android.os.Build.VERSION.SDK_INT).intValue() >= android.os.Build.VERSION_CODES.FROYO) {
				int orientation = 90;
				String model = android.os.Build.MODEL;
				// Orientation stays at 90 unless DeviceCompat flags the model, in which case
				// computeDisplayOrientation supplies it.
				if (DeviceCompat.needsDisplayRotation(model)) {
					orientation = computeDisplayOrientation((Activity) context);
				}
				setCameraOrientation(tempCamera, orientation);
			}
			cameraId = camIdx;
			Parameters newParameters = configureParameters(tempCamera);
			
			tempCamera.setParameters(newParameters);
			tempCamera.startPreview();
			boolean hasAutoFocus = newParameters.getSupportedFocusModes()
					.contains(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
			if (openListener != null) {
				openListener.onCameraOpened(camIdx, hasAutoFocus);
			}
			
			if (listener != null) {
				listener.onSwitchCamera(camIdx);
			}
				
			// The fields are replaced only at the end, so camera stays null while the new one is
			// set up.
			parameters = newParameters;
			camera = tempCamera;
		}
	}

	/** handler for posting auto focus **/
	private Handler handler;

	public void setAutoFocusCallback(AutoFocusCallback autoFocusCallback) {
		this.autoFocusCallback = autoFocusCallback;
	}

	public void takePicture(PictureCallback callback) {
		if (camera != null) {
			camera.takePicture(null, null, callback);
		}
	}
	
	public void setPreviewCallback(PreviewCallback callback) {
		if (camera != null) {
			camera.setPreviewCallback(callback);
		}
	}
	
	private int displayOrientation;
	public void setCameraOrientation(Camera camera, int orientation) {
		camera.setDisplayOrientation(orientation);
		displayOrientation = orientation;
	}

	public void setCameraAvailabilityListener(CameraAvailabilityListener errorListener) {
		this.errorListener = errorListener;
	}

	private CameraOpenListener openListener;
	
	/**
	 * cameraId is set to -1 first, so a second call made before the switch finishes only logs and
	 * returns.
	 */
	public void requestSwitchCamera(CameraSwitchListener listener) {
		int oldId = cameraId;
		if (oldId == -1) {
			Log.e("CameraView", "switchCamera 正在切换中");
		} else {
			cameraId = -1;
			switchCamera(oldId, listener);	
		}
	}
	
	public void setCameraOpenListener(CameraOpenListener openListener) {
		this.openListener = openListener;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Returns a square whose side is 75% of the preview's shorter side; a 1280x720 preview gives
	 * 540x540. It reads parameters, so it needs surfaceChanged to have configured them.
	 */
	public Point getCropSize() {
		Point point = new Point();
		int width = parameters.getPreviewSize().width;
		int height = parameters.getPreviewSize().height;
		
		int size = 0;
		//扫描编码的区域为短边的75%
		if (width < height) {
			size= (int) (width * 0.75f);
		} else {
			size = (int) (height * 0.75f);
		}
		point.x = size;
		point.y = size;
		return point;
	}

	/**
	 * Skipped when cameraId is 1 on Gingerbread or later; exceptions from the camera are printed
	 * and swallowed.
	 */
	public void autoFocus(final AutoFocusCallback callback) {
		if (!MediaUtils.isAtLeastGingerbread() || cameraId != 1) {
		 	try {
				if ((camera != null) && (callback != null)) {
					camera.autoFocus(callback);
				}
		 	} catch (Exception e) {
		 		e.printStackTrace();
			}
		}
	}

	public Point getPreviewSize() {
		Point point = new Point();
		point.x = parameters.getPreviewSize().width;
		point.y = parameters.getPreviewSize().height;
		return point;
	}
	
	/**
	 * The preview callback is removed first so no frame arrives during teardown. stopPreview has
	 * its own try, so release still runs if it throws. Parameters are cleared in both branches,
	 * which makes the next surfaceChanged configure them again.
	 */
	public synchronized void releaseCamera() {
		if (camera != null) {
			Log.d(tag,"surfaceDestroyed~~~");
			try {
				camera.setPreviewCallback(null);
				Log.d(tag,"surfaceDestroyed~~   cancleAutoFocus");
				try {
					camera.stopPreview();
					Log.d(tag,"surfaceDestroyed~~   stopPreview");
				} catch (Exception e) {
					e.printStackTrace();
				}
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			camera = null;
			parameters = null;
			Log.d(tag,"surfaceDestroyed~~   release");
			paused = false;
		} else {
			parameters = null;
		}
	}

	/**
	 * Switches to FOCUS_MODE_AUTO when the camera supports it, then starts a focus with the
	 * callback from setAutoFocusCallback. A RuntimeException from autoFocus is printed and
	 * ignored.
	 */
	public synchronized void refocus() {
		if (camera != null) {
			
			if (parameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_AUTO)
					&& parameters.getFocusMode() != Parameters.FOCUS_MODE_AUTO) {
				Log.d(tag, "setFocusMode  FOCUS_MODE_AUTO" + parameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_AUTO));
				parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
				camera.setParameters(parameters);
			}
			
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException re) {
				re.printStackTrace();
				// autu focus failed
			}
		}
	}

	/**
	 * Returns a square of 75% of the shorter side, centred in the rotated frame. In that frame x
	 * runs across the preview height and y along the preview width minus bottomOffset. At density
	 * 2 with a 1280x720 preview: width 1154, side 540, rect (90, 307, 630, 847).
	 */
	public Rect getFramingRect() {
		int height = parameters.getPreviewSize().height;
		int width = parameters.getPreviewSize().width - bottomOffset;
		
		int realWidth = 0;
		if (height < width) {
			realWidth = (int) (height * 0.75f);
		} else {
			realWidth = (int) (width * 0.75f);
		}
		//以预览的中心点往上下左右确定扫描区域
		return new Rect((height - realWidth) / 2, (width - realWidth) / 2, (height - realWidth) / 2
				+ realWidth, realWidth + (width - realWidth) / 2);
	}

	/**
	 * Uses the same rotated coordinates, inset by 18 units at the sides and 45 at top and bottom,
	 * matching the window drawn in onSizeChanged. bottomOffset is always removed at the bottom as
	 * well. On Gingerbread or later, any camera other than 0 gets no 18 or 45 inset. At density 2
	 * with 1280x720 and camera 0: (36, 90, 684, 1064).
	 */
	public Rect getPreviewRect() {
		int hSpace = 0;
		int wSpace = 0;
		int height = parameters.getPreviewSize().height;
		int width = parameters.getPreviewSize().width;
		if (MediaUtils.isAtLeastGingerbread()){
			if (cameraId != 0) {
				hSpace = 0;
				wSpace = 0;					
			} else {
				hSpace = (int) (45 * MediaUtils.screenDensity);
				wSpace = (int) (18 * MediaUtils.screenDensity);
			}
		} else {
			hSpace = (int) (45 * MediaUtils.screenDensity);
			wSpace = (int) (18 * MediaUtils.screenDensity);
		}
		
		Log.v("CameraView", "width:" + height + " - height:" + width + " - wSpace:" + wSpace + " - hSpace:" + hSpace);
		return new Rect(wSpace, hSpace, height - wSpace, width - hSpace - bottomOffset);
	}

	public synchronized void pausePreview() {
		if (camera != null) {
			paused = true;
			camera.stopPreview();
		}
	}

	public synchronized void resumePreview() {
		if (camera != null) {
			paused = false;
			camera.startPreview();
		}
	}
	
	/**
	 * True whenever a camera id is set, that is, whenever cameraId is not -1.
	 */
	public boolean isSwitching() {
		return cameraId != -1;
	}
	
	public int getCameraId() {
		return cameraId;
	}
	
	/** the camera the scanned picture came from (0 back, 1 front), sent with a poster scan */
	public int getPreviewData() {
		return cameraId;
	}

	public int getDisplayOrientation() {
		return displayOrientation;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The mask path has a hole where the window is, and the border path strokes that window.
		canvas.drawPath(outerPath, maskPaint);
		canvas.drawPath(innerPath, borderPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d(tag,"onSizeChanged~~~" + getWidth() + getHeight());
		if (screenWidth == 0 || targetHeight == 0) {
			screenWidth = MediaUtils.screenWidth;
			availableHeight = MediaUtils.screenHeight - topOffset;
			minViewHeight = availableHeight - bottomOffset;
			targetHeight  = availableHeight;
			viewWidth = screenWidth;
			viewHeight= targetHeight;
		}
		// The mask is rebuilt only on the first call, or when the view has grown taller than the
		// recorded surface height.
		if (surfaceHeight == 0 || (surfaceHeight != 0 && surfaceHeight < getHeight()) ) {
			// A height within 10 pixels of availableHeight once bottomOffset is added counts as
			// the full available height. With available 1230, bottomOffset 126 and a view of 1100:
			// |1226-1230| = 4, so 1230 is used.
			if (getHeight() != availableHeight && Math.abs((getHeight() + bottomOffset ) - availableHeight) < 10) {
				surfaceHeight = availableHeight;
			} else {
				surfaceHeight = getHeight();
			}
			
			Log.d(tag, "viewWidth = " + viewWidth + "viewHeight = " + viewHeight);
			outerRect = new RectF(0, 0, screenWidth, surfaceHeight);
			float otSpace = MediaUtils.screenDensity * 18;
			float ttSpace = MediaUtils.screenDensity * 45;
			innerRect = new RectF(otSpace, ttSpace, screenWidth - otSpace, surfaceHeight - ttSpace - bottomOffset);
	
			outerPath.reset();
			outerPath.addRect(outerRect, Path.Direction.CCW);
			// The outer rectangle runs counter-clockwise and the inner one clockwise, so under the
			// path's default non-zero winding fill the window stays unfilled.
			outerPath.addRect(innerRect, Path.Direction.CW);
	
			innerPath.reset();
			innerPath.addRect(innerRect, Path.Direction.CW);
			invalidate();
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(tag,"surfaceChanged~~~");
		// After a release the camera is null, so the surface is set up again before configuring.
		if (camera == null) {
			//如果在相机返回键被停止，surfaceDestory 之后 相机被置空了，就需要连带先调用creat,才能调用change
			surfaceCreated(holder);
		}
		try {
			//相机对象不为空，装载参数，开始预览
			if (parameters == null) {
				// Parameters are configured only once per open camera; releaseCamera and the
				// failure path below reset them to null.
				parameters = configureParameters(camera);
				camera.setParameters(parameters);
			}
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the camera is released and parameters cleared, so the next change
			// starts from scratch.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			parameters = null;
		}
	}

	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(tag,"surfaceCreated~~~");
		if (camera == null) {
			Log.d(tag,"surfaceCreated!!!!!!!!!!!");
			try {
				this.surfaceHolder = holder;
				// Uses the current id, or defaultCameraId when none is set, and holds cameraId at
				// -1 until opening finishes.
				int defaultCam = cameraId;
				if (cameraId == -1) {
					defaultCam = defaultCameraId;
				}
				cameraId = -1;
				// With no cameras, everything is released and errorListener, which must be set, is
				// notified.
				if (MediaUtils.isAtLeastGingerbread() && Camera.getNumberOfCameras() <= 0) {
					surfaceDestroyed(holder);
					errorListener.onFrontCameraChanged(true);
					return;
				}
				
				try {
					if (MediaUtils.isAtLeastGingerbread()) {
						Log.v("CameraView", "surfaceCreated 打开摄像头 :" + defaultCam);
						camera = Camera.open(defaultCam);
					} else {
						Log.v("CameraView", "surfaceCreated 打开默认摄像头");
						camera = Camera.open();
						defaultCam = MediaUtils.getCameraFacing();
					}
				} catch (Exception e) {
					// retried below with the other camera
				}
	
				// This is one retry with ids 0 and 1 swapped. An exception from this second open
				// reaches the outer handler and leaves cameraId at -1.
				if(camera == null) {
					if (MediaUtils.isAtLeastGingerbread()) {
						//重置摄像头
						if (defaultCam == 0) {
							defaultCam = 1;
						} else if (defaultCam == 1) {
							defaultCam = 0;
						}
					}
					
					if (MediaUtils.isAtLeastGingerbread()) {
						Log.v("CameraView", "surfaceCreated 打开摄像头 :" + defaultCam);
						camera = Camera.open(defaultCam);
					} else {
						Log.v("CameraView", "surfaceCreated 打开默认摄像头");
						camera = Camera.open();
						defaultCam = MediaUtils.getCameraFacing();
					}
				}

				cameraId = defaultCam;
				if (Integer.valueOf(android.os.Build.VERSION.SDK_INT).intValue() >= android.os.Build.VERSION_CODES.FROYO) {
					int orientation = 90;
					String model = android.os.Build.MODEL;
					if (DeviceCompat.needsDisplayRotation(model)) {
						orientation = computeDisplayOrientation((Activity) context);
					}
					setCameraOrientation(camera, orientation);
				}

				if (camera != null) {
					camera.setPreviewDisplay(holder);
					//判断是否支持自动聚焦 auto
					boolean hasAutoFocus = camera.getParameters().getSupportedFocusModes().contains(
							Camera.Parameters.FOCUS_MODE_AUTO);
					// The listener receives the id as corrected by resolveCameraId, while cameraId
					// keeps the id actually opened.
					int type = resolveCameraId(defaultCam);
					if (openListener != null) {
						openListener.onCameraOpened(type, hasAutoFocus);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}
	
}
