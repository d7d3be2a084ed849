/*
 * Turns a duration into a zero-padded "MM:SS" string, and millisecond input is first truncated to
 * whole seconds.
 */
package com.solletia.player.tuitui.utils;

public class TimeFormater {
	private static final String STR_MAO = ":";
	private static final String STR_ZERO = "0";

	public static String formatMilliSeconds(long millis) {
		long seconds = millis /1000;
		return formatSeconds(seconds);
	}
	

	public static String formatSeconds(long seconds) {
		// The cast binds before the division, so seconds is narrowed to int first. Minutes are not
		// capped at 59: 3725 s gives 62 and 5, which prints as "62:05".
		int mins = (int) seconds / 60;
		int secs = (int) seconds % 60;
		StringBuffer stringBuffer = new StringBuffer();	
		if ( mins < 10 ) stringBuffer.append(STR_ZERO);
		stringBuffer.append(mins);
		stringBuffer.append(STR_MAO);
		if ( secs < 10 ) stringBuffer.append(STR_ZERO);
		stringBuffer.append(secs);
		return stringBuffer.toString();
	}
}
