/*
 * Loads thumbnails for ImageTask requests. It first reads a disk file named by hashing the URL
 * inside the thumbnail directory, and otherwise downloads the URL into that file. Tasks arrive
 * through onDataReady. loadThumb either scales a file already on disk or queues a DownloadBean
 * whose tag carries the task, and the download callbacks finish that task. Results reach the host
 * through onLoadSuccess or onLoadFailed, and a finished download leaves the file on disk for the
 * next request.
 */
package com.solletia.player.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.solletia.player.app.StoragePaths;
import com.solletia.player.core.common.AppLog;
import com.solletia.player.core.common.image.ImageLoaderBase;
import com.solletia.player.core.common.image.ImageTask;
import com.solletia.player.utils.BitmapUtils;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.UrlHasher;
import com.solletia.player.utils.http.download.DownloadBean;
import com.solletia.player.utils.http.download.DownloadListener;
import com.solletia.player.utils.http.download.DownloadTaskManager;

import java.io.File;

/**
 * 图片异步下载类
 * 
 */
public class ThumbImageLoader extends ImageLoaderBase implements DownloadListener {

	private DownloadTaskManager taskManager;
	private Context context;
	/**
	 * Target thumbnail width in pixels, held as a float so the scale division is not truncated.
	 */
	private float imageSize;

	public ThumbImageLoader(Context context, int imageSize) {

		this.context = context;
		this.imageSize = imageSize;
		this.taskManager = new DownloadTaskManager();
		String thumbDir = StoragePaths.getThumbDir();
		// Creates the thumbnail directory up front so downloads have somewhere to save.
		if (thumbDir != null) {
			File dir = new File(thumbDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		taskManager.setListener(this);
	}

	@Override
	public void onDataReady(Object data) {
		loadThumb((ImageTask) data);
	}

	@Override
	public void onDownloadStart(DownloadBean bean) {
	}

	@Override
	public void onDownloadFinish(DownloadBean bean) {
	}

	@Override
	public void onDownloadProgress(int progress, DownloadBean bean) {
	}

	@Override
	public void onDownloadStop(DownloadBean bean) {
		AppLog.debug("VaneImageLoader", "loader onDownloadStop");
		if (bean != null) {
			notifyFailed((ImageTask) bean.tag);
		}
	}

	@Override
	public void onDownloadError(int error, DownloadBean bean) {
		AppLog.debug("VaneImageLoader", "loader onDownloadError: " + error);
		if (bean != null) {
			ImageTask imageTask = (ImageTask) bean.tag;
			imageTask.setSuccess(false);
			notifyFailed(imageTask);
		}
	}

	@Override
	public void onDownloadSuccess(DownloadBean bean) {
		AppLog.debug("VaneImageLoader", "loader onDownloadSuccess");
		if (bean != null) {
			ImageTask imageTask = (ImageTask) bean.tag;

			Bitmap bitmap = BitmapUtils.decodeFile(bean.savePath);
			if (bitmap == null) {
				notifyFailed(imageTask);
			} else {
				float bitmapWidth = bitmap.getWidth();
				if (bitmapWidth > 0) {
					float scale = imageSize / bitmapWidth;
					Bitmap imgThumb = BitmapUtils.scale(bitmap, scale);
					imageTask.setBitmap(imgThumb);
					notifySuccess(imageTask);
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * With no thumbnail directory, no network, or a zero-width bitmap, this method makes no host
	 * callback for the task.
	 */
	public void loadThumb(ImageTask imageTask) {
		String thumbDir = StoragePaths.getThumbDir();
		if (thumbDir != null) {
			String url = imageTask.getUrl();
			String fileName = UrlHasher.hash(url);
			String filePath = thumbDir + fileName + ".thumb";
			Bitmap bitmap = BitmapUtils.decodeFile(filePath);

			if (bitmap == null) {
				AppLog.debug("VaneImageLoader", "bitmap null: " + url);
				if (NetworkUtils.isNetworkAvailable(context)) {
					DownloadBean bean = new DownloadBean();
					bean.downloadUrl = url;
					bean.savePath = filePath;
					bean.tag = imageTask;

					taskManager.init(context, null);

					taskManager.addTask(bean);
				}

			} else {
				float bitmapWidth = bitmap.getWidth();
				if (bitmapWidth > 0) {
					// The scale makes the thumbnail width equal imageSize: a 400 px wide file with
					// imageSize 200 gives 0.5. The full-size bitmap is recycled only after the
					// scaled result has been passed to the host.
					float scale = imageSize / bitmapWidth;
					AppLog.verbose("VaneImageLoader", "bitmap not null w: " + bitmap.getWidth() + " h: " + bitmap.getHeight()
							+ " mImageSize: " + imageSize + " scale: " + scale);

					Bitmap imgThumb = BitmapUtils.scale(bitmap, scale);

					imageTask.setBitmap(imgThumb);
					notifySuccess(imageTask);
					bitmap.recycle();
				}

			}
		}
	}

	private void notifySuccess(ImageTask imageTask) {
		if (host != null) {
			host.onLoadSuccess(imageTask);
		}
	}

	private void notifyFailed(ImageTask imageTask) {
		if (host != null) {
			host.onLoadFailed(imageTask);
		}
	}

}
