/*
 * Follows AddCloudFilesRunnable through ThreadUtils and works on the merged cloud map. It rechecks
 * cached items (type 3) and index items (type 1), then redraws. Outside private mode a plain
 * refresh message is sent. In private mode message 3 carries sourceItems and the map under
 * "cloudMap", the same form CloudFileCallback sends after a refresh.
 */
package com.solletia.player.activity.file;

import android.os.Bundle;
import android.os.Message;

import com.solletia.player.vip.cloud.CloudFile;

import java.util.HashMap;

class RefreshCloudMapRunnable implements Runnable {

  final AddCloudFilesRunnable mCloudFilesRunnable;

  RefreshCloudMapRunnable(AddCloudFilesRunnable cloudFilesRunnable) {
    mCloudFilesRunnable = cloudFilesRunnable;
}

  @Override

  public void run() {
    // 更新显示
    if ((mCloudFilesRunnable.mSuccesses).size() > 0) {
        mCloudFilesRunnable.mCloudCallback.fragment.checkPrivateCloud(mCloudFilesRunnable.mCloudCallback.fragment.cloudFileMap,
                mCloudFilesRunnable.mCloudCallback.fragment.cachedItems, 3);
        mCloudFilesRunnable.mCloudCallback.fragment.checkPrivateCloud(mCloudFilesRunnable.mCloudCallback.fragment.cloudFileMap,
                mCloudFilesRunnable.mCloudCallback.fragment.indexList, 1);
        if (!mCloudFilesRunnable.mCloudCallback.fragment.isPrivateMode()) {
            mCloudFilesRunnable.mCloudCallback.fragment.sendRefreshMessage();
        } else {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = mCloudFilesRunnable.mCloudCallback.fragment.sourceItems;
            Bundle bundle = new Bundle();
            HashMap<String, CloudFile> tempMap = mCloudFilesRunnable.mCloudCallback.fragment.cloudFileMap;
            bundle.putSerializable("cloudMap", tempMap);
            msg.setData(bundle);
            mCloudFilesRunnable.mCloudCallback.fragment.handler.sendMessage(msg);
        }
    }
}
}
