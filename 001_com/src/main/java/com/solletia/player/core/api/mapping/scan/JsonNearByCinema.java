package com.solletia.player.core.api.mapping.scan;

/**
 * 附近影院接口的返回
 */
public class JsonNearByCinema {
	public int result;
	public CinemaCollectData data;
}
