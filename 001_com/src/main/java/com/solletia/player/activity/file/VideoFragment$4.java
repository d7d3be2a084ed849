/*
 * Runs a full refresh of the video page in a fixed order: optionally clear cloud data and prepare
 * the index, rescan local files, sync the index against that scan, set the filter path, refresh
 * the list, then request cloud data.
 */
package com.solletia.player.activity.file;

import com.solletia.player.core.log.Logger;

class VideoFragment$4
    implements Runnable
{

    VideoFragment$4(VideoFragment videofragment, boolean flag, boolean flag1, boolean flag2, String s)
    {
        this$0 = videofragment;
        refreshCloud = flag;
        refreshIndex = flag1;
        usePath = flag2;
        path = s;
    }

    @Override
    public void run()
    {
        if (refreshCloud)
        {
            this$0.cloudController.clearData();
        }
        if (refreshIndex)
        {
            this$0.indexController.prepare();
        }
        if (!this$0.pickMode)
        {
            this$0.localController.reset();
            // With usePath false, the scan gets null instead of path; the same null is passed to
            // syncIndex below.
            this$0.localController.scan(usePath ? path : null);
        } else
        {
            this$0.localController.scanForPick();
        }
        if (refreshIndex)
        {
            // Must follow the scan, because it compares the index with getScannedFiles from that
            // scan.
            this$0.indexController.syncIndex(usePath ? path : null, this$0.localController.getScannedFiles());
        }
        // path is passed even when usePath is false; usePath tells the list controller whether to
        // apply it.
        this$0.listController.setFilterPath(path, usePath);
        this$0.listController.refreshList();
        if (refreshCloud)
        {
            Logger.info("VideoFragment", "\u8bf7\u6c42\u4e91\u5bc4\u5b58\u6570\u636e");
            // With useCloudCache set, cached data is requested instead of a fresh request; a false
            // return from either call triggers onRequestFailed.
            if (!(this$0.useCloudCache ? this$0.cloudController.requestCachedData() : this$0.cloudController.requestData(true)))
            {
                Logger.info("VideoFragment", "\u8bf7\u6c42\u4e91\u5bc4\u5b58\u6570\u636e - \u5931\u8d25");
                this$0.cloudController.onRequestFailed();
            } else
            {
                Logger.info("VideoFragment", "\u8bf7\u6c42\u4e91\u5bc4\u5b58\u6570\u636e - \u6210\u529f");
            }
        }
    }

    final VideoFragment this$0;
    final boolean refreshCloud;
    final boolean refreshIndex;
    final String path;
    final boolean usePath;
}
