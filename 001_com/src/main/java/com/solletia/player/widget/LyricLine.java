/*
 * One timed lyric entry, built from lines such as "[mm:ss.xx]text". parse expects '[' at index 0
 * and ']' at index 9, so the first stamp is exactly eight characters. A line with several stamps
 * yields one entry per stamp, all sharing the same text. Entries order by time.
 */
package com.solletia.player.widget;

import java.util.ArrayList;
import java.util.List;

public class LyricLine implements Comparable<Object> {

	/**
	 * parse stores the timestamp string here, not the lyric text.
	 */
	public String	text;
	public long		time;
	/**
	 * parse stores the lyric text here, which is everything after the last ']'.
	 */
	public String	tag;

	public LyricLine() {
	}

	public LyricLine(String text, long time, String tag) {
		this.text = text;
		this.time = time;
		this.tag = tag;
	}

	public static List<LyricLine> parse(String lyric) {
		List<LyricLine> list = null;
		try {
			// Lines that fail this check return null without throwing.
			if (lyric.indexOf("[") == 0 && lyric.indexOf("]") == 9) {

				int match = lyric.lastIndexOf("]");
				String tag = lyric.substring(match + 1, lyric.length());

				String dstr = lyric.substring(0, match + 1);

				// "[00:12.50][01:30.00]Hi" becomes "-00:12.50--01:30.00-", which splits into "",
				// "00:12.50", "", "01:30.00"; the blanks are skipped, giving two entries with tag
				// "Hi".
				dstr = dstr.replace("[", "-").replace("]", "-");
				String[] arr = dstr.split("-");

				list = new ArrayList<LyricLine>();

				for (String timestr : arr) {
					if (timestr.trim().length() == 0)
						continue;

					LyricLine lrc = new LyricLine(timestr, parseTime(timestr), tag);
					list.add(lrc);
				}
			}
		} catch (Exception e) {
			// A stamp that does not parse, or a null line, makes the whole line return null.
			return null;
		}
		return list;

	}

	/**
	 * Dots become colons, and the three fields are minutes, seconds and a third number added as
	 * is. "00:12.50" gives 0 + 12000 + 50 = 12050.
	 */
	static private long parseTime(String timestr) {
		String timeText = timestr.replace('.', ':');
		String[] timeParts = timeText.split(":");
		int min = Integer.valueOf(timeParts[0]);
		int sec = Integer.valueOf(timeParts[1]);
		int ms = Integer.valueOf(timeParts[2]);
		return (min * 60 * 1000 + sec * 1000 + ms);
	}

	@Override
	public int compareTo(Object another) {
		return compareTime((LyricLine) another);

	}

	/**
	 * Returns the time difference cast to int, so a negative result means this entry comes
	 * earlier.
	 */
	public int compareTime(LyricLine another) {
		return (int) (time - another.time);
	}

}
