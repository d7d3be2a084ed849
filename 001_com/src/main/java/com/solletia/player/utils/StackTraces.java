/*
 * Formats an exception as its toString line followed by one tab-indented "at" line per stack
 * frame, returning null for a null exception.
 */
package com.solletia.player.utils;

/**
 * Debug utilities
 */
public class StackTraces {
	
	public static String stackTraceToString(Exception e) {
		if (null == e) {
			return null;
		}
		StackTraceElement[] stackTrace = e.getStackTrace();
		if (null == stackTrace) {
			return null;
		}
		StringBuilder ssb = new StringBuilder();
		ssb.append(e.toString()).append("\n");
		for (StackTraceElement st : stackTrace) {
			ssb.append("\tat ").append(st).append("\n");
		}
		return ssb.toString();
	}
}
