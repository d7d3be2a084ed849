// Stand-in for the Baidu map SDK's Overlay (no map engine): a layer that a MapView draws over itself.
package com.baidu.mapapi;

import android.graphics.Canvas;

/** A layer of a MapView; subclasses draw with the view's Projection and answer taps. */
public class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
