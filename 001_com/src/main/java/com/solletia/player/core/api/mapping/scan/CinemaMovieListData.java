package com.solletia.player.core.api.mapping.scan;

import java.io.Serializable;
import java.util.List;

/**
 * 影院排片: the movies a cinema shows.
 */
public class CinemaMovieListData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String cinemaName;
	public MovieList movieList;

	public static class MovieList implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<String> movies;

		public int getSize() {
			return movies == null ? 0 : movies.size();
		}
	}
}
