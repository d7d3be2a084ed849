/*
 * Dismiss listener that resets the fragment's confirmDialog to null once the dialog has been
 * dismissed.
 */
package com.solletia.player.activity.file;

import android.content.DialogInterface;

class VideoFragment$9
    implements android.content.DialogInterface.OnDismissListener
{

    VideoFragment$9(VideoFragment videofragment)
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
