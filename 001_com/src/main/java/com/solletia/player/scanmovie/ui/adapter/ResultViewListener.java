package com.solletia.player.scanmovie.ui.adapter;

/**
 * Told by MovieResultAdapter: onViewChanged(0) to show every result, (1) to search the movie's
 * name; onDownloadRequested when a result is tapped.
 */
public interface ResultViewListener {
	void onViewChanged(int type);

	void onDownloadRequested(String name, String hash);
}
