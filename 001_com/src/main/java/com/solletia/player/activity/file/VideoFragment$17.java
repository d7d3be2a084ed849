/*
 * Runnable that toasts the file_play_need_better_network string through the fragment's activity
 * when run.
 */
package com.solletia.player.activity.file;

import com.solletia.player.R;
import com.solletia.player.utils.ToastUtils;

class VideoFragment$17
    implements Runnable
{

    VideoFragment$17(VideoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        ToastUtils.show(fragment.activity, fragment.getString(R.string.file_play_need_better_network));
    }

    final VideoFragment fragment;
}
