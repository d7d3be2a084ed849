package com.solletia.player.tuitui.spyhole.view;

import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

/**
 * The types shared by the user bars (portrait and landscape) and the pages that hold them.
 */
public class SpyholeUserBarHolder {

	/** Told when an item of a user bar is clicked. */
	public interface UserBarListener extends SpyholeUserBarView.UserBarListener {
	}

	/** What a page asks of its user bar. */
	public interface IUserBarView {
		void setListUser(List<TTDevice> listUser);

		void notifyDataChanged();

		boolean hasChild();

		void setUserBarListener(SpyholeUserBarView.UserBarListener userBarListener);
	}
}
