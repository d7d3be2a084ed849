/*
 * Holder for a single option string, with no behavior.
 */
package com.solletia.player.platform.core.mapping;

public class ExtOption {
	public String option;
}
