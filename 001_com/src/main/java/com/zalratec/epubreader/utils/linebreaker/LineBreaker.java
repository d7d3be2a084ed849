package com.zalratec.epubreader.utils.linebreaker;

import java.text.BreakIterator;
import java.util.Locale;

/**
 * Marks where a line may break after each character, using the platform's line BreakIterator.
 */
public class LineBreaker {
	public static final byte MUSTBREAK = 0;
	public static final byte ALLOWBREAK = 1;
	public static final byte NOBREAK = 2;

	private final Locale myLocale;

	public LineBreaker(String lang) {
		myLocale = new Locale(lang == null ? "" : lang);
	}

	/**
	 * breaks[i] tells whether a line may break after data[offset + i]: MUSTBREAK after a line
	 * feed, ALLOWBREAK at a boundary, NOBREAK inside a word.
	 */
	public void setLineBreaks(char[] data, int offset, int length, byte[] breaks) {
		BreakIterator it = BreakIterator.getLineInstance(myLocale);
		it.setText(new String(data, offset, length));
		for (int i = 0; i < length; i++) {
			breaks[i] = NOBREAK;
		}
		for (int b = it.first(); b != BreakIterator.DONE; b = it.next()) {
			if (b > 0 && b <= length) {
				breaks[b - 1] = data[offset + b - 1] == '\n' ? MUSTBREAK : ALLOWBREAK;
			}
		}
	}
}
