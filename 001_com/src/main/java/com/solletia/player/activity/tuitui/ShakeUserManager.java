package com.solletia.player.activity.tuitui;

import com.solletia.player.activity.tuitui.bubble.BubbleUser;
import com.solletia.player.activity.tuitui.bubble.UserBubbleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The users that the shake search found, each shown as a bubble.
 */
class ShakeUserManager {
	private final List<BubbleUser> users = new ArrayList<BubbleUser>();
	private final UserBubbleAdapter adapter;

	ShakeUserManager(UserBubbleAdapter adapter) {
		this.adapter = adapter;
	}

	void addUser(BubbleUser user) {
		users.add(user);
		adapter.addUser(user);
	}

	boolean hasUserAt(int index) {
		return index >= 0 && index < users.size();
	}

	int getUserCount() {
		return users.size();
	}

	boolean hasUsers() {
		return !users.isEmpty();
	}

	void clearUsers() {
		users.clear();
	}

	/** the bubbles go too */
	void resetUsers() {
		users.clear();
		adapter.clearAndRefresh();
	}
}
