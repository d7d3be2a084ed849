/*
 * Applies the result of removing files from the private cloud on the fragment's handler. It hides
 * progress, reports errors and opens payment. It then drops each removed hash from the cloud map
 * and the source list and schedules a recheck. Message 3 is sent only if the list shrank.
 */
package com.solletia.player.activity.file;

import android.os.Bundle;
import android.os.Message;

import com.solletia.player.core.log.Logger;
import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.HashMap;
import java.util.List;

class RemoveCloudFilesRunnable implements Runnable {

  final CloudFileCallback mCloudCallback;
  final List mErrors;
  final String mMsg;
  final List mSuccesses;
  final int mResultCode;

  RemoveCloudFilesRunnable(CloudFileCallback callback, List errors, String msg,
      List files, int resultCode) {
    mCloudCallback = callback;
    mErrors = errors;
    mMsg = msg;
    mSuccesses = files;
    mResultCode = resultCode;
}

  @Override
  public void run() {
    Logger.debug("VideoFragment", "onRemoveCloudFile");
    // 关闭进度条
    mCloudCallback.fragment.dismissCloudProgress();
    // 错误视频提醒
    if (mErrors != null && mErrors.size() > 0) {
        ToastUtils.showToast(mCloudCallback.fragment.activity, mMsg);
    }
    // 刷新显示
    mCloudCallback.fragment.openPayment();
    List<CloudFile> successes = mSuccesses;
    if (successes == null || successes.size() == 0) {
        return;
    }
    if (mCloudCallback.fragment.cloudFileMap == null) {
        return;
    }
    List<VideoFileItem> lists = mCloudCallback.fragment.sourceItems;
    if (lists == null) {
        return;
    }

    int originalSize = lists.size();
    int size = successes.size();
    for (int i = 0; i < size; i++) {
        CloudFile removedRemote = successes.get(i);
        // The map is keyed by the lowercased hash, while removeItemByPath receives the hash as
        // received.
        String hash = removedRemote.hash.toLowerCase();
        mCloudCallback.fragment.cloudFileMap.remove(hash);

        mCloudCallback.fragment.removeItemByPath(lists, removedRemote.hash);
    }

    ThreadUtils.execute(new RefreshAfterRemoveRunnable(this));

    // Example: 5 source items with 2 removed leave 3, so message 3 is sent. If none matched, the
    // size stays 5 and no message goes out.
    if (lists.size() != originalSize) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = mCloudCallback.fragment.sourceItems;
        Bundle bundle = new Bundle();
        HashMap<String, CloudFile> tempMap = mCloudCallback.fragment.cloudFileMap;
        bundle.putSerializable("cloudMap", tempMap);
        msg.setData(bundle);
        mCloudCallback.fragment.handler.sendMessage(msg);
    }
}

}
