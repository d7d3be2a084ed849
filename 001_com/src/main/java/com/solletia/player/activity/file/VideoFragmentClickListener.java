/*
 * On click, toggles the fragment's edit mode and resets the edit panel, doing nothing while
 * refresh is not allowed or the fragment is busy.
 */
package com.solletia.player.activity.file;

import android.view.View;

class VideoFragmentClickListener implements View.OnClickListener {
	final VideoFragment fragment;
	
	VideoFragmentClickListener(VideoFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		boolean canRefresh = fragment.canRefresh();
		if (!canRefresh || fragment.isBusy())
			return;
        // 切换编辑模式状态
        fragment.toggleEditMode();
        // 重置界面/按钮状态
        fragment.resetEditPanel();
	}
}
