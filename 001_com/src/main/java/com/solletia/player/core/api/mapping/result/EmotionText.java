/*
 * One text emotion: a symbol string with integer w and h.
 */
package com.solletia.player.core.api.mapping.result;

public class EmotionText
{
	public String symbol;
	public int w;
	public int h;
}
