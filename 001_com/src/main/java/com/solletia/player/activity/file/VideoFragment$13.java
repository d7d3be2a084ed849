/*
 * Runnable that calls stopScrollRefresh only if refreshView reports that it is not refreshing;
 * otherwise it does nothing.
 */
package com.solletia.player.activity.file;

class VideoFragment$13
    implements Runnable
{

    VideoFragment$13(VideoFragment videofragment)
    {
        this$0 = videofragment;
    }

    @Override
    public void run()
    {
        if (!this$0.refreshView.isRefreshing())
        {
            this$0.stopScrollRefresh();
        }
    }

    final VideoFragment this$0;
}
