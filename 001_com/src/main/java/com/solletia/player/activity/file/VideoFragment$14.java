/*
 * Runnable that captures a list position and a FileItem and passes both to
 * VideoFragment.access$9800 on the owning fragment when run.
 */
package com.solletia.player.activity.file;

import com.solletia.player.widget.adapter.data.FileItem;

class VideoFragment$14
    implements Runnable
{

    VideoFragment$14(VideoFragment videofragment, int i, FileItem filedata)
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
