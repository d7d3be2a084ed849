package com.solletia.player.activity.website;

import com.solletia.player.core.log.model.AssociateItem;

/**
 * 搜索框的跳转: a typed or picked address is opened, a keyword is searched
 */
class JumpTask implements Runnable {
	final SearchFragment fragment;
	int jumpType;
	String jumpValue;

	JumpTask(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (jumpType == AssociateItem.TYPE_KEY || jumpType == AssociateItem.TYPE_KEYWORD) {
			fragment.searchKeyword(jumpValue);
		} else {
			fragment.openUrl(jumpValue);
		}
	}
}
