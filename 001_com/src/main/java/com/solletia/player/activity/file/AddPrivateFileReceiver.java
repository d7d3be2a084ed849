/*
 * Marks one item private when a broadcast asks for it. The extras "path_or_hash" and "file_type"
 * choose between a local file (type 0, matched by path in the fragment's sorted items) and a cloud
 * entry (type 1, matched by hash). onReceive checks that the fragment's views and controllers
 * exist and that a VIP user name is set. It then runs the lookup and add through AsyncTasks. For
 * type 1 a progress dialog is shown first, and this class dismisses it only when addCloudFile
 * returns false.
 */
package com.solletia.player.activity.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.R;
import com.solletia.player.activity.file.control.DownloadInfoController;
import com.solletia.player.activity.file.control.TaskIndexController;
import com.solletia.player.core.db.model.PreLoadingTask;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.AsyncTasks;
import com.solletia.player.widget.adapter.data.ListItem;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.ArrayList;
import java.util.List;

class AddPrivateFileReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final String addPath = intent
				.getStringExtra("path_or_hash");
		// -1 is the default for a missing extra, and the guard below rejects it.
		final int addType = intent.getIntExtra("file_type", -1);
		String vipName = VipManager.getInstance().getUserName();
		// Returns silently when the fragment is not set up or no user is signed in; a user name is
		// required even for a local-file request.
		if (fragment.scrollView == null || fragment.netTaskController == null
				|| fragment.localController == null || vipName == null
				|| addPath == null || addType == -1) {
			return;
		}
		// The dialog is shown here, before the background work starts, so feedback appears as soon
		// as the broadcast arrives.
		if (addType == 1) {
			fragment.showCloudProgress(fragment
					.getString(R.string.file_add_private_cloud_ing));
		}
		Logger.info("VideoFragment", "添加私人文件通知，path:" + addPath + " - type:" + addType);
		Runnable task = new Runnable() {
			public void run() {
				// Types other than 0 and 1 pass the guard, but this runnable does nothing for
				// them.
				if (addType == 0) {
					addPrivateFile(addPath);
				} else if (addType == 1) {
					boolean success = addCloudFile(addPath);
					if (!success) {
						fragment.dismissCloudProgress();
					}
				}
			}
		};
		AsyncTasks.execute(task);

	}

	/**
	 * Does nothing when no listed item has this exact path, or when the item is already private or
	 * lies in the private directory.
	 */
	final void addPrivateFile(String path) {
		VideoFileItem localInfo = findFileByPath(path);
		if (localInfo == null) {
			Logger.debug("VideoFragment", "doAddPrivFile 文件不存在 - " + path);
			return;
		}
		if (localInfo.isPrivate || localInfo.inPrivateDir) {
			Logger.debug("VideoFragment", "doAddPrivFile 该文件已为私人文件 - " + path);
			return;
		}
		// The user name is read again because this runs later, on the background task.
		String vipName = VipManager.getInstance().getUserName();
		if (vipName != null) {
			List<ListItem> tpList = new ArrayList<ListItem>();
			tpList.add(localInfo);
			fragment.localController.addPrivFiles(tpList, vipName);
		}
	}

	/**
	 * Returns true only when a CloudFile was built and passed to cloudController. It returns false
	 * for a null hash, for a hash already in cloudFileMap (keys compared in lower case) or for a
	 * hash with no matching task.
	 */
	final boolean addCloudFile(String hash) {
		if (hash == null) {
			return false;
		}
		if (fragment.cloudFileMap != null) {
			CloudFile cloudFile = fragment.cloudFileMap
					.get(hash.toLowerCase());
			if (cloudFile != null) {
				Logger.debug("VideoFragment", "doAddCloudFiles 已存在云寄存中 - " + hash);
				return false;
			}
		}
		// Network-task updates are stopped before the lookup, and this method does not restart
		// them on any path.
		fragment.netTaskController.stopUpdate();
		// A live network task is checked first; the index controller's preloaded tasks are checked
		// only when no network task matches.
		NetTaskInfo info = fragment.netTaskController.findTaskByHash(hash);
		CloudFile cloudFile = null;
		if (info != null) {
			cloudFile = DownloadInfoController.toCloudFile(info);
		} else {
			PreLoadingTask task = fragment.indexController.findTaskByHash(hash);
			if (task != null) {
				cloudFile = TaskIndexController.taskToCloudFile(task);
			}
		}
		if (cloudFile == null) {
			Logger.debug("VideoFragment", "doAddCloudFiles 添加私有云文件失败，文件不存在");
			return false;
		} else {
			List<CloudFile> newCloudList = new ArrayList<CloudFile>();
			newCloudList.add(cloudFile);
			fragment.cloudController.addCloudFiles(newCloudList, false);
			return true;
		}
	}

	/**
	 * Linear scan with exact string equality that returns the first match; returns null when
	 * sortedItems is null.
	 */
	private VideoFileItem findFileByPath(String path) {
		List<VideoFileItem> fileList = fragment.sortedItems;
		if (fileList != null) {
			for (VideoFileItem file : fileList) {
				if (path.equals(file.path)) {
					return file;
				}
			}
		}
		return null;
	}

	/**
	 * All state that is read or changed lives on this fragment; the receiver keeps none of its
	 * own.
	 */
	final VideoFragment fragment;

	AddPrivateFileReceiver(VideoFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
