/*
 * Mutable record of a page height, a word's index and length, the last word height and a
 * line-change flag.
 */
package com.zalratec.epubreader.vo;

public class PageAndWordPoint {

	public int pageHeight = 0;
	public int wordIndex = 0;
	public int wordLength = 0;
	public int lastWordHeight;
	public boolean isChangeLine;
}
