/*
 * Dismiss listener that clears the fragment's confirmDialog field, so the fragment stops referring
 * to a dialog that has closed.
 */
package com.solletia.player.activity.file;

import android.content.DialogInterface;

class VideoFragment$10
    implements android.content.DialogInterface.OnDismissListener
{

    VideoFragment$10(VideoFragment videofragment)
    {
        this$0 = videofragment;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface)
    {
        this$0.confirmDialog = null;
    }

    final VideoFragment this$0;
}
