package com.solletia.player.core.udisk.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;
import android.widget.ImageView;

import com.solletia.player.utils.Log;

import java.lang.ref.WeakReference;

public class ImageCatcher extends ImageFetcher {
	
	protected SparseIntArray sizeCache = new SparseIntArray();
	
	public ImageCatcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	/**
	 * 
	 * @param path : xxx://xxx
	 * @return 从"//"中第二个"/"起的部分
	 */
	private static String toLocalPath(String path) {
		return toLocalPath(path, false);
	}
	
	/**
	 * 
	 * @param path : xxx://xxx
	 * @param addFilePrefix : 是否在结果前加上file://前缀，true-加上，false-不加
	 * @return 从"//"中第二个"/"起的部分
	 */
	private static String toLocalPath(String path, boolean addFilePrefix) {
		int index = path.indexOf("//");
		if (index != -1) {
			path = path.substring(index + 1);
			if (addFilePrefix) {
				path = "file://" + path;
			}
		}
		return path;
	}
	
	/**
	 * Thumbnail of a PS image file, not supported yet
	 * @param data
	 * @return always null
	 */
	private Bitmap loadPsImage(String data) {
		return null;
	}
	
	/**
	 * Thumbnail of a PS video file, not supported yet
	 * @param data
	 * @return always null
	 */
	private Bitmap loadPsVideo(String data) {
		return null;
	}

	@Override
	protected Bitmap decodeBitmap(Object dataObj, WeakReference<ImageView> reference) {
		Bitmap bitmap = null;
		String data = String.valueOf(dataObj);
		try {
			if(data.startsWith("apk://")){
				String path = toLocalPath(data);
				// loadApkIcon returns null when the archive cannot be parsed. The cast and
				// getBitmap then throw, and the catch below turns that into a null result, as it
				// also does for an icon that is not a BitmapDrawable.
				bitmap = ((BitmapDrawable)ThumbnailTool.loadApkIcon(context, path)).getBitmap();
				if (bitmap == null) {
					Log.w("ImageCatcher","processBitmap>>>bitmap is null, data="+(String)dataObj+",path="+path);
					return null;
				}
			}else if(data.startsWith("video://")){
				String path = toLocalPath(data);
				bitmap = ThumbnailTool.createVideoThumbnail(path);
			}else if(data.startsWith("ps_image://")){
				String path = toLocalPath(data);
				bitmap = loadPsImage(path);
			}else if(data.startsWith("ps_video://")){
				String path = toLocalPath(data);
				bitmap = loadPsVideo(path);
			}else {
				// Everything else, for example content, file or http sources, goes to
				// ImageFetcher's decoder.
				bitmap = super.decodeBitmap(dataObj, reference);
			}
			
		} catch (Exception e) {
			Log.e("ImageCatcher","processBitmap>>>data="+(String)dataObj+",e="+e.toString());
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}
}
