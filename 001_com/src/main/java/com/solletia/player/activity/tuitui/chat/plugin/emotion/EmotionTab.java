/*
 * Holds one tab's display settings, grid size and entries; -1 marks an unset value.
 */
package com.solletia.player.activity.tuitui.chat.plugin.emotion;

import java.util.List;

// 表情标签页
public class EmotionTab {
	public int type = 0;
	public int textSize = -1;
	public int spacing = -1;
	public int maxHeight = -1;
	public int iconResId;
	public String name;
	public int columns;
	public int rows;
	public List<EmotionFace> entries;
}
