/*
 * Turns merge callbacks into notifications shown through the fragment's activity. Error, success
 * and progress all pass the same id, 102.
 */
package com.solletia.player.activity.file;

import com.solletia.player.PlayerAdapterActivity;
import com.solletia.player.R;
import com.solletia.player.core.log.MergeCallback;
import com.solletia.player.core.log.MessageNotifier;

class MergeCallbackImpl implements MergeCallback {
	final VideoFragment fragment;
	MergeCallbackImpl(VideoFragment fragment){
		this.fragment = fragment;
	}
    @Override
    public void onMergeError(String error) {
    	MessageNotifier.showNotification(fragment.activity, null, PlayerAdapterActivity.class, 102, "合并出错," + error, true);
    }

    @Override
    public void onMergeSuccess(String path, String name) {
    	MessageNotifier.showNotification(fragment.activity, null, PlayerAdapterActivity.class, 102, "合并成功 " + name, true);
    }

    @Override
    public void onMergeProgress(String path, String name, long speed, int progress) {
    	// Progress uses the longer overload, which also takes icons, a title and a ticker text, so
    	// each update shows the file name and its percentage, for example 进度:40% for progress 40.
    	MessageNotifier.showNotification(fragment.activity, null, PlayerAdapterActivity.class, null, 
    			102, R.drawable.ic_launcher, R.drawable.ic_launcher,
    			"合并文件", "进度:"+ progress + "% 视频:"+name, "示例应用视频合并", true);
    }
}
