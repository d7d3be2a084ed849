/*
 * Static helpers for the legacy android.hardware.Camera API that pick preview sizes, frame rates,
 * preview formats and camcorder profiles close to a requested resolution, work out display and
 * recording rotation, and size a preview view to an aspect ratio. The size finders fall back on
 * one another, ending at getPreferredPreviewSize when nothing closer matches. Preview format, fps
 * range and the supported-quality lists are cached in static fields on first use and reused for
 * the rest of the process, whatever parameters later calls pass. Below Gingerbread, per-camera
 * queries are skipped and defaults are used: sensor orientation 90 and a single camera.
 */
package com.solletia.player.tuitui.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solletia.player.tuitui.codec.PreviewFrameEncoder;
import com.solletia.player.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class CameraUtil {
	private static final String TAG = "CameraUtil";
	private static final int ONE = 1;
	public static final int ImageFormat_YV12 = 0x32315659;
	public static final int CAMERA_FACING_DEFAULT = -1;
	/**
	 * These two ids equal the CameraInfo facing constants, so isFrontCamera and the front-camera
	 * branches compare a camera id against them directly.
	 */
	public static final int CAMERA_FACING_BACK = 0;
	public static final int CAMERA_FACING_FRONT = 1;
	
	/**
	 * Probe order for getSupportedCamcorderProfiles; the cached lists keep this order, so
	 * findPreferredCamcorderProfile sees HIGH and LOW before the fixed resolutions.
	 */
	private static final int[] CAMCORDER_QUALITY = new int[] {
		CamcorderProfile.QUALITY_HIGH,
		CamcorderProfile.QUALITY_LOW,
		CamcorderProfile.QUALITY_1080P,
		CamcorderProfile.QUALITY_480P,
		CamcorderProfile.QUALITY_720P,
		CamcorderProfile.QUALITY_CIF,
		CamcorderProfile.QUALITY_QCIF,
		CamcorderProfile.QUALITY_QVGA,
	};
	
	/**
	 * Filled once by getSupportedCamcorderProfiles: the first list for the front id, the second
	 * for every other id.
	 */
	private static List<Integer> camcorderSupportedQuality4FrontCamera = null;
	private static List<Integer> camcorderSupportedQuality = null;
	
	/**
	 * Zero means not chosen yet; getPreferredPreviewFormat sets it on its first call.
	 */
	private static int preferredPreviewFormat = 0;
	private static Camera.Size preferredPreviewSize = null;
	/**
	 * Holds {min, max} in whole frames per second after division by 1000; null until
	 * getPreferredPreviewFpsRange runs.
	 */
	private static int[] preferredPreviewFpsRange = null;
	
	private static final void checkCamcorderSupportedQuality(int cameraId) {
		if (cameraId == CameraUtil.CAMERA_FACING_FRONT) {
			if (camcorderSupportedQuality4FrontCamera == null) {
				for (int i = 0; i < CAMCORDER_QUALITY.length; i ++) {
					
				}
			}
		}
	}
	
	public static boolean checkCameraHardware(Context context) {
	    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
	        // this device has a camera
	        return true;
	    } else {
	        // no camera on this device
	        return false;
	    }
	}
	
	/**
	 * A later size replaces the current one only if both its width and height are at least as
	 * large, so the result depends on list order; for [640x480, 800x400] it stays 640x480 because
	 * 400 < 480. An empty list gives null.
	 */
	public static Camera.Size findLargestSize(List<Camera.Size> sizes) {
		Camera.Size maxSize = null;
		for (Camera.Size size : sizes) {
			if ((maxSize == null) || ((size.width >= maxSize.width) && (size.height >= maxSize.height))) {
				maxSize = size;
			}
		}
		return maxSize;
	}
		
	@SuppressLint("NewApi")
	public static final CamcorderProfile findPreferredCamcorderProfile(int cameraId, final int width, final int height) {
		Log.i(TAG, "findPreferredCamcorderProfile>>>cameraId=" + cameraId + ",requestWidth=" + width + ",requestHeight=" + height);
		// The iteration order comes from CAMCORDER_QUALITY, and a width match found later replaces
		// an earlier one unless that earlier one also matched the height.
		List<Integer> supportedQuality = getSupportedCamcorderProfiles(cameraId);
		
		CamcorderProfile preferred = null;
		for (Integer quality : supportedQuality) {
			// Below Gingerbread, getCamcorderProfile ignores the id, so -1 is passed only as a
			// placeholder.
			CamcorderProfile profile = isLowApiLevel() ? getCamcorderProfile(-1, quality) : getCamcorderProfile(cameraId, quality);
			// An exact width match is taken even if a narrower wider profile was held; a wider
			// profile never replaces a width match, since the held width then equals the requested
			// one. For a 640x480 request over 1280x720, 720x480 and 640x480, the choice goes 1280,
			// then 720, then stops at 640x480.
			if (profile.videoFrameWidth == width) {
				preferred = profile;
				if (profile.videoFrameHeight == height) {
					break;
				}
			} else if (profile.videoFrameWidth > width) {
				if (preferred == null || preferred.videoFrameWidth > profile.videoFrameWidth) {
					preferred = profile;
				}
			}
		}
		// No profile is as wide as requested, so QUALITY_HIGH is the fallback.
		if (preferred == null) {
			preferred = isLowApiLevel() ? getCamcorderProfile(-1, CamcorderProfile.QUALITY_HIGH) : getCamcorderProfile(cameraId, CamcorderProfile.QUALITY_HIGH);
		}
		printCamcorderProfileInfo(preferred);
		return preferred;
	}
	
	/**
	 * @deprecated
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static final CamcorderProfile findPreferredCamcorderProfileLowFirst(int cameraId, final int width, final int height) {
		List<Integer> supportedQuality = getSupportedCamcorderProfiles(cameraId);
		// Starts from QUALITY_LOW and changes only on an exact width match, so a profile that is
		// merely wider is never picked here.
		CamcorderProfile preferred = isLowApiLevel() ? getCamcorderProfile(-1, CamcorderProfile.QUALITY_LOW) : getCamcorderProfile(cameraId, CamcorderProfile.QUALITY_LOW);
		for (Integer quality : supportedQuality) {
			CamcorderProfile profile = isLowApiLevel() ? getCamcorderProfile(-1, quality) : getCamcorderProfile(cameraId, quality);
			if (profile.videoFrameWidth == width) {
				preferred = profile;
				if (profile.videoFrameHeight == height) {
					break;
				}
			}
		}
		printCamcorderProfileInfo(preferred);
		return preferred;
	}
	
	public static Camera.Size findPreferredOrBothLargerPreviewSize(Camera.Parameters parameters, int width, int height,
			boolean checkLowResolution) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size preSize = findPreferredOrBothLargerSize(sizes, width, height);
		// Only when nothing is both as wide and as tall: the encoder is asked to update its target
		// size, and the search is retried with the size it then reports.
		if (preSize == null && checkLowResolution) {
			PreviewFrameEncoder.updateTargetSizeToLowResolution();
			preSize = findPreferredOrBothLargerSize(sizes, PreviewFrameEncoder.getTargetSize()[0],
					PreviewFrameEncoder.getTargetSize()[1]);
		}
		// The remaining fallbacks go from the widest size that fits inside the request, to the
		// largest size by findLargestSize, to the narrowest supported size.
		if (preSize == null) {
			preSize = findPreferredOrBothSmallerSize(sizes, width, height);
		}
		if (preSize == null) {
			preSize = findLargestSize(sizes);
		}
		if (preSize == null) {
			preSize = getPreferredPreviewSize(parameters);
		}
		return preSize;
	}
	
	/**
	 * An exact match ends the search; otherwise the narrowest size that covers both dimensions
	 * wins, the first one on a width tie. For 640x480 over 1280x720, 800x600 and 720x480 the
	 * result is 720x480. Null if none covers both.
	 */
	public static final Camera.Size findPreferredOrBothLargerSize(List<Camera.Size> sizes, int width, int height) {
		Camera.Size preferredSize = null;
		for (Camera.Size rawSize : sizes) {
			if (rawSize.width == width && rawSize.height == height) {
				preferredSize = rawSize;
				break;
			}
			if (rawSize.width >= width && rawSize.height >= height) {
				if (preferredSize == null || preferredSize.width > rawSize.width) {
					preferredSize = rawSize;
				}
			}
		}
		return preferredSize;
	}
	
	public static Camera.Size findPreferredOrBothSmallerPreviewSize(Camera.Parameters parameters, int width, int height) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size preSize = findPreferredOrBothSmallerSize(sizes, width, height);
		if (preSize == null) {
			preSize = getPreferredPreviewSize(parameters);
		}
		return preSize;
	}
	
	/**
	 * Mirror of findPreferredOrBothLargerSize: exact match, else the widest size that fits within
	 * both dimensions, else null.
	 */
	public static Camera.Size findPreferredOrBothSmallerSize(List<Camera.Size> sizes, int width, int height) {
		Camera.Size preferredSize = null;
		for (Camera.Size rawSize : sizes) {
			if (rawSize.width == width && rawSize.height == height) {
				preferredSize = rawSize;
				break;
			}
			if (rawSize.width <= width && rawSize.height <= height) {
				if (preferredSize == null || preferredSize.width < rawSize.width) {
					preferredSize = rawSize;
				}
			}
		}
		return preferredSize;
	}
	
	/**
	 * Returns -1 when no value is equal or larger; otherwise the exact value, or the smallest
	 * larger one. For [15, 24, 30] and 25 the result is 30.
	 */
	public static int findPreferredOrLargerValue(List<Integer> valueList, int preferred) {
		int value = -1;
		for (Integer rawValue : valueList) {
			if (rawValue == preferred) {
				value = rawValue;
				break;
			}
			if (rawValue > preferred) {
				if (value == -1) {
					value = rawValue;
				} else if (value > rawValue) {
					value = rawValue;
				}
			}
		}
		return value;
	}
	
	/**
	 * Compares widths only: the first size of exactly that width, else the widest narrower one,
	 * else the narrowest wider one, else the narrowest supported size.
	 */
	public static Camera.Size findPreferredOrSmallerPreviewSize(Camera.Parameters parameters, final int width, final int height) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size preferredSize = null;
		for (Camera.Size rawSize : sizes) {
			if (rawSize.width == width) {
				preferredSize = rawSize;
				break;
			} else if (rawSize.width < width) {
				if (preferredSize == null || preferredSize.width < rawSize.width) {
					preferredSize = rawSize;
				}
			}
		}
		if (preferredSize == null) {
			for (Camera.Size rawSize : sizes) {
				if (rawSize.width > width) {
					if (preferredSize == null || preferredSize.width > rawSize.width) {
						preferredSize = rawSize;
					}
				}
			}
		}
		if (preferredSize == null) {
			preferredSize = getPreferredPreviewSize(parameters);
		}
		return preferredSize;
	}
	
	/**
	 * Returns 0 if the camera reports no rate list. For [15, 24, 30] and 25: nothing equals 25, so
	 * the highest lower rate, 24, is used; for 10 nothing is lower, so the lowest higher rate, 15,
	 * is used.
	 */
	public static int findPreferredPreviewFps(Camera.Parameters parameters, int fps) {
		int previewFps = 0;
		List<Integer> fpsList = parameters.getSupportedPreviewFrameRates();
		if (fpsList != null) {
			for (int rawFps : fpsList) {
				if (rawFps == fps) {
					previewFps = rawFps;
					break;
				} else if (rawFps < fps) {
					if (previewFps == 0 || previewFps < rawFps) {
						previewFps = rawFps;
					}
				}
			}
			if (previewFps == 0) {
				for (int rawFps : fpsList) {
					if (rawFps > fps) {
						if (previewFps == 0 || previewFps > rawFps) {
							previewFps = rawFps;
						}
					}
				}
			}
			// Reached only with an empty list; the cached range is already divided by 1000, so its
			// minimum is in frames per second.
			if (previewFps == 0) {
				previewFps = getPreferredPreviewFpsRange(parameters)[0];
			}
		}
		return previewFps;
	}
	
	public static Camera.Size findSmallestSize(List<Camera.Size> sizes) {
		Camera.Size minSize = null;
		for (Camera.Size size : sizes) {
			if ((minSize == null) || ((size.width <= minSize.width) && (size.height <= minSize.height))) {
				minSize = size;
			}
		}
		return minSize;
	}
	
	public static int getBufferSizeForPreviewImage(Camera.Parameters parameters) {
		Camera.Size size = parameters.getPreviewSize();
		// getBitsPerPixel reports a non-positive value for formats it does not know, which the
		// check below turns into an exception. NV21 gives 12 bits, or 1.5 bytes, so a 640x480
		// preview needs 460800 bytes.
		float bytesPerPixel = (float)ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8;
		if (bytesPerPixel <= 0) {
			throw new IllegalArgumentException("bytesPerPixel is <=0");
		}
		Log.i(TAG, "getBufferSizeForPreviewImage>>>size.width=" + size.width + ",size.height=" + size.height + ",bytesPerPixel=" + bytesPerPixel);
		float bufferSize = size.height * size.width * bytesPerPixel;
		Log.i(TAG, "getBufferSizeForPreviewImage>>>bufferSize=" + bufferSize);
		return (int)bufferSize;
	}
	
	@SuppressLint("NewApi")
	public static CamcorderProfile getCamcorderProfile(int cameraId, int quality) {
		// Before Gingerbread only the single-argument overload exists, and it ignores cameraId.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? CamcorderProfile.get(quality) : CamcorderProfile.get(cameraId, quality);
	}
	
	@SuppressLint("NewApi")
	public static int[] getCameraInfo(int cameraId) {
		int facing = 0;
		int orientation = 90;
		if (!isLowApiLevel()) {
			CameraInfo cameraInfo = new CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			facing = cameraInfo.facing;
			orientation = cameraInfo.orientation;
			
			Log.i(TAG, "getCameraInfo>>>cameraId=" + cameraId + ",facing=" + facing + ",orientation=" + orientation);
		}
		return new int[] {facing, orientation};
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static int getDisplayOrientationDegrees(Context context, int cameraId) {
		// Used only below Gingerbread; otherwise the facing reported by CameraInfo replaces this
		// guess from the id.
		boolean frontCamera = cameraId == CAMERA_FACING_FRONT; // default
		int orientation = 90;
		if (!isLowApiLevel()) {
			CameraInfo cameraInfo = new CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			frontCamera = (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT);
			orientation = cameraInfo.orientation;
			
			Log.i(TAG, "getDisplayOrientationDegrees>>>cameraId=" + cameraId + ",facing=" + cameraInfo.facing + ",orientation=" + orientation);
		}
		
		int degrees = getDisplayRotation(context);
		
		Log.i(TAG, "getDisplayOrientationDegrees>>>cameraId=" + cameraId + ",degrees=" + degrees);
		
		int displayOrientation;
		
		// A front camera's preview is mirrored, so the sum is inverted. Sensor 270 and display 90
		// give (270+90)%360 = 0, then (360-0)%360 = 0. A back camera with sensor 90 and display 0
		// gives 90.
		if (frontCamera) {
			// compensate the mirror
			displayOrientation = (orientation + degrees) % 360;
			displayOrientation = (360 - displayOrientation) % 360;
			
			Log.i(TAG, "getDisplayOrientationDegrees>>>front>>>cameraId=" + cameraId + ",result=" + displayOrientation);
		} else {
			// back-facing
			displayOrientation = (orientation - degrees + 360) % 360;
			
			Log.i(TAG, "getDisplayOrientationDegrees>>>back>>>cameraId=" + cameraId + ",result=" + displayOrientation);
		}
		
		return displayOrientation;
	}
	
	public static int getDisplayRotation(Context context) {
		int rotation = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		int degrees = 0;
		
		// Unknown rotation values leave degrees at 0.
		switch (rotation) {
			case Surface.ROTATION_0: degrees = 0; break;
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		
		return degrees;
	}
	
	public static String getImageFormatName(int imageFormat) {
		String imageFormatName = null;
		switch (imageFormat) {
			case ImageFormat.RGB_565: imageFormatName = "RGB_565"; break;
			case ImageFormat.NV16: imageFormatName = "NV16"; break;
			case ImageFormat.NV21: imageFormatName = "NV21"; break;
			case ImageFormat.YUY2: imageFormatName = "YUY2"; break;
			case ImageFormat.UNKNOWN: imageFormatName = "UNKNOWN"; break;
			case ImageFormat.JPEG: imageFormatName = "JPEG"; break;
			case PixelFormat.A_8: imageFormatName = "A_8"; break;
			case PixelFormat.L_8: imageFormatName = "L_8"; break;
			case PixelFormat.LA_88: imageFormatName = "LA_88"; break;
			case ImageFormat_YV12: imageFormatName = "YV12"; break;
			// Formats not listed come back as "UnChecked" followed by the number, so the result is
			// never null.
			default: imageFormatName = "UnChecked" + imageFormat;
		}
		return imageFormatName;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static int getNumberOfCameras() {
		// Below Gingerbread the count cannot be queried, so exactly one camera is assumed.
		return isLowApiLevel() ? 1 : Camera.getNumberOfCameras();
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static int getOrientationHint(Context context, int cameraId) {
		boolean frontCamera = cameraId == CAMERA_FACING_FRONT; // default
		int orientation = 90;
		if (!isLowApiLevel()) {
			CameraInfo cameraInfo = new CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			frontCamera = (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT);
			orientation = cameraInfo.orientation;
			
		}
		
		int degrees = getDisplayRotation(context);
		
		int orientationHint;
		
		// The signs are the reverse of getDisplayOrientationDegrees: a back camera with sensor 90
		// on a display rotated 90 gives (90+90)%360 = 180, while a front camera with sensor 270
		// gives (270-90+360)%360 = 180.
		if (frontCamera) {
			// compensate the mirror
			orientationHint = (orientation - degrees + 360) % 360;
		} else {
			orientationHint = (orientation + degrees) % 360;
		}
		
		return orientationHint;
	}
	
	@SuppressLint("NewApi")
	public static int getPictureNeedRotateDegress(Context context, int cameraId) {
		int orientation = 90;
		if (!isLowApiLevel()) {
			CameraInfo cameraInfo = new CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			orientation = cameraInfo.orientation;
		}
		Log.i(TAG, "getPictureNeedRotateDegress>>>cameraId=" + cameraId + ",orientation=" + orientation);
		return orientation;
	}
	
	public static int getPreferredPreviewFormat(Camera.Parameters parameters) {
		if (preferredPreviewFormat != 0) {
			return preferredPreviewFormat;
		}
		
		boolean support = false;
		// This loop only logs what the camera offers; it has no effect on the result.
		for (Integer format : parameters.getSupportedPreviewFormats()) {
			if (format == ImageFormat.JPEG) {
				Log.i(TAG, "getPreferredPreviewFormat>>>It supports JPEG");
			} else if (format == ImageFormat.NV21) {
				support = true;
				Log.i(TAG, "getPreferredPreviewFormat>>>It supports NV21");
			}
		}
		if (!support) {
			Log.w(TAG, "getPreferredPreviewFormat>>>Can NOT find NV21");
		}
		
		// NV21 is chosen whether or not it was listed, and the cached value is returned on every
		// later call.
		preferredPreviewFormat = ImageFormat.NV21;
		return preferredPreviewFormat;
	}
	
	@TargetApi(9)
	public static int[] getPreferredPreviewFpsRange(Camera.Parameters parameters) {
		if (preferredPreviewFpsRange != null) {
			return preferredPreviewFpsRange;
		}
		List<int[]> fpsRangeList;
		// Older devices list whole rates, so each one becomes a fixed range scaled by 1000 to
		// match the units of getSupportedPreviewFpsRange.
		if (isLowApiLevel()) {
			List<Integer> fpsList = parameters.getSupportedPreviewFrameRates();
			if (fpsList == null) {
				fpsRangeList = new ArrayList<int[]>();
			} else {
				fpsRangeList = new ArrayList<int[]>(fpsList.size());
				for (Integer fps : fpsList) {
					int [] fpsRange = new int[] {
							fps * 1000,
							fps * 1000,
					};
					fpsRangeList.add(fpsRange);
				}
			}
		} else {
			fpsRangeList = parameters.getSupportedPreviewFpsRange();
		}
		int preferred[] = null;
		if (fpsRangeList != null) {
			// Keeps the range with the lowest minimum, the first one among ties. For
			// [15000,15000], [7000,30000], [24000,30000] it picks [7000,30000], which becomes {7,
			// 30} below.
			for (int[] rawRange : fpsRangeList) {
				if (preferred == null) {
					preferred = rawRange;
				} else {
					if (rawRange[0] >= preferred[0]) {
						continue;
					}
					preferred = rawRange;
				}
			}
		}
		// With no ranges at all the result is {0, 0}.
		if (preferred == null) {
			preferred = new int[2];
		}
		// Divides the chosen array in place before caching it, so later calls get frames per
		// second rather than thousandths.
		preferred[0] /= 1000;
		preferred[1] /= 1000;
		preferredPreviewFpsRange = preferred;
		Log.i(TAG, "getPreferredPreviewFpsRange>>>" + preferredPreviewFpsRange[0] + "-" + preferredPreviewFpsRange[1]);
		return preferredPreviewFpsRange;
	}
	
	/**
	 * Logs every supported size and returns the narrowest, the first one on a width tie, or null
	 * if the list is empty.
	 */
	public static Camera.Size getPreferredPreviewSize(Camera.Parameters parameters) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size preferred = null;
		for (Camera.Size raw : sizes) {
			Log.i(TAG, raw.width + "x" + raw.height);
			if (preferred == null) {
				preferred = raw;
			} else {
				if (raw.width >= preferred.width) {
					continue;
				}
				preferred = raw;
			}
		}
		
		preferredPreviewSize = preferred;
		return preferredPreviewSize;
	}
	
	public static final List<Integer> getSupportedCamcorderProfiles(int cameraId) {
		// Only the front id gets its own cache. Every other id shares the second list, which is
		// filled from whichever id is seen first.
		if (cameraId == CAMERA_FACING_FRONT) {
			if (camcorderSupportedQuality4FrontCamera == null) {
				camcorderSupportedQuality4FrontCamera = new ArrayList<Integer>();
				for (int i = 0; i < CAMCORDER_QUALITY.length; i ++) {
					if (isSupportCamcorderProfile(cameraId, CAMCORDER_QUALITY[i])) {
						camcorderSupportedQuality4FrontCamera.add(CAMCORDER_QUALITY[i]);
					}
				}
			}
			return camcorderSupportedQuality4FrontCamera;
		} else {
			if (camcorderSupportedQuality == null) {
				camcorderSupportedQuality = new ArrayList<Integer>();
				for (int i = 0; i < CAMCORDER_QUALITY.length; i ++) {
					if (isSupportCamcorderProfile(cameraId, CAMCORDER_QUALITY[i])) {
						camcorderSupportedQuality.add(CAMCORDER_QUALITY[i]);
					}
				}
			}
			return camcorderSupportedQuality;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isCamcorderSupportAudioEncorder(int cameraId, int audioEncoder) {
		CamcorderProfile highProfile = isLowApiLevel() ? getCamcorderProfile(-1, CamcorderProfile.QUALITY_HIGH) : getCamcorderProfile(cameraId, CamcorderProfile.QUALITY_HIGH);
		if (highProfile.audioCodec == audioEncoder) {
			return true;
		}
		CamcorderProfile lowProfile = isLowApiLevel() ? getCamcorderProfile(-1, CamcorderProfile.QUALITY_LOW) : getCamcorderProfile(cameraId, CamcorderProfile.QUALITY_LOW);
		if (lowProfile.audioCodec == audioEncoder) {
			return true;
		}
		return false;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isCamcorderSupportFileFormat(int cameraId, int fileFormat) {
		CamcorderProfile highProfile = isLowApiLevel() ? getCamcorderProfile(-1, CamcorderProfile.QUALITY_HIGH) : getCamcorderProfile(cameraId, CamcorderProfile.QUALITY_HIGH);
		if (highProfile.fileFormat == fileFormat) {
			return true;
		}
		CamcorderProfile lowProfile = isLowApiLevel() ? getCamcorderProfile(-1, CamcorderProfile.QUALITY_LOW) : getCamcorderProfile(cameraId, CamcorderProfile.QUALITY_LOW);
		if (lowProfile.fileFormat == fileFormat) {
			return true;
		}
		return false;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isCamcorderSupportVideoEncorder(int cameraId, int videoEncoder) {
		CamcorderProfile highProfile = isLowApiLevel() ? getCamcorderProfile(-1, CamcorderProfile.QUALITY_HIGH) : getCamcorderProfile(cameraId, CamcorderProfile.QUALITY_HIGH);
		if (highProfile.videoCodec == videoEncoder) {
			return true;
		}
		CamcorderProfile lowProfile = isLowApiLevel() ? getCamcorderProfile(-1, CamcorderProfile.QUALITY_LOW) : getCamcorderProfile(cameraId, CamcorderProfile.QUALITY_LOW);
		if (lowProfile.videoCodec == videoEncoder) {
			return true;
		}
		return false;
	}
	
	public static boolean isFrontCamera(int cameraId) {
		// Compares the id, not the facing reported by CameraInfo, so it relies on the ids matching
		// the facing constants.
		return cameraId == CameraInfo.CAMERA_FACING_FRONT;
	}
	
	public static boolean isLowApiLevel() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
	}
	
	private static final boolean isNexus7() {
		return Build.MODEL.toLowerCase().contains("nexus 7");
	}
	
	@SuppressLint("NewApi")
	public static final boolean isSupportCamcorderProfile(int cameraId, final int quality) {
		try {
			CamcorderProfile profile = null;
			if (cameraId == CAMERA_FACING_FRONT) {
				// The front camera always uses the two-argument lookup directly, without the
				// API-level switch in getCamcorderProfile.
				profile = CamcorderProfile.get(cameraId, quality);
				return profile != null ? true : false;
			} else {
				profile = getCamcorderProfile(cameraId, quality);
				return profile != null ? true : false;
			}
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "isSupportCamcorderProfile>>>IllegalArgumentException=" + e.toString());
		} catch (Exception e) {
			Log.e(TAG, "isSupportCamcorderProfile>>>quality=" + quality + ",Exception=" + e.toString());
		}
		return false;
	}
	
	public static final void printCamcorderProfileInfo(CamcorderProfile profile) {
		Log.i(TAG, "printCamcorderProfileInfo>>>" + profile.quality + ","
				+ profile.videoFrameWidth + "x" + profile.videoFrameHeight + ",v"
				+ profile.videoCodec + ",a" + profile.audioCodec + ";" + profile.fileFormat
				+ ";bitRate=" + profile.videoBitRate + ";FrameRate=" + profile.videoFrameRate);
	}
	
    /**
     * Returns the degrees it applied so callers can reuse the same rotation.
     */
    public static int setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
		int degrees = getDisplayOrientationDegrees(context, cameraId);
		Log.i(TAG, "setCameraDisplayOrientation>>>setDisplayOrientation " + degrees);
        camera.setDisplayOrientation(degrees);
        return degrees;
	}
	
	/**
	 * With canTrim the view covers the whole area and overflows on one side; without it the view
	 * fits inside. For area 1920x1080 and ratio 4x3 the area is the wider shape, so canTrim gives
	 * 1920x1440 and otherwise 1440x1080.
	 */
	public static final void setViewDirectSizeByRatio(View view, float areaWidth, float areaHeight,
			float width, float height, final boolean canTrim) {
		float targetWidth, targetHeight;
		if (areaWidth / areaHeight > width / height) {
			if (canTrim) {
				targetWidth = areaWidth;
				targetHeight = areaWidth * height / width;
			} else {
				targetHeight = areaHeight;
				targetWidth = areaHeight * width / height;
			}
		} else {
			if (canTrim) {
				targetHeight = areaHeight;
				targetWidth = areaHeight * width / height;
			} else {
				targetWidth = areaWidth;
				targetHeight = areaWidth * height / width;
			}
		}
		Log.i(TAG, "setViewDirectSizeByRatio>>>ratio:" + width + "x" + height
				+ ",area:" + areaWidth + "x" + areaHeight
				+ ",target:" + targetWidth + "x" + targetHeight
				);
		
		int layoutWidth = (int)targetWidth;
		int layoutHeight = (int)targetHeight;
		Configuration config = view.getResources().getConfiguration();
		// The target is computed landscape-first, so in portrait the two sides are swapped before
		// layout.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutWidth = (int)targetHeight;
			layoutHeight = (int)targetWidth;
		}
		Log.i(TAG, "setViewDirectSizeByRatio>>>config.orientation=" + config.orientation + ",layoutSize:" + layoutWidth + "x" + layoutHeight);
		
		// Only RelativeLayout parents are handled: the view is centred with the new size, and any
		// other parent just gets a warning.
		if (view.getParent() instanceof RelativeLayout) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			view.setLayoutParams(param);
		} else {
			Log.w(TAG, "setViewDirectSizeByRatio>>>Unsupport layout.");
		}
	}
	
	/**
	 * The area equals the ratio, so the view gets exactly that size, long side first, swapped in
	 * portrait: 640x480 becomes 480x640 in portrait.
	 */
	public static final void setViewSize(View view, int width, int height) {
		setViewSizeByRatio(view, width, height, width, height);
	}
	
	public static final void setViewSizeByRatio(View view, float areaWidth, float areaHeight,
			int width, int height) {
		// Both the ratio and the area are put in landscape form, long side first, so the fit does
		// not depend on how the caller ordered them.
		int w = width > height ? width : height;
		int h = width > height ? height : width;
		float maxArea = areaWidth > areaHeight ? areaWidth : areaHeight;
		areaHeight = areaWidth > areaHeight ? areaHeight : areaWidth;
		areaWidth = maxArea;
		float targetWidth, targetHeight;
		// Always fits inside the area. For area 1080x1920 and ratio 480x640: the area becomes
		// 1920x1080 and the ratio 640x480, 1.78 > 1.33 gives a target of 1440x1080, and in
		// portrait the layout becomes 1080x1440.
		if (areaWidth / areaHeight > (float)w / h) {
			targetHeight = areaHeight;
			targetWidth = areaHeight * w / h;
		} else {
			targetWidth = areaWidth;
			targetHeight = areaWidth * h / w;
		}
		Log.i(TAG, "setViewSizeByRatio>>>ratio:" + width + "x" + height
				+ ",screen:" + areaWidth + "x" + areaHeight
				+ ",target:" + targetWidth + "x" + targetHeight
				);
		
		int layoutWidth = (int)targetWidth;
		int layoutHeight = (int)targetHeight;
		Configuration config = view.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutWidth = (int)targetHeight;
			layoutHeight = (int)targetWidth;
		}
		Log.i(TAG, "setViewSizeByRatio>>>config.orientation=" + config.orientation + ",layoutSize:" + layoutWidth + "x" + layoutHeight);
		
		if (view.getParent() instanceof RelativeLayout) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			view.setLayoutParams(param);
		} else {
			Log.w(TAG, "setViewSizeByRatio>>>Unsupport layout.");
		}
	}
	
	public static final void setViewSizeByRatioWithScreenSize(View view, int width, int height) {
		WindowManager wm = (WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE);
		// Uses the default display's current width and height as the area, so the result follows
		// the screen's present orientation.
		setViewSizeByRatio(view, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight(), width, height);
	}
	
}
