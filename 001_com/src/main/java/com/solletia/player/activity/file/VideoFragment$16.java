/*
 * Runnable that holds a position and a FileItem and later hands both to VideoFragment.access$9800
 * for the captured fragment.
 */
package com.solletia.player.activity.file;

import com.solletia.player.widget.adapter.data.FileItem;

class VideoFragment$16
    implements Runnable
{

    VideoFragment$16(VideoFragment videofragment, int i, FileItem filedata)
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
