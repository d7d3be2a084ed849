/*
 * Integer resource identifiers for the two activity margin dimensions.
 */
package com.solletia.tuitui.sdk;

public final class R$dimen {
	public static final int activity_horizontal_margin = 0x7f08003b;
	public static final int activity_vertical_margin = 0x7f08003c;
}
