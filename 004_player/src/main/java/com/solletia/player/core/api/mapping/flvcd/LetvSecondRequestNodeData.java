package com.solletia.player.core.api.mapping.flvcd;

/**
 * One node of LeTV's second answer: a play address.
 */
public class LetvSecondRequestNodeData {

	private String location;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
