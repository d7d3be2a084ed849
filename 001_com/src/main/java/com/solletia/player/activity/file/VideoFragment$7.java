/*
 * Dismiss listener that sets the fragment's cloudProgressDialog to null and logs this, so a closed
 * progress dialog is no longer referenced.
 */
package com.solletia.player.activity.file;

import android.content.DialogInterface;

import com.solletia.player.core.log.Logger;

class VideoFragment$7
    implements android.content.DialogInterface.OnDismissListener
{

    VideoFragment$7(VideoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        fragment.cloudProgressDialog = null;
        Logger.debug("VideoFragment", "onDismiss mCloudProgressDialog is null");
    }

    final VideoFragment fragment;
}
