package com.solletia.player.activity.file;

import android.view.View;

import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.ToastUtils;

class VideoFragment$6
    implements android.view.View.OnClickListener
{

    VideoFragment$6(VideoFragment videofragment)
    {
        this$0 = videofragment;
    }

    @Override
    public void onClick(View view)
    {
        // While canRefresh() is false, the import screen is not opened and a toast shows instead.
        // 1 is the video list type.
        if (!this$0.canRefresh())
        {
            Logger.debug("VideoFragment", "\u6587\u4ef6\u626b\u63cf\u4e2d");
            ToastUtils.show(this$0.activity, R.string.file_refresh_ing);
        } else
        {
            this$0.startImportActivity(1);
        }
    }

    final VideoFragment this$0;
}
