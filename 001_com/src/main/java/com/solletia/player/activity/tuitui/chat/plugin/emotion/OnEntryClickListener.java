/*
 * Callback that receives a clicked entry and its position.
 */
package com.solletia.player.activity.tuitui.chat.plugin.emotion;

public interface OnEntryClickListener {
	
	public void onItemClick(int position, EmotionFace entry);

}
