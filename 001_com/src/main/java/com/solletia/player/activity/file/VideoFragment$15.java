package com.solletia.player.activity.file;

import com.solletia.player.R;
import com.solletia.player.utils.ToastUtils;

class VideoFragment$15
    implements Runnable
{

    VideoFragment$15(VideoFragment videofragment)
    {
        this$0 = videofragment;
    }

    @Override
    public void run()
    {
        // Shows the need-better-network toast, using the fragment's activity as context.
        ToastUtils.show(this$0.activity, this$0.getString(R.string.file_play_need_better_network));
    }

    final VideoFragment this$0;
}
