package com.solletia.player.core.api.mapping.flvcd;

/**
 * One segment of a DefaultData: its size in bytes and its play address.
 */
public class DefaultMovieItemInfo {

	private String size;
	private String url;

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
