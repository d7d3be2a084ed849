/*
 * Turns a whole lyric text into a time-sorted list of LyricLine entries. Each nonblank line goes
 * through LyricLine.parse, which may yield several entries. Lines it rejects are dropped, and the
 * entries are then sorted by time.
 */
package com.solletia.player.widget;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultLyricParser implements LyricParser {

	public DefaultLyricParser() {
	}

	/**
	 * Returns null for null or empty input and when any exception occurs, and an empty list when
	 * no line matched.
	 */
	public List<LyricLine> parse(String lyric) {
		 List<LyricLine> lyricList = null;
		if (lyric == null || lyric.length() == 0)
			return lyricList;
		
		StringReader fr = new StringReader(lyric);
		BufferedReader reader = new BufferedReader(fr);
		
		try {
			lyricList = new ArrayList<LyricLine>();
			String strLine = null;
			do {
				strLine = reader.readLine();
				// Blank lines are skipped, and a null from LyricLine.parse adds nothing.
				if (strLine != null && strLine.length() > 0) {
					List<LyricLine> lrclist = LyricLine.parse(strLine);
	
					if (lrclist != null && lrclist.size() > 0) {
						for (LyricLine r : lrclist) {
							lyricList.add(r);
						}
					}
				}
			} while (strLine != null);
			// Sorting uses LyricLine.compareTo, giving ascending time order.
			if (lyricList.size() > 0)
				Collections.sort(lyricList);
			
		} catch (Exception e) {
			// Any failure discards the entries gathered so far.
			return null;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fr.close();
		}
		return lyricList;
	}

}
