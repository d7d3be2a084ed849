package com.solletia.player.activity.website;

import android.content.Intent;

import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.core.ui.UiHelper;

/**
 * 收藏页的平台链接: a bookmark holding a client link ("client://...") opens the app's own page
 * instead of the browser, as the navigation page does for the same link.
 */
class PlatformHelper {
	static final String CLIENT_SCHEME = "client://";
	static final String OPEN_HOTSITE = "client://openhotsite";

	private final BasePageFragment page;
	PlatformHelper(BasePageFragment page) {
		this.page = page;
	}

	/** true when the link was a client link and was handled here */
	boolean handleUrl(String url) {
		if (url == null || !url.startsWith(CLIENT_SCHEME)) {
			return false;
		}
		if (OPEN_HOTSITE.equals(url)) {
			UiHelper.openPage(page.getActivity(), HotsitesFragment.class);
		}
		// another client link names no page of this app: it is taken and nothing opens
		return true;
	}

	/** 登出: client links keep no sign-in of their own, so there is nothing to end */
	void logout() {
	}

	/** no client page is opened for a result: the result is not the platform's */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
