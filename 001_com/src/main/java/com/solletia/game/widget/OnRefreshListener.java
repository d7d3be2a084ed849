package com.solletia.game.widget;

/** What MyListView tells of a pull: refresh at the top, more at the bottom, or a touch it left alone. */
public interface OnRefreshListener {
	void onRefresh();

	void onLoadMore();

	void onTouchIgnored();
}
