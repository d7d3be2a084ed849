package com.solletia.player.core.api.mapping.scan;

/**
 * 影院排片接口的返回
 */
public class JsonCinemaMovie {
	public int result;
	public CinemaMovieListData data;
}
