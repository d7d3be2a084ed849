/*
 * Dialog button listener that passes the captured NetTaskInfo to VideoFragment.access$10400 only
 * when the clicked button index is 0.
 */
package com.solletia.player.activity.file;

import android.content.DialogInterface;

import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.widget.dialog.DialogClickListener;

class VideoFragment$5
    implements DialogClickListener
{

    VideoFragment$5(VideoFragment videofragment, NetTaskInfo nettaskinfo)
    {
        this$0 = videofragment;
        info = nettaskinfo;
    }

    @Override
    public boolean onClick(DialogInterface dialoginterface, int i)
    {
        if (i == 0)
        {
            VideoFragment.access$10400(this$0, info);
        }
        // Returns true for every button index, including those that do nothing.
        return true;
    }

    final VideoFragment this$0;
    final NetTaskInfo info;
}
