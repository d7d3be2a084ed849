/*
 * Website resource. The title goes into the inherited name field, and both constructors set type
 * to WEBSITE.
 */
package com.solletia.player.core.api.mapping.params;

public class OfflineResourceWebsite extends OfflineResourceBase {
	public OfflineResourceWebsite() {
		type = "WEBSITE";
	}

	public OfflineResourceWebsite(String title, String url) {
		super();
		this.name = title;
		type = "WEBSITE";
		this.url = url;
	}

	public String url;
}
