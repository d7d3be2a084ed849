/*
 * Identifier of the menu resource named main.
 */
package com.solletia.tuitui.sdk;

public final class R$menu {
	public static final int main = 0x7f0e0000;
}
