/*
 * Identifier of the activity_main layout resource.
 */
package com.solletia.tuitui.sdk;

public final class R$layout {
	public static final int activity_main = 0x7f030011;
}
