package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.List;

/**
 * The lyric page of the music screen: a message, or the lyric with its current line marked;
 * tapping a line tells the listener, which seeks the song there.
 */
public class MusicLrcView extends TextView {

	private List<LyricLine> mLines;

	private int mCurrentLine = -1;

	private LyricListener mListener;

	private final LyricParser mParser = new DefaultLyricParser();

	public MusicLrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setLyricListener(LyricListener listener) {
		mListener = listener;
	}

	public void showMessage(String message) {
		setText(message);
	}

	public void clearLyric() {
		mLines = null;
		mCurrentLine = -1;
	}

	/** Parses the lyric; the listener hears whether it gave lines. */
	public void setLyric(String lyric) {
		mLines = mParser.parse(lyric);
		mCurrentLine = -1;
		boolean ok = mLines != null && mLines.size() > 0;
		if (!ok) {
			mLines = null;
		}
		if (mListener != null) {
			mListener.onLoadingChanged(ok);
		}
		if (ok) {
			seekTo(0, false, true, true, true);
		}
	}

	/**
	 * Marks the line sung at time (ms). smooth and force ask for a scroll and a redraw even when
	 * the line is unchanged; update and center ask to show the text around it.
	 */
	public void seekTo(long time, boolean smooth, boolean force, boolean update, boolean center) {
		if (mLines == null) {
			return;
		}
		int line = 0;
		for (int i = 0; i < mLines.size(); i++) {
			if (mLines.get(i).time <= time) {
				line = i;
			}
		}
		if (line == mCurrentLine && !force) {
			return;
		}
		mCurrentLine = line;
		if (update || center) {
			StringBuilder sb = new StringBuilder();
			int from = Math.max(0, line - 2);
			int to = Math.min(mLines.size(), line + 3);
			for (int i = from; i < to; i++) {
				String text = mLines.get(i).tag;
				sb.append(i == line ? "> " + text + " <" : text);
				if (i < to - 1) {
					sb.append('\n');
				}
			}
			setText(sb.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// a tap on the shown lines: the line under the finger, counted from the current one
		if (event.getAction() == MotionEvent.ACTION_UP && mLines != null && mListener != null
				&& getLineCount() > 0) {
			int row = getLayout() == null ? 0 : getLayout().getLineForVertical((int) event.getY());
			int from = Math.max(0, mCurrentLine - 2);
			int line = Math.min(mLines.size() - 1, from + row);
			mListener.onLyricLine(line, mLines.get(line));
			return true;
		}
		return super.onTouchEvent(event);
	}
}
