/*
 * Runnable that adds the captured items to the cloud controller, passing true as the second
 * argument to addItems.
 */
package com.solletia.player.activity.file;

import java.util.List;

class VideoFragment$8
    implements Runnable
{

    VideoFragment$8(VideoFragment videofragment, List list)
    {
        this$0 = videofragment;
        items = list;
    }

    @Override
    public void run()
    {
        this$0.cloudController.addItems(items, true);
    }

    final VideoFragment this$0;
    final List items;
}
