package com.solletia.player.core.stat;

/**
 * Drops the stats collected by the previous main screen of this process (play info, theater
 * parses, 3G use, download speeds), so a new start begins with none.
 */
public class StatCleaner {

	public static void release() {
		PlayInfoStatCollector.release();
		TheaterParseStatCollector.release();
		Use3gStatCollector.release();
		DownloadSpeedCollector.release();
	}
}
