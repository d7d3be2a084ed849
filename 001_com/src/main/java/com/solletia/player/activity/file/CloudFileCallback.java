/*
 * Receives private cloud results and turns them into work queued on the fragment's handler. Add
 * and remove results become runnables posted there. A refresh result becomes message 10 on
 * failure, or message 3 carrying the item list and the cloud map. Every path does nothing when the
 * fragment has no handler. Posts run in order, so in the flagged callback the selection step runs
 * before the add step.
 */
package com.solletia.player.activity.file;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solletia.player.activity.file.control.CloudOperationListener;
import com.solletia.player.core.log.Logger;
import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 私有云操作结果回调 用于刷新列表，改变UI交互显示状态
 * 
 */
class CloudFileCallback implements CloudOperationListener {

    CloudFileCallback(VideoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Compares hashes exactly, case kept, unlike the lowercased keys of the cloud map.
     */
    private boolean containsHash(List<CloudFile> cloudFiles, String hash) {
        for (CloudFile mFile : cloudFiles) {
            if (hash.equals(mFile.hash)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCloudOperationResult(int resultCode, String resultMsg, List<CloudFile> successes,
            List<CloudFile> errors) {
        if (fragment.handler != null) {
            fragment.handler.post(new RemoveCloudFilesRunnable(this, errors,
                    resultMsg, successes, resultCode));
        }
    }

    @Override

    public void onCloudOperationResultWithFlag(int resultCode,
            String resultMsg, List<CloudFile> successes, List<CloudFile> errors, boolean refreshView) {
        if (fragment.handler != null) {
            // Only with refreshView set and in edit mode, selected items are split into local type
            // 1 and cloud type 3 lists and applied. Otherwise edit mode is simply toggled.
            if (refreshView && fragment.editMode) {
                // A null or empty successes list falls back to a plain refresh.
                if (fragment.selectedItems.size() > 0 && successes != null && successes.size() > 0) {
                    List<VideoFileItem> localItems = new ArrayList<VideoFileItem>();
                    List<VideoFileItem> cloudItems = new ArrayList<VideoFileItem>();
                    HashMap<String, VideoFileItem> selectedItems = fragment.selectedItems;
                    Set<String> hashs = selectedItems.keySet();
                    for (String object : hashs) {
                        VideoFileItem item = selectedItems.get(object);
                        // An item qualifies if it is already in the cloud or has just succeeded.
                        // Items whose type is neither 1 nor 3 are dropped even then.
                        if (item.inCloud || containsHash(successes, item.hash)) {
                            if (item.type == 1) {
                                localItems.add(item);
                            } else if (item.type == 3) {
                                cloudItems.add(item);
                            }
                        }

                    }
                    fragment.handler.post(new ApplySelectionRunnable(this,
                            localItems, cloudItems));
                } else {
                    fragment.handler.post(new RefreshRunnable(this));
                }
            }
            // Posted after any selection or refresh runnable, so the list merge runs once that
            // step is done.
            fragment.handler.post(new AddCloudFilesRunnable(this, errors,
                    resultMsg, successes));
        }
    }

    /**
     * 刷新UI 本地视频
     */
    @Override
    public void onCloudRefreshResult(int resultCode, HashMap<String, CloudFile> cloudMap, List<VideoFileItem> items,
            boolean needUpdateView, String resultMsg) {
        Handler handler = fragment.handler;
        if (handler == null) {
            Logger.debug("VideoFragment", "onLoadCloud - handler为空");
            return;
        }
        // Outside private mode the result is handled like a failure: message 10 is sent and, if
        // needUpdateView is set, the text is shown as a toast.
        if (resultCode != 0 || !fragment.isPrivateMode()) {
            Logger.debug("VideoFragment", "onLoadCloud - 云寄存刷新失败 resultMsg:" + resultMsg);
            handler.sendEmptyMessage(10);
            if (needUpdateView) {
                handler.post(new ShowMessageRunnable(this,resultMsg));
            }
            return;
        }
        if (cloudMap == null) {
            Logger.debug("VideoFragment", "onLoadCloud - sourceMap为空");
            handler.sendEmptyMessage(10);
            return;
        }

        List<VideoFileItem> listItems = items;
        if (fragment.locked) {
            fragment.refreshItemSizes(listItems);
        }

        // Marks cached items with type 3 and index items with type 1 against the fresh map before
        // the list is sent.
        if (resultCode == 0) {
            fragment.checkPrivateCloud(cloudMap,
                    fragment.cachedItems, 3);
            fragment.checkPrivateCloud(cloudMap,
                    fragment.indexList, 1);
        }
        Message msg = new Message();
        msg.what = 3;
        msg.obj = listItems;

        // The map travels in the bundle under "cloudMap" as a Serializable, next to the item list
        // in msg.obj.
        Bundle bundle = new Bundle();
        HashMap<String, CloudFile> tempMap = cloudMap;
        bundle.putSerializable("cloudMap", tempMap);
        msg.setData(bundle);

        handler.sendMessage(msg);
    }

    final VideoFragment fragment;
}
