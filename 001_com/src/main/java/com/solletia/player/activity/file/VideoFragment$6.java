/*
 * Click listener that starts the import screen with type 1 when the fragment can refresh, and
 * otherwise shows the file_refresh_ing toast.
 */
package com.solletia.player.activity.file;

import android.view.View;

import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.ToastUtils;

class VideoFragment$6
    implements android.view.View.OnClickListener
{

    VideoFragment$6(VideoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if (!fragment.canRefresh())
        {
            Logger.debug("VideoFragment", "\u6587\u4ef6\u626b\u63cf\u4e2d");
            ToastUtils.show(fragment.activity, R.string.file_refresh_ing);
        } else
        {
            // In ImportFileActivity, an importListType of 1 selects the video import title.
            fragment.startImportActivity(1);
        }
    }

    final VideoFragment fragment;
}
