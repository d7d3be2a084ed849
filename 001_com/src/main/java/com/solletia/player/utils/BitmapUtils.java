package com.solletia.player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片的按尺寸解码、缩放与保存
 */
public class BitmapUtils {

	private static final String TAG = "BitmapUtils";

	public static Bitmap decodeFile(String path) {
		return decodeFile(path, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap decode(String path) {
		return decodeFile(path);
	}

	public static Bitmap decodeFile(String path, Bitmap.Config config) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = config;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decodeFile OOM: " + path);
			return null;
		}
	}

	/** 先解码 path，不成功时解码 fallbackPath */
	public static Bitmap decodeBitmap(String path, String fallbackPath, Bitmap.Config config) {
		Bitmap bitmap = decodeFile(path, config);
		return bitmap != null ? bitmap : decodeFile(fallbackPath, config);
	}

	/** 图片的 {宽, 高}，不是图片时为 {0, 0} */
	public static int[] getImageSize(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		if (path != null) {
			BitmapFactory.decodeFile(path, opts);
		}
		return new int[] { Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0) };
	}

	/** 文件是否是能解码的图片 */
	public static boolean isValidBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return false;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts.outWidth > 0 && opts.outHeight > 0;
	}

	/**
	 * 采样解码：宽度不小于 size 的最大 2 的幂采样。
	 * @param useMinSide true 时按短边计算
	 */
	public static Bitmap decodeSampled(String path, int size, Bitmap.Config config, boolean useMinSide) {
		return decodeSampled(path, size, config, useMinSide, false);
	}

	/**
	 * @param scaleExact true 时再缩放到正好 size
	 */
	public static Bitmap decodeSampled(String path, int size, Bitmap.Config config, boolean useMinSide,
			boolean scaleExact) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, size, useMinSide);
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = config;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decodeSampled OOM: " + path);
			return null;
		}
		return scaleExact ? scaleTo(bitmap, size, useMinSide) : bitmap;
	}

	public static Bitmap decodeScaled(String path, int size, Bitmap.Config config, boolean useMinSide,
			boolean scaleExact) {
		return decodeSampled(path, size, config, useMinSide, scaleExact);
	}

	public static Bitmap decodeFile(String path, int size, Bitmap.Config config, boolean useMinSide,
			boolean scaleExact) {
		return decodeSampled(path, size, config, useMinSide, scaleExact);
	}

	/**
	 * 从 content:// 或 file:// 地址解码
	 * @param keepSource false 时不保留中间图（解码后缩放即回收原图）
	 */
	public static Bitmap decodeUri(Context context, Uri uri, int size, Bitmap.Config config, boolean useMinSide,
			boolean scaleExact, boolean keepSource) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
			opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, size, useMinSide);
			opts.inJustDecodeBounds = false;
			opts.inPreferredConfig = config;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
			if (!scaleExact || bitmap == null) {
				return bitmap;
			}
			Bitmap scaled = scaleTo(bitmap, size, useMinSide);
			if (!keepSource && scaled != bitmap) {
				bitmap.recycle();
			}
			return scaled;
		} catch (Exception e) {
			Log.e(TAG, "decodeUri: " + e);
			return null;
		}
	}

	private static int sampleSize(int width, int height, int size, boolean useMinSide) {
		int side = useMinSide ? Math.min(width, height) : width;
		int sample = 1;
		if (size > 0) {
			while (side / (sample * 2) >= size) {
				sample *= 2;
			}
		}
		return sample;
	}

	private static Bitmap scaleTo(Bitmap bitmap, int size, boolean useMinSide) {
		if (bitmap == null || size <= 0) {
			return bitmap;
		}
		int side = useMinSide ? Math.min(bitmap.getWidth(), bitmap.getHeight()) : bitmap.getWidth();
		return side == size ? bitmap : scale(bitmap, size / (float) side);
	}

	/** 按比例缩放 */
	public static Bitmap scale(Bitmap bitmap, float scale) {
		if (bitmap == null) {
			return null;
		}
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** 把源图等比缩放并居中裁剪到目标大小的矩阵 */
	public static Matrix createScaleMatrix(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		Matrix m = new Matrix();
		float scale = Math.max(dstWidth / (float) srcWidth, dstHeight / (float) srcHeight);
		m.setScale(scale, scale);
		m.postTranslate((dstWidth - srcWidth * scale) / 2f, (dstHeight - srcHeight * scale) / 2f);
		return m;
	}

	/** 保存为 JPEG（路径以 .png 结尾时存为 PNG） */
	public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			return bitmap.compress(format, quality, out);
		} catch (Exception e) {
			Log.e(TAG, "saveBitmap: " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static boolean saveToFile(Bitmap bitmap, String path, int quality) {
		return saveBitmap(bitmap, path, quality);
	}

	/** 调试日志：记录图片尺寸与占用 */
	public static void logStep(Bitmap bitmap, String step) {
		if (bitmap != null) {
			Log.d(TAG, step + " " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + bitmap.getByteCount());
		}
	}
}
