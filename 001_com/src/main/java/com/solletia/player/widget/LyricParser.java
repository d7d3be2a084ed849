/*
 * Converts raw lyric text into a list of timed lines.
 */
package com.solletia.player.widget;

import java.util.List;

public interface LyricParser {
	List<LyricLine> parse(String lyric);
}
