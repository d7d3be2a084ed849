/*
 * Applies the result of adding files to the private cloud on the fragment's handler. It hides the
 * progress and reports errors, then merges new files into the fragment's shared cloud map and
 * source list. It then hands the redraw to RefreshCloudMapRunnable through ThreadUtils and decides
 * whether to open payment.
 */
package com.solletia.player.activity.file;

import com.solletia.player.activity.file.control.CloudController;
import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AddCloudFilesRunnable implements Runnable {

  final CloudFileCallback mCloudCallback;
  final List mErrors;
  final String mMsg;
  final List mSuccesses;

  AddCloudFilesRunnable(CloudFileCallback callback, List errors, String msg,
      List files) {
    mCloudCallback = callback;
    mErrors = errors;
    mMsg = msg;
    mSuccesses = files;
}

  @Override

  public void run() {
    // 添加成功，关闭进度条
    mCloudCallback.fragment.dismissCloudProgress();
    // 错误视频提醒
    List<CloudFile> errors = mErrors;
    String errorMsg = mMsg;
    // A toast appears only when at least one file failed, and it shows the single result text, not
    // one message per file.
    if (errors != null && errors.size() > 0) {
        ToastUtils.showToast(mCloudCallback.fragment.activity, errorMsg);
    }

    // 添加更新数据列表
    List<CloudFile> successes = mSuccesses;
    if (successes == null) {
        return;
    }
    if (mCloudCallback.fragment.cloudFileMap == null) {
        mCloudCallback.fragment.cloudFileMap = new HashMap<String, CloudFile>();
    }

    if (mCloudCallback.fragment.sourceItems == null) {
        mCloudCallback.fragment.sourceItems = new ArrayList<VideoFileItem>();
    }

    int size = successes.size();
    for (int i = 0; i < size; i++) {
        CloudFile successFile = successes.get(i);
        // Map keys are lowercased hashes, so "AB12" and "ab12" count as one file. A repeat within
        // the same batch is skipped too, because the first copy was put just before.
        String hash = successFile.hash.toLowerCase();
        if (mCloudCallback.fragment.cloudFileMap.containsKey(hash)) {
            continue;
        }
        mCloudCallback.fragment.cloudFileMap.put(hash, successFile);
        VideoFileItem listItem = CloudController.toListItem(successFile);
        mCloudCallback.fragment.sourceItems.add(listItem);
    }

    ThreadUtils.execute(new RefreshCloudMapRunnable(this));

    // size counts every reported success, skipped duplicates included. Payment opens when there
    // were none, in private mode, or when showPrivateTip(2) returns false. For example, 3
    // successes outside private mode with showPrivateTip(2) returning true leave payment closed.
    if (size <= 0 || mCloudCallback.fragment.isPrivateMode()
            || !mCloudCallback.fragment.showPrivateTip(2)) {
        mCloudCallback.fragment.openPayment();
    }
}

}
