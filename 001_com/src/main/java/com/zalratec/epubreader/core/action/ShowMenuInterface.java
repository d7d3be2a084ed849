package com.zalratec.epubreader.core.action;

/**
 * What the reader screen does for the actions the view runs.
 */
public interface ShowMenuInterface {
	void openMenu();

	void dismissMenu();

	void handleUrlClick(String url);

	void updateTopMenu(int chaterIndex, int chaterPageIndex);

	void updatePagingProgress(int progress);

	void updateReadProgress(int chaterIndex, int chaterPageIndex);

	void updateScreenLight(float light);

	void getScreenLight();

	void getReadContext();

	void finishActivity();

	void cmJumpToNav(int navIndex);

	void cmJumpToContent(int chaterIndex, int chaterPageIndex);

	void cmScrollToContent(int chaterIndex, int chaterPageIndex);
}
