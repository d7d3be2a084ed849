/*
 * Runnable that stores a position and a FileItem and invokes VideoFragment.access$9800 with them
 * on the captured fragment.
 */
package com.solletia.player.activity.file;

import com.solletia.player.widget.adapter.data.FileItem;

class VideoFragment$18
    implements Runnable
{

    VideoFragment$18(VideoFragment videofragment, int i, FileItem filedata)
    {
        this$0 = videofragment;
        position = i;
        item = filedata;
    }

    @Override
    public void run()
    {
        VideoFragment.access$9800(this$0, position, item);
    }

    final VideoFragment this$0;
    final FileItem item;
    final int position;
}
