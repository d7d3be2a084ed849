/*
 * Runnable that refreshes the video list and then updates the index with a null path and the local
 * controller's scanned list.
 */
package com.solletia.player.activity.file;

import java.util.ArrayList;

class VideoFragment$11
    implements Runnable
{

    VideoFragment$11(VideoFragment videofragment)
    {
        this$0 = videofragment;
    }

    @Override
    public void run()
    {
        this$0.listController.refreshList();
        // getScannedList is cast to ArrayList, so it must return an ArrayList or this throws
        // ClassCastException.
        this$0.indexController.updateIndex((String) null, (ArrayList) this$0.localController.getScannedList());
    }

    final VideoFragment this$0;
}
