/*
 * Receives results from the local media controller and applies them to VideoFragment. Scan results
 * are sorted and sent as messages to the fragment's handler. Results for private add, private
 * remove and file move are applied inside Runnables posted to that handler, so the changes to
 * lists, maps and the adapter all happen on its thread. Scans of type 10 and 11 also start an
 * async load of index tasks, unless the fragment shows only local video.
 */
package com.solletia.player.activity.file;

import android.os.Message;

import com.solletia.player.R;
import com.solletia.player.activity.file.control.MediaControllerListener;
import com.solletia.player.activity.file.control.TaskTimeComparator;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class LocalFileCallback implements MediaControllerListener {
	final VideoFragment fragment;

	LocalFileCallback(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReset() {
	}

	/**
	 * The adapter refresh is posted so that it runs on the handler's thread and not on the
	 * caller's thread.
	 */
	@Override
	public void onAfterReset() {
		fragment.handler.post(new Runnable() {
			public void run() {
				fragment.listAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * viewList is sorted in place with TaskTimeComparator before it is sent, and the full fileMap
	 * is kept as backupLocalMap.
	 */
	@Override
	public void onFilesUpdated(HashMap fileMap, List viewList, int scanType) {
		if (viewList == null) {
			Logger.debug("VideoFragment", "onScanMediaFinish viewList is null");
			return;
		}

		Collections.sort(viewList, new TaskTimeComparator());
		fragment.backupLocalMap = fileMap;
		
		// scanType 10 maps to message 7, 12 to message 11, and any other value to message 6. For
		// example, 11 sends message 6 and still starts the index load below.
		int msgWhat = 0;
		if(scanType==10){
			msgWhat = 7;
		}else if (scanType ==12 ) {
			msgWhat = 11;
		}else {
			msgWhat = 6;
		}
		
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = viewList;
		fragment.handler.sendMessage(msg);
		if (!fragment.onlyLocalVideo
				&& (scanType == 10 || scanType == 11)) {
			// Outside private mode the key is null, so the index load is not tied to a user name.
			String vipKey = fragment.isPrivateMode() ? VipManager.getInstance()
					.getUserName() : null;
			fragment.indexController.loadTasksAsync(
					vipKey, fragment.localController.getScanPaths());
		}
	}

	@Override
	public void onPrivAdded(final boolean success, final List infos) {
		// On failure, a toast is shown only when the cloud progress dialog is absent or hidden.
		fragment.handler.post(new Runnable() {
			public void run() {
				if (!success) {
					if (fragment.cloudProgressDialog == null
							|| !fragment.cloudProgressDialog.isShowing()) {
						String msgStr = null;
						if (!success) {
							msgStr = fragment
									.getString(R.string.file_add_private_file_fail);
						} else {
							msgStr = fragment
									.getString(R.string.file_add_private_file_suc);
						}
						ToastUtils.show(fragment.activity, msgStr);
					}
				}

				if (infos.size() != 0) { // 如果为0，也不发通知
					// In private mode the items stay listed and are only flagged private.
					// Otherwise each item is removed from itemList, from localFileMap by path and
					// from the adapter.
					if (fragment.isPrivateMode()) {
						Iterator infoIt = infos.iterator();
						while (infoIt.hasNext()) {
							((VideoFileItem) (infoIt.next())).isPrivate = true;
						}
					} else {
						Iterator infoIt = infos.iterator();
						while (infoIt.hasNext()) {
							VideoFileItem localInfo = (VideoFileItem) (infoIt
											.next());
							fragment.itemList.remove(localInfo);
							fragment.localFileMap
									.remove(localInfo.path);
							fragment.listAdapter
									.removeItem(localInfo.path);
						}
					}
					fragment.checkRefreshView();
					fragment.listAdapter.notifyDataSetChanged();
					// Private tip 2 is shown only after success, outside private mode, and while
					// no cloud progress dialog is visible.
					if (success 
							&& !fragment.isPrivateMode()
							&& (fragment.cloudProgressDialog == null || !fragment.cloudProgressDialog
									.isShowing())) {
						fragment.showPrivateTip(2);
					}
				}
			}
		});
	}

	@Override
	public void onFilesMoved(final boolean success,
			final List infos, final boolean showMessage) {
		// infos.size() is read here, on the calling thread, before anything is posted.
		Logger.verbose("VideoFragment", "onDeleteLocalMedia 本地文件删除结束, 结果："
				+ success + " - 成功数量:" + infos.size());
		fragment.handler.post(new Runnable() {
			public void run() {
				// The delete flag is reset and the dialog dismissed before any result handling,
				// whatever the outcome.
				fragment.deletingFile = false;
				// 在主线程中显示Toast
				fragment.dismissDeleteDialog();
				if (showMessage) {
					String msgStr = null;

					// A success message is only logged; a failure message is logged and also shown
					// as a toast.
					if (success) {
						msgStr = fragment
								.getString(R.string.file_delete_local_file_suc);
					} else {
						msgStr = fragment
								.getString(R.string.file_delete_local_file_fail);
						ToastUtils.show(fragment.activity, msgStr);
					}
					Logger.info("VideoFragment", msgStr);
				}
				// Removed paths leave localFileMap one at a time, then leave the adapter in one
				// removeItems call before the view is checked.
				if (infos.size() != 0) { // 如果为0，也不发通知
					Iterator infoIt = infos.iterator();
					while (infoIt.hasNext()) {
						VideoFileItem
								localInfo = (VideoFileItem) (infoIt
										.next());
						fragment.localFileMap
								.remove(localInfo.path);
					}
					fragment.listAdapter.removeItems(infos);
					fragment.listAdapter.notifyDataSetChanged();
					fragment.checkRefreshView();
				}
			}
		});
	}

	@Override
	public void onPrivRemoved(final boolean success, final List infos) {
		// Items are only unflagged and stay in the list; the failure toast follows the same dialog
		// rule as onPrivAdded.
		fragment.handler.post(new Runnable() {
			public void run() {
				if (!success) {
					if (fragment.cloudProgressDialog == null
							|| !fragment.cloudProgressDialog.isShowing()) {
						String msgStr = null;
						if (!success) {
							msgStr = fragment
									.getString(R.string.file_remove_private_file_fail);
						} else {
							msgStr = fragment
									.getString(R.string.file_remove_private_file_suc);
						}
						ToastUtils.show(fragment.activity, msgStr);
					}
				}

				if (infos.size() != 0) {
					Iterator infoIt = infos.iterator();
					while (infoIt.hasNext()) {
						((VideoFileItem) (infoIt.next())).isPrivate = false;
					}

					fragment.listAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
