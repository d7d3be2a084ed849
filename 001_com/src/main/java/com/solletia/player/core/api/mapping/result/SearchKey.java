/*
 * Single suggestion entry; the JSON key moviename is routed through the annotated setter into
 * movieName.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class SearchKey {

	private String movieName;

	public String getMovieName() {
		return movieName;
	}

	@JsonProperty("moviename")
	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

}
