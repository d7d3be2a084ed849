/*
 * Removes index entries whose files are gone: for each FileItem, if filePath is null or no file
 * exists there, it deletes the entry by indexKey; otherwise the entry is kept. Both outcomes are
 * logged.
 */
package com.solletia.player.activity.file;

import com.solletia.player.core.log.Logger;
import com.solletia.player.widget.adapter.data.FileItem;

import java.io.File;
import java.util.List;

class VideoFragment$3
    implements Runnable
{

    VideoFragment$3(VideoFragment videofragment, List list)
    {
        this$0 = videofragment;
        items = list;
    }

    @Override
    public void run()
    {
        int i = items.size();
        for (int j = 0; j < i; j++)
        {
            // Each element must be a FileItem, or the cast throws.
            FileItem filedata = (FileItem)items.get(j);
            // A null path is treated like a missing file, so the entry is removed.
            if (filedata.filePath == null || !(new File(filedata.filePath)).exists())
            {
                this$0.indexController.deleteIndex(filedata.indexKey);
                Logger.info("VideoFragment", (new StringBuilder()).append("\u901a\u8fc7\u7d22\u5f15\u6dfb\u52a0\u7684\u7f51\u7edc\u4efb\u52a1\uff0c\u7f51\u7edc\u4efb\u52a1\u6210\u529f\u521b\u5efa\u540e\u5220\u9664\u5bf9\u5e94\u7684\u7d22\u5f15\u6587\u4ef6 :").append(filedata.indexKey).toString());
            } else
            {
                Logger.info("VideoFragment", (new StringBuilder()).append("\u8be5\u7d22\u5f15\u5b58\u5728\u4e8e\u672c\u5730\u6587\u4ef6\u4e2d\uff0c\u4e0d\u4eceDB\u4e2d\u5220\u9664 : ").append(filedata.filePath).toString());
            }
        }

    }

    final VideoFragment this$0;
    final List items;
}
