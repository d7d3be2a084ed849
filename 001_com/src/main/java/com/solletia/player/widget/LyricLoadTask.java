/*
 * Loads lyrics for a MusicLrcView off the UI thread. The lines are cleared and redrawn first. The
 * view's parser then fills lyricLines from the first parameter. Afterwards the current line resets
 * to 0, the view redraws, and the listener hears success whenever the result is non-null,
 * including an empty list.
 */
package com.solletia.player.widget;

import android.os.AsyncTask;

class LyricLoadTask extends AsyncTask<String, Integer, Void> {

	final MusicLrcView view;

	LyricLoadTask(MusicLrcView view) {
		this.view = view;
	}

	@Override
	protected Void doInBackground(String... params) {
		view.lyricLines = view.lyricParser.parse(params[0]);
		return null;
	}

	@Override
	protected void onPreExecute() {
		view.lyricLines = null;
		view.invalidate();
	}

	@Override
	protected void onPostExecute(Void result) {
		view.currentLine = 0;

		view.invalidate();

		if (view.lyricListener != null) {
			view.lyricListener.onLoadingChanged(view.lyricLines != null);
		}
	}

}
