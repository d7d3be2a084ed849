package com.solletia.player.core.api.mapping.flvcd;

/**
 * One item of a QiyiData: the page that holds the segment's address.
 */
public class QIYIMovieItemInfo {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
