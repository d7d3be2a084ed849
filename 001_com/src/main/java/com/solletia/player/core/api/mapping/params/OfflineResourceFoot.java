/*
 * Location resource with a name, a latitude and a longitude. It does not extend the base class,
 * and both constructors set type to LOCATION.
 */
package com.solletia.player.core.api.mapping.params;

public class OfflineResourceFoot {
	public String type;
	public OfflineResourceFoot()
	{
		type = "LOCATION";
	}

	public OfflineResourceFoot(String name, double lat, double lng) {
		super();
		this.name = name;
		this.lat = lat;
		this.lng = lng;
		type = "LOCATION";
	}

	public String name;
	public double lat;
	public double lng;
}
