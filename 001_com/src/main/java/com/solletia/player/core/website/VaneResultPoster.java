package com.solletia.player.core.website;

import com.solletia.player.widget.adapter.data.VaneItem;

import java.util.List;

class VaneResultPoster implements Runnable {
	int type;
	List<VaneItem> items;
	final VaneController outer;

	public VaneResultPoster(VaneController outer) {
		this.outer = outer;
	}

	public void run() {
		// The listener is read when this runs, so one cleared before then receives nothing.
		if (outer.listener != null) {
			outer.listener.onVanesLoaded(items, type);
		}
	}

}
