package com.solletia.player.activity.file;

import android.content.DialogInterface;

import com.solletia.player.core.log.Logger;

class VideoFragment$7
    implements android.content.DialogInterface.OnDismissListener
{

    VideoFragment$7(VideoFragment videofragment)
    {
        this$0 = videofragment;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface)
    {
        // Clears the progress dialog reference on every dismissal, cancel included.
        this$0.cloudProgressDialog = null;
        Logger.debug("VideoFragment", "onDismiss mCloudProgressDialog is null");
    }

    final VideoFragment this$0;
}
