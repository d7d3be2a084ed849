package com.galmeto.meshow.room.gift;

/** 跑道空了: the view hides (message 1) */
class MarqueeRendererCallback {
	private final MarqueeView view;

	MarqueeRendererCallback(MarqueeView view) {
		this.view = view;
	}

	void onEmpty() {
		if (view.handler != null) {
			view.handler.sendEmptyMessage(1);
		}
	}
}
