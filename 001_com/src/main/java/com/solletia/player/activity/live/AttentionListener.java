package com.solletia.player.activity.live;

import android.view.View;

import com.solletia.platform.live.AttentionManager;
import com.solletia.player.core.api.mapping.result.Anchor;

import java.util.List;

/**
 * 关注列表到达时更新关注页
 */
class AttentionListener implements AttentionManager.Listener {
	private final FollowersFragment fragment;

	AttentionListener(FollowersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAttentions(List<Anchor> list) {
		if (fragment.adapter == null) {
			return;
		}
		fragment.loadingText.setVisibility(View.GONE);
		fragment.adapter.setList(list);
		if (list.isEmpty()) {
			fragment.showEmptyView();
		} else {
			fragment.hideEmptyView();
		}
	}

	@Override
	public void onFailed() {
		if (fragment.adapter != null && fragment.adapter.getCount() == 0) {
			fragment.showEmptyView();
		}
	}
}
