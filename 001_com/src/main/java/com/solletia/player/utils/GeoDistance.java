package com.solletia.player.utils;

/**
 * 两点间的地面距离
 */
public class GeoDistance {
	private static final double EARTH_RADIUS = 6378137.0;

	/** Great-circle distance in metres between two points given in microdegrees. */
	public static int distance(int lat1E6, int lng1E6, int lat2E6, int lng2E6) {
		return (int) Math.round(distance(lat1E6 / 1E6, lng1E6 / 1E6, lat2E6 / 1E6, lng2E6 / 1E6));
	}

	/** Great-circle distance in metres between two points given in degrees. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
