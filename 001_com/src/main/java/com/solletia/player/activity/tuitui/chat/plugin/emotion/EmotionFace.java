/*
 * Holds one emotion entry's text tag, drawable id, type and pixel size; index is excluded from
 * Jackson serialization.
 */
package com.solletia.player.activity.tuitui.chat.plugin.emotion;

import org.codehaus.jackson.annotate.JsonIgnore;

public class EmotionFace {
	
	public String  text;
	public int resourceId;
	public int type;
	public int width;
	public int height;
	@JsonIgnore
	public int index;
}
