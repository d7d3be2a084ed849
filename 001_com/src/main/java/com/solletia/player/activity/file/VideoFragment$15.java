/*
 * Runnable that shows the file_play_need_better_network message as a toast on the fragment's
 * activity.
 */
package com.solletia.player.activity.file;

import com.solletia.player.R;
import com.solletia.player.utils.ToastUtils;

class VideoFragment$15
    implements Runnable
{

    VideoFragment$15(VideoFragment fragment)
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
