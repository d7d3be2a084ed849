// Stand-in for the Baidu map SDK's MapController (no map engine): it keeps the map's centre and zoom level.
package com.baidu.mapapi;

/** Moves and zooms a MapView: centre in microdegrees, zoom 3..19 (each level halves the span). */
public class MapController {
	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 19;

	private final MapView mapView;
	GeoPoint center = new GeoPoint(39915000, 116404000);
	int zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		center = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		mapView.requestLayout();
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public int setZoom(int level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		mapView.requestLayout();
		mapView.invalidate();
		return zoom;
	}

	public boolean zoomIn() {
		return setZoom(zoom + 1) == zoom;
	}

	public boolean zoomOut() {
		return setZoom(zoom - 1) == zoom;
	}

	/** Picks the largest zoom at which the spans (microdegrees, either sign) fit in the view. */
	public void zoomToSpan(int latSpanE6, int lngSpanE6) {
		int w = Math.max(mapView.getWidth(), 1);
		int h = Math.max(mapView.getHeight(), 1);
		int level = MAX_ZOOM;
		while (level > MIN_ZOOM && (Math.abs(lngSpanE6) > Projection.e6PerPixel(level) * w
				|| Math.abs(latSpanE6) > Projection.e6PerPixel(level) * h)) {
			level--;
		}
		setZoom(level);
	}
}
