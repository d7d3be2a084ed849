/*
 * Main-thread step that passes a converted vane list and its type to the controller's listener, if
 * one is set. The list may be null.
 */
package com.solletia.player.core.website;

import com.solletia.player.widget.adapter.data.VaneItem;

import java.util.List;

class VaneResultPoster implements Runnable {
	int type;
	List<VaneItem> items;
	final VaneController controller;

	public VaneResultPoster(VaneController controller) {
		this.controller = controller;
	}

	public void run() {
		if (controller.listener != null) {
			controller.listener.onVanesLoaded(items, type);
		}
	}

}
