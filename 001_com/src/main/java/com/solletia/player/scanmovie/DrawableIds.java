/*
 * Two fixed int constants in a final class, referenced by field name.
 */
package com.solletia.player.scanmovie;

/**
 * <p>Title: DrawableIds.java </p>
 */
public final class DrawableIds {

	public static final int firstDrawableId = 2131230833;
	public static final int secondDrawableId = 2131230832;
}
