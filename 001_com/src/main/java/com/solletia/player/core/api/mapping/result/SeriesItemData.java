/*
 * One series item: display text, hash, suffix, and a size that defaults to 0.
 */
package com.solletia.player.core.api.mapping.result;

public class SeriesItemData {

	public String display;
	public String hash;
	public long size = 0l;
	public String suffix;
}
