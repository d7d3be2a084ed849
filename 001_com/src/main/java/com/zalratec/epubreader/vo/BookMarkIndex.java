/*
 * Mutable holder for paragraph, section and start-character positions, all starting at zero.
 */
package com.zalratec.epubreader.vo;

public class BookMarkIndex {

	public int paragraphIndex=0;
	public int sectionIndex=0;
	public int charStartIndex=0;
}
