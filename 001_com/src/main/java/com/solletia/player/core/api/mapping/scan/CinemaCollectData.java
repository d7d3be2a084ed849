package com.solletia.player.core.api.mapping.scan;

import com.solletia.player.core.model.Location;

import java.io.Serializable;
import java.util.List;

/**
 * 附近影院: the cinemas near where a poster was scanned.
 */
public class CinemaCollectData implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<Cinema> cinemaList;
	private Location location;

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/** 一家影院 */
	public static class Cinema implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public String address;
		public String geoHash;
	}
}
