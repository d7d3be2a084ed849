/*
 * Identifier of the action_settings view, separate from the string constant of that name.
 */
package com.solletia.tuitui.sdk;

public final class R$id {
	public static final int action_settings = 0x7f06059d;
}
