/*
 * Decides whether a single-select action is accepted, updating the host fragment's select-all box
 * and panel from its login state and its selected count.
 */
package com.solletia.player.activity.tuitui.pick.hash;

import android.view.View;

import com.solletia.player.activity.file.ItemPredicate;

/**
 * 判断选择项是否需要添加
 * 
 *
 */
class SelectAllListener implements ItemPredicate {
	final VideoHashFragment fragment;

	SelectAllListener(VideoHashFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean accept(boolean isSingleSelect) {
		if (isSingleSelect) {
			// When not logged in and nothing is selected, isLogin is false here, so the panel
			// hides and the action is rejected.
			if (fragment.videoFragment.getSelectedCount() == 0) {
				if (fragment.isLogin) {
					fragment.selectAllCheck.setChecked(true);
					return true;
				} else {
					fragment.allPanel.setVisibility(fragment.isLogin ? View.VISIBLE : View.GONE);
				}
			} else {
				fragment.allPanel.setVisibility(View.VISIBLE);
				fragment.selectAllCheck.setChecked(fragment.isChooseAllFile);
				return true;
			}
		}
		return false;
	}

}
