/*
 * Runnable that re-reads the owning VideoFragment's list by calling refreshList on its
 * listController.
 */
package com.solletia.player.activity.file;

class VideoFragment$1
    implements Runnable
{

    VideoFragment$1(VideoFragment videofragment)
    {
        this$0 = videofragment;
    }

    @Override
    public void run()
    {
        this$0.listController.refreshList();
    }

    final VideoFragment this$0;
}
