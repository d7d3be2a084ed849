package com.galmeto.meshow.imageviewer;

/** ScrollLayout 翻页: the old page and the new one */
public interface OnPageChangeListener {
	void onPageChanged(int oldPage, int newPage);
}
