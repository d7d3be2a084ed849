package com.solletia.tuitui.sdk;

/**
 * Identifiers of the two application theme style resources.
 */
public final class R$style {
	public static final int AppBaseTheme = 0x7f090015;
	public static final int AppTheme = 0x7f09000a;
}
