/*
 * Abstract base for download back-ends. Subclasses implement the start, continue, pause, cancel,
 * delete, completion and teardown operations. This class supplies a free-space check and a shared
 * routine that extracts a downloaded archive on a background thread, then opens the extracted file
 * as an Android package. Extraction state is written to the database through kuaiwandb and, when a
 * handler is set, sent to it as a message. kuaiwandb and mContext are not assigned here and must
 * be set before extraction runs.
 */
package com.solletia.kuaiwan.kb.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.solletia.kuaiwan.kb.adapter.IUiInterface;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.utils.FileUtils;
import com.solletia.kuaiwan.kb.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * 
 * @ClassName: Downloader
 * @Description: 下载抽象类
 * 
 */
public abstract class Downloader {
	/**
	 * Holds the ids of apps whose archive is being extracted, as strings. It is static and so
	 * shared by all instances, yet each constructor replaces it with an empty list, which discards
	 * entries added by earlier instances.
	 */
	public static Vector<String> zipIdList = null;
	protected KuaiWanDb kuaiwandb;
	protected Context mContext;
	protected IUiInterface kuaiwanAdapter;
	protected SystemNotifierManager notifierManager;
	public static final int EXTRACT_ZIPFILE_SUCCESS = 1;
	/**
	 * Allows one extraction at a time per instance; a request made while it is true is dropped,
	 * not queued.
	 */
	private boolean isUnZiping = false;

	protected Handler myGameHandler;

	public void setHandler(Handler handler) {
		myGameHandler = handler;
	}

	public abstract void startDownload(DownloadApp downloadApp,
			DownloadService.AppDownloadCallBackListener listener,
			boolean isShowMessage);

	public abstract void startDownload(DownloadApp aplication);

	public abstract void continueDownload(DownloadApp downloadApp,
			boolean isShowMessage);

	public abstract void pauseDownload(DownloadApp downloadApp);

	public abstract void cancelDownload(DownloadApp downloadApp);

	public abstract void deleteDownload(DownloadApp downloadApp);

	public abstract void downloadCompleted(DownloadApp downloadApp);

	public abstract void destroy();

	public Downloader() {
		zipIdList = new Vector<String>();
	}

	/**
	 * needMemorySize is a size string parsed by FileUtils.formateFileSize. The check returns false
	 * only when SD card free space is strictly less than the parsed size, so equal sizes pass.
	 */
	protected boolean checkFreeSpace(String needMemorySize) {
		boolean checkRes = true;
		long totalSize = FileUtils.formateFileSize(needMemorySize);
		long freeSize = FileUtils.getFreeSpaceOnSDCard();
		if (freeSize < totalSize) {
			checkRes = false;
		}
		return checkRes;
	}

	/* 解压文件函数 */
	public void openDownloadZip(final String filePath,
			final DownloadApp downloadApp, final String zipExtractPath)

	{
		// Guards run in order: same app already extracting, empty path, any extraction already
		// running. Each returns without changing state.
		if (zipIdList.contains(downloadApp.appId + ""))
			return;
		if (filePath == null || filePath.equals("")) {
			return;
		}
		if (isUnZiping) {
			return;
		}

		isUnZiping = true;
		// Both marks are set before the thread starts, so a second call made right away is
		// rejected; both branches of the thread clear them.
		zipIdList.add(downloadApp.appId + "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String srcZipPath = filePath;
				downloadApp.state = Constants.APP_STATE_EXTRACTING;
				kuaiwandb.updateDownloadFileState(downloadApp.appId,
						downloadApp.state);
				if (myGameHandler != null) {
					Message msg = myGameHandler.obtainMessage();
					msg.what = ServiceConstants.MSG_EXTRACTING;
					msg.obj = downloadApp;
					msg.sendToTarget();
				}

				// No separator is added between root and extract path. For example, if the root
				// ends in a slash, "games\x" gives root + "games/x".
				String outPutPath = Config.SDCARD_ROOT_PATH;
				if (zipExtractPath != null && zipExtractPath.length() > 0) {
					outPutPath = (Config.SDCARD_ROOT_PATH + zipExtractPath)
							.replace("\\", "/");
				}

				// 解压到指定的目录下，返回是解压出来的文件的名字（不带路径，只带文件名）

				String unzipfilename = isInsideFolder(Config.SDCARD_ROOT_PATH,
						outPutPath) ? ZipUtils.unzip(srcZipPath, outPutPath)
						: null;
				// Null when outPutPath resolves outside the SD root, or when unzip returns null;
				// both cases end in NOT_EXTRACT.
				if (unzipfilename != null) {
					downloadApp.state = Constants.APP_STATE_EXTRACTED;
					kuaiwandb.updateDownloadFileState(downloadApp.appId,
							downloadApp.state);
					String filePath = outPutPath + "/" + unzipfilename;
					kuaiwandb.updateFileUrlByAppId(downloadApp.appId, filePath);
					isUnZiping = false;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// NEW_TASK is required because mContext need not be an Activity; the MIME type
					// routes the file to the package installer.
					intent.setDataAndType(Uri.fromFile(new File(filePath)),
							"application/vnd.android.package-archive");
					mContext.startActivity(intent);
					zipIdList.remove(downloadApp.appId + "");

				} else {
					isUnZiping = false;
					downloadApp.state = Constants.APP_STATE_NOT_EXTRACT;
					kuaiwandb.updateDownloadFileState(downloadApp.appId,
							downloadApp.state);
					zipIdList.remove(downloadApp.appId + "");
				}
			}
		}).start();
	}

	/**
	 * Compares canonical paths, so ".." segments are resolved first. The trailing separator on the
	 * prefix keeps a sibling such as /sdcard2 from matching /sdcard. For example, with base
	 * /sdcard, the path /sdcard/../data resolves to /data and returns false. Any IOException also
	 * returns false.
	 */
	private static boolean isInsideFolder(String basePath, String path) {
		try {
			String base = new File(basePath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

}
