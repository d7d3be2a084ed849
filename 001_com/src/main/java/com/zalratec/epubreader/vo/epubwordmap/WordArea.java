package com.zalratec.epubreader.vo.epubwordmap;

/**
 * One word of a page: a slice of a shared char array and the box it is drawn in.
 */
public class WordArea {
	public char[] data;
	public int start;
	public int length;
	public int wordWidth;
	public int mStartX;
	public int mEndX;
	public int mStartY;
	public int mEndY;

	public WordArea() {
	}

	public WordArea(char[] data, int start, int length) {
		this.data = data;
		this.start = start;
		this.length = length;
	}

	public void setWordCoordinate(int startX, int endX, int startY, int endY) {
		mStartX = startX;
		mEndX = endX;
		mStartY = startY;
		mEndY = endY;
	}
}
