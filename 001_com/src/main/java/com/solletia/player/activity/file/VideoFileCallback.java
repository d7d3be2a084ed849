/*
 * Receives download-task callbacks for VideoFragment. onItems posts updateDownloadInfo to the
 * fragment's handler. That method either patches the existing indexList items in place and redraws
 * their rows, or sends the whole new list as message 4 when the sequence of keys has changed. The
 * other callbacks report status, delete results and messages through logs or toasts, posting UI
 * work to the handler.
 */
package com.solletia.player.activity.file;

import android.os.Message;

import com.solletia.player.R;
import com.solletia.player.activity.file.control.DownloadCallback;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.ArrayList;
import java.util.List;

class VideoFileCallback implements DownloadCallback {
	final VideoFragment fragment;

	VideoFileCallback(VideoFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * An in-place update needs equal sizes and the same key at every position. Old [a,b] against
	 * new [a,c] breaks at index 1 and sends [a,c] as message 4. Fields of the items before the
	 * mismatch have already been copied by then.
	 */
	final void updateDownloadInfo(List<VideoFileItem> newItems,
			boolean forceUpdate) {
		boolean needRefresh = false;

		// 判断是否需要重新赋值列表，进行Adapter更新
		if (newItems == null || fragment.indexList == null
				|| fragment.indexList.size() != newItems.size()) {
			needRefresh = true;
		} else {
			boolean keysDiffer = false;
			List<VideoFileItem> oldItems = fragment.indexList;
			for (int i = 0, n = newItems.size(); i < n; i++) {
				VideoFileItem oldItem = oldItems.get(i);
				VideoFileItem newItem = newItems.get(i);

				if (!oldItem.key.equals(newItem.key)) {
					keysDiffer = true;
					break;
				}
				// The old duration and resolution are kept, and statusText is cleared, unless
				// forceUpdate is set, the status is 3 or 5, or no duration is known yet.
				if (!forceUpdate && newItem.status != 3
						&& newItem.status != 5
						&& oldItem.duration != null) {
					oldItem.statusText = "";
				} else {
										oldItem.duration = newItem.duration;
					oldItem.resolution = newItem.resolution;
					oldItem.statusText = newItem.statusText;
					oldItem.resolution = newItem.resolution;
				}
				oldItem.size = newItem.size;
				oldItem.status = newItem.status;
				oldItem.downloadedText = newItem.downloadedText;
				oldItem.progress = newItem.progress;
				oldItem.speedText = newItem.speedText;
				oldItem.taskType = newItem.taskType;
				oldItem.fileName = newItem.fileName;
				oldItem.modifyTime = newItem.modifyTime;
				// Items in the private directory stay private whatever the new value says.
				if (!oldItem.inPrivateDir) {
					oldItem.isPrivate = newItem.isPrivate;
				} else {
					oldItem.isPrivate = true;
				}
				// Restarts live updates when a status-3 item appears on the current page while
				// updates are paused and no tasks are active.
				if (!fragment.netTaskController.hasActiveTasks()
						&& newItem.status == 3
						&& fragment.isCurrentPage() && fragment.netPaused) {
					Logger.info("VideoFragment", "视频文件处于当前页面，有正在下载的网络任务，但是当前没有进行实时更新,开始进行更新");
					fragment.netTaskController.startUpdate();
				}
			}
			if (!keysDiffer) {
				Logger.info("VideoFragment", "[onUpdateDownloadInfo]Notify");
				// Each row is redrawn at its index in itemList; items missing from itemList are
				// skipped, and the loop stops if itemList is null.
				for (VideoFileItem oldItem : oldItems) {
					if (fragment.itemList == null)
						break;
					int index = fragment.itemList.indexOf(oldItem);
					if (index != -1)
						fragment.listAdapter.updateItem(index);
				}
			} else {
				needRefresh = true;
			}
		}

		if (needRefresh) {
			List<VideoFileItem> allItems;
			// checkPrivateCloud marks a non-null new list; a null list is replaced by an empty
			// one, so message 4 clears the display.
			if (newItems != null) {
				Logger.info("VideoFragment", "[onUpdateDownloadInfo]Change， size:"
						+ newItems.size());
				allItems = newItems;
				fragment.checkPrivateCloud(fragment.cloudFileMap, allItems, 1);
			} else {
				allItems = new ArrayList<VideoFileItem>();
			}
			Message msg = new Message();
			msg.obj = allItems;
			msg.what = 4;
			fragment.handler.sendMessage(msg);
		}
	}

	@Override
	public void onStatus(int result) {
		// Updates are stopped before the result is checked. Result 1 shows a failure toast, and
		// any other value is only logged as success.
		if (fragment.netTaskController != null) {
			fragment.netTaskController.stopUpdate();
		}

		if (result != 1) {
			Logger.info("VideoFragment", "网络任务操作私人模式成功");
		} else {
			if (fragment.handler != null)
				fragment.handler.post(new Runnable() {
					public void run() {
						ToastUtils.show(
								fragment.activity,
								fragment.getString(R.string.file_add_private_net_file_fail));
					}
				});

		}
	}

	@Override
	public void onMessage(int msgId, final String msg) {
		// msgId 0 produces no toast.
		if (msgId != 0) {
			if (fragment.handler != null)
				fragment.handler.post(new Runnable() {

					@Override
					public void run() {
						ToastUtils.show(fragment.activity, msg);
					}
				});
		}
	}

	@Override
	public void onTasks(int result, final List<NetTaskInfo> infos) {
		// Only result 0 counts as success.
		boolean success = result == 0;
		Logger.verbose("VideoFragment", "onDeleteNetaskMedia 网络文件删除结束, 结果：" + success
				+ " - 成功数量:" + infos.size());
		fragment.handler.post(new Runnable() {
			public void run() {
				fragment.deletingTask = false;
				// 在主线程中显示Toast
				fragment.dismissDeleteDialog();
				int len = infos != null ? infos.size() : 0;
				if (len > 0) {
					// Each deleted task's hash is lower-cased and removed from itemTimes only when
					// cloudFileMap lacks it. The loop is skipped when cloudFileMap is null or
					// empty.
					if (fragment.cloudFileMap != null
							&& fragment.cloudFileMap.size() > 0) {
						for (NetTaskInfo info : infos) {
							String hash = info.getHash().toLowerCase();
							if (!fragment.cloudFileMap.containsKey(hash)) {
								if (fragment.itemTimes.containsKey(hash)) {
									fragment.itemTimes.remove(hash);
								}
							}
						}
					}
				}

				if (success) {
					Logger.debug("VideoFragment",
							fragment.getString(R.string.file_delete_task_file_suc));
				} else {
					String message = fragment
							.getString(R.string.file_delete_task_file_fail);
					Logger.debug("VideoFragment",message);
					ToastUtils.show(fragment.activity, message);
				}
			}
		});

	}

	@Override
	public void onItems(final List<VideoFileItem> fileList,
			final boolean forceUpdate) {
		// Nothing happens while listAdapter is null. When the fragment is locked, refreshItemSizes
		// runs on the calling thread before the update is posted.
		if (fragment.listAdapter != null) {

			if (fragment.locked) {
				fragment.refreshItemSizes(fileList);
			}
			fragment.handler.post(new Runnable() {
				public void run() {
					updateDownloadInfo(fileList, forceUpdate);
				}
			});
		}
	}

	@Override
	public void onItemStatus(boolean success, VideoFileItem taskInfo, int state) {
		// 2: 没有SD卡
		if (state == 2) {
			// The success flag, the task info and every other state are ignored.
			fragment.handler.post(new Runnable() {
				public void run() {
					ToastUtils
							.show(fragment.getActivity(),
									fragment.getString(R.string.file_start_download_file_no_sdcard));
				}
			});

		}
	}
}
