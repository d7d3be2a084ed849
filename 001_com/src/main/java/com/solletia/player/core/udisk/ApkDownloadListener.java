/*
 * Handles status changes of automatically downloaded APKs. On a terminal state it removes the
 * task's URL from the manager's shared pendingApks map, and clears the manager's updating flag
 * once that map is empty. For a completed download it checks that the saved file exists and that
 * its MD5 matches the expected value, then renames it. Finally it reports the package and the
 * possibly downgraded state to the manager's callback, followed by onUpdateFinished when updating
 * is false.
 */
package com.solletia.player.core.udisk;

import com.solletia.player.core.api.mapping.result.UDiskApk;
import com.solletia.player.utils.HashUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.downloadmanager.executor.TaskInfo;
import com.solletia.player.utils.downloadmanager.executor.TaskListener;

import java.io.File;
import java.io.IOException;

/**
 * 自动下载的apk的下载监听器
 * 
 */
class ApkDownloadListener implements TaskListener {
	
	final ApkListUpdateManager manager;
	
	ApkDownloadListener(ApkListUpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onStatus(TaskInfo status) {
		// Only states -1, 0 and 5 end a download here; every other state is ignored, and the
		// task's message serves as the URL key into pendingApks.
		int state = status.getState();
		switch (state) {
		case -1:	// 下载失败
		case 0:		// 下载完成
		case 5:
			//去掉某个下载记录
			handleDownloadEnd(status.getMessage(), state);
			break;
		default:
			break;
		}
	}

	private void handleDownloadEnd(String url, int initState) {
		int state = initState;
		UDiskApk updatePair;
		// The removal and the size check happen under one lock, so of two downloads ending
		// together only the last sees an empty map. For example, with two pending URLs the first
		// end leaves size 1, and only the second sets updating to false.
		synchronized(manager.pendingApks) {
			updatePair = manager.pendingApks.remove(url);
			if(manager.pendingApks.size()==0) {
				manager.updating = false;
				Log.i("ApkListUpdateManager",
						"downloadEnd - 下载结束 " + url + " - state:"+initState);
			}
		}
		
		// 判断下载状态，并根据情况做不同处理
		if(state==0 && updatePair != null) {
			// 1、下载完成，去掉下载DB记录，并校验MD5
			boolean isDeleteDb = manager.downloadManager.deleteTaskRecord(url, false);
			Log.v("ApkListUpdateManager",
					"downloadEnd 下载完成，删除DB记录 isDeleteDb：" + isDeleteDb);
			
			// 2、校验文件是否存在
			String base = manager.apkSavePath(updatePair);
			File file = new File(base);
			if(!file.exists()) {
				// The state is lowered to -1 so the callback reports the download as failed.
				state = -1;
				Log.e("ApkListUpdateManager",
						"downloadEnd 已下载的文件被删除 " + url);
			} else {
				// 3、校验md5
				String md5 = null;
				try {
					md5 = HashUtils.getFileMd5(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null MD5 means hashing threw; the file is deleted so a half-read file is not
				// kept.
				if(md5 == null) {
					if(file.exists()) {
						file.delete();
					}
					state = -1;
					Log.e("ApkListUpdateManager", 
							"downloadEnd 已下载的文件验证MD5失败 " + url);
				} else {
					// 3.1 如果md5不匹配，则下载失败，删除本地文件
					if(!md5.toLowerCase().equals(updatePair.md5.toLowerCase())) {
						if(file.exists()) {
							file.delete();
						}
						// 设置状态，回调时以下载失败抛给外层处理
						state = -1;
						Log.e("ApkListUpdateManager", 
								"downloadEnd md5校验失败，删除该无效的文件 " + url);
					} else {
						manager.renameCompletedApk(base);
					}
				}
			}
		}
		// 在这里查找
		if(updatePair==null) {
			Log.e("ApkListUpdateManager",
					"downloadEnd 找不到下载记录，下载出现异常 - " + url);
		} else {
			// 4、回调外层，以便外层更新UI
			if(manager.callback != null) {
				manager.callback.onDownloadEnd(updatePair.packageName, state);
			}
			// 5、回调表明更新全部结束
			if(!manager.updating && manager.callback !=null) {
				manager.callback.onUpdateFinished();
			}
		}
	}
}
