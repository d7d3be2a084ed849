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

	List<LyricLine> lyricLines;

	int currentLine = -1;

	/** the line whose text is shown, -1 before any */
	private int shownLine = -1;

	LyricListener lyricListener;

	final LyricParser lyricParser = new DefaultLyricParser();

	public MusicLrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setLyricListener(LyricListener listener) {
		lyricListener = listener;
	}

	public void showMessage(String message) {
		setText(message);
	}

	public void clearLyric() {
		lyricLines = null;
		currentLine = -1;
		shownLine = -1;
	}

	/** Parses the lyric in the background (LyricLoadTask); the listener hears whether it gave lines. */
	public void setLyric(String lyric) {
		shownLine = -1;
		new LyricLoadTask(this).execute(lyric);
	}

	/**
	 * Marks the line sung at time (ms). smooth and force ask for a scroll and a redraw even when
	 * the line is unchanged; update and center ask to show the text around it.
	 */
	public void seekTo(long time, boolean smooth, boolean force, boolean update, boolean center) {
		if (lyricLines == null) {
			return;
		}
		int line = 0;
		for (int i = 0; i < lyricLines.size(); i++) {
			if (lyricLines.get(i).time <= time) {
				line = i;
			}
		}
		if (line == shownLine && !force) {
			return;
		}
		currentLine = line;
		if (update || center) {
			StringBuilder sb = new StringBuilder();
			int from = Math.max(0, line - 2);
			int to = Math.min(lyricLines.size(), line + 3);
			for (int i = from; i < to; i++) {
				String text = lyricLines.get(i).tag;
				sb.append(i == line ? "> " + text + " <" : text);
				if (i < to - 1) {
					sb.append('\n');
				}
			}
			setText(sb.toString());
			shownLine = line;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// a tap on the shown lines: the line under the finger, counted from the shown one
		if (event.getAction() == MotionEvent.ACTION_UP && lyricLines != null && !lyricLines.isEmpty() && lyricListener != null
				&& getLineCount() > 0) {
			int row = getLayout() == null ? 0 : getLayout().getLineForVertical((int) event.getY());
			int from = Math.max(0, shownLine - 2);
			int line = Math.min(lyricLines.size() - 1, from + row);
			lyricListener.onLyricLine(line, lyricLines.get(line));
			return true;
		}
		return super.onTouchEvent(event);
	}
}
