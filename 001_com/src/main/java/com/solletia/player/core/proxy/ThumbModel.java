package com.solletia.player.core.proxy;

/**
 * One thumbnail to make: the video, where its picture goes and the picture's longer side.
 */
public class ThumbModel {
	public String videoPath;
	public String thumbPath;
	public int thumbSize;
}
