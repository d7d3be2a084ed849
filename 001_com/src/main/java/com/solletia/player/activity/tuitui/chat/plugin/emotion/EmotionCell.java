/*
 * One icon in the tab strip, with its selection flag.
 */
package com.solletia.player.activity.tuitui.chat.plugin.emotion;

public class EmotionCell {
	public boolean selected;
	public int imageResId;
}
