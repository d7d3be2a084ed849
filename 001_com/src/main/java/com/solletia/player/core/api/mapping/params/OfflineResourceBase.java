/*
 * Shared name and type fields, inherited by the file and website resource records.
 */
package com.solletia.player.core.api.mapping.params;

public class OfflineResourceBase {
	public String name;
	public String type;
}
