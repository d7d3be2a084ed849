/*
 * Runnable that keeps a position and a FileItem and, when run, forwards both to
 * VideoFragment.access$9800 on the owning fragment.
 */
package com.solletia.player.activity.file;

import com.solletia.player.widget.adapter.data.FileItem;

class VideoFragment$2
    implements Runnable
{

    VideoFragment$2(VideoFragment videofragment, int i, FileItem filedata)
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
