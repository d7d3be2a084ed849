/*
 * Runnable that ends the scroll-refresh state with stopScrollRefresh, but only when refreshView is
 * not currently refreshing.
 */
package com.solletia.player.activity.file;

class VideoFragment$12
    implements Runnable
{

    VideoFragment$12(VideoFragment videofragment)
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
