// Stand-in for the Baidu map SDK's Projection (no map engine): converts points and pixels linearly around the map's centre.
package com.baidu.mapapi;

import android.graphics.Point;

/** Pixels and map points: at zoom z one pixel spans 360 / (256 * 2^z) degrees on both axes. */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	static double e6PerPixel(int zoom) {
		return 360e6 / (256.0 * (1 << zoom));
	}

	public GeoPoint fromPixels(int x, int y) {
		MapController c = mapView.getController();
		double scale = e6PerPixel(c.zoom);
		int lat = (int) Math.round(c.center.getLatitudeE6() - (y - mapView.getHeight() / 2.0) * scale);
		int lng = (int) Math.round(c.center.getLongitudeE6() + (x - mapView.getWidth() / 2.0) * scale);
		return new GeoPoint(lat, lng);
	}

	public Point toPixels(GeoPoint point, Point out) {
		MapController c = mapView.getController();
		double scale = e6PerPixel(c.zoom);
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(mapView.getWidth() / 2.0 + (point.getLongitudeE6() - c.center.getLongitudeE6()) / scale);
		out.y = (int) Math.round(mapView.getHeight() / 2.0 - (point.getLatitudeE6() - c.center.getLatitudeE6()) / scale);
		return out;
	}

	/** Pixels covered by a distance in metres at the current zoom (111 km a degree). */
	public float metersToEquatorPixels(float meters) {
		return (float) (meters / 111000.0 * 1e6 / e6PerPixel(mapView.getController().zoom));
	}
}
