package com.solletia.player.tuitui.codec;

import android.os.Build;

import com.solletia.player.tuitui.utils.DeviceInformation;
import com.solletia.player.tuitui.utils.DeviceInformation.Arch;
import com.solletia.player.utils.Log;

/**
 * Loads the native codec when the class loads and picks a default encode size from CPU
 * architecture and core count.
 */
public abstract class PreviewFrameEncoder {

	public static final int[] TARGET_SIZE_LOW = { 352, 288 };
	private static final int[] TARGET_SIZE_HIGH = { 704, 576 };
	private static int[] mTargetSize = TARGET_SIZE_HIGH;

	private static final String TAG = "PreviewFrameEncoder";
	private static boolean isHighPerformance = false;

	static {
		Arch cpuArch = DeviceInformation.detectCpuArchitecture();
		int coreNumber = DeviceInformation.detectCoreNumber();
		if (DeviceInformation.isArm(cpuArch)) {
			String libName = String.format("ffmpeg-%d%s", cpuArch.getVersion(),
					cpuArch.getSubName());
			Log.i(TAG, "load libFfmpeg=" + libName);
			// An UnsatisfiedLinkError here fails class initialization, and the class cannot be
			// used afterwards.
			System.loadLibrary(libName);

			libName = String.format("encoder-%d%s", cpuArch.getVersion(),
					cpuArch.getSubName());
			Log.i(TAG, "load libEncoder=" + libName);
			System.loadLibrary(libName);

			Log.i(TAG, "coreNumber=" + coreNumber);
			// "-7neon" must be tested first because it also contains "-7". The neon build counts
			// as high performance only with more than one core.
			if (libName.contains("-7neon")) {
				if (coreNumber > 1) {
					isHighPerformance = true;
				}
			} else if (libName.contains("-7")) {
				isHighPerformance = true;
			}

			if (isHighPerformance) {
				// Matched by index: a model is excluded only when its lowercased name contains
				// both specialBrands[i] and specialModels[i]. Both arrays must have the same
				// length.
				String[] specialBrands = { "coolpad" };
				String[] specialModels = { "5890" };
				String model = Build.MODEL.toLowerCase();
				for (int i=0;i<specialBrands.length;i++) {
					if (model.contains(specialBrands[i])
							&& model.contains(specialModels[i])) {
						isHighPerformance = false;
						break;
					}
				}
			}
			Log.i(TAG, "isHighPerformance=" + isHighPerformance);

		} else if (DeviceInformation.isIntel(cpuArch)) {
			Log.e(TAG, "No implementation for Intel architecture");
		}

		// Decided once per process. On non-ARM CPUs isHighPerformance stays false, so the low size
		// is used. Afterwards only updateTargetSizeToLowResolution changes it.
		mTargetSize = isHighPerformance ? TARGET_SIZE_HIGH : TARGET_SIZE_LOW;

	}

	/**
	 * update target size to low resolution
	 */
	public static void updateTargetSizeToLowResolution() {
		Log.w(TAG, "updateTargetSizeToLowResolution>>>");
		mTargetSize = TARGET_SIZE_LOW;
	}
	
	/**
	 * init encoder, using the encode size as preview size
	 * 
	 * @param frameRate
	 * @param encodeWidth
	 * @param encodeHeight
	 * @param bitRate
	 */
	@Deprecated
	public void init(int frameRate, int encodeWidth, int encodeHeight,
			int bitRate) {
		// Target size equals preview size, with format and rotation both 0.
		init(frameRate, encodeWidth, encodeHeight, bitRate, encodeWidth,
				encodeHeight, 0, 0);
	}
	
	/**
	 * Returns the shared array, not a copy. Writing to it changes the size for every caller.
	 */
	public static int[] getTargetSize(){
		return mTargetSize;
	}

	/**
	 * init encoder
	 * 
	 * @param frameRate
	 * @param targetWidth
	 * @param targetHeight
	 * @param bitRate
	 * @param previewWidth
	 * @param previewHeight
	 * @param format
	 * @param rotateAngle
	 */
	private void init(int frameRate, int targetWidth, int targetHeight,
			int bitRate, int previewWidth, int previewHeight, int format,
			int rotateAngle) {
		Log.i(TAG, "init>>>rotateAngle=" + rotateAngle);
		encodeInit(frameRate, targetWidth, targetHeight, bitRate, previewWidth,
				previewHeight, format, rotateAngle, 0);
	}

	/**
	 * init encoder with default encode resolution
	 * 
	 * @param frameRate
	 * @param previewWidth
	 * @param previewHeight
	 * @param bitRate
	 * @param rotateAngle
	 */
	public void initWithDefaultEncodeSize(int frameRate, int previewWidth,
			int previewHeight, int bitRate, int rotateAngle) {
		// Read at call time, so a switch to low resolution only affects later inits.
		int encodeWidth = mTargetSize[0];
		int encodeHeight = mTargetSize[1];
		Log.i(TAG, "initWithDefaultEncodeSize:" + encodeWidth + "x"
				+ encodeHeight);
		init(frameRate, encodeWidth, encodeHeight, bitRate, previewWidth,
				previewHeight, 0, rotateAngle);
	}

	/**
	 * encode frame data
	 * 
	 * @param buffer
	 */
	public void encodeFrameData(byte[] buffer) {
		// The second native argument receives the buffer length.
		encodeFrame(buffer, buffer.length);
	}

	public void close() {
		encodeTerminal();
	}

	private int onEncoded(int length) {
		// A fresh array of exactly the reported length for each frame. onEncodedData runs only
		// when the result code is 1.
		byte[] encodedData = new byte[length];
		int ret = getEncodedData(encodedData, encodedData.length);
		if (ret == 1) {
			onEncodedData(encodedData);
		} else {
			Log.e(TAG, "onEncoded>>>resultCode=" + ret);
		}
		return ret;
	}

	protected abstract void onEncodedData(byte[] encodedData);

	private native int encodeInit(int frameRate, int targetWidth,
			int targetHeight, int bitRate, int previewWidth, int previewHeight,
			int format, int rotateAngle, int box);

	/**
	 * @param buffer
	 *            receives the encoded data
	 * @param length
	 *            length of the buffer
	 * @return result code, 1 on success
	 */
	private native int getEncodedData(byte[] buffer, int length);

	/**
	 * notice encoder to terminal.
	 */
	private native int encodeTerminal();

	/**
	 * encode frame data
	 * 
	 * @param buffer
	 */
	private native int encodeFrame(byte[] buffer, int length);
}
