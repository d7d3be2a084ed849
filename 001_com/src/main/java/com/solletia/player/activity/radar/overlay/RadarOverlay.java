package com.solletia.player.activity.radar.overlay;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达地图的点图层：draws a marker at each point (standing on it) and reports taps on a marker,
 * or a tap beside all markers as position -1.
 */
public abstract class RadarOverlay extends Overlay {
	protected final MapView mapView;
	protected Drawable marker;
	protected int markerWidth;
	protected int markerHeight;
	protected List<RadarPoint> items = new ArrayList<RadarPoint>();
	protected RadarPoint selectedItem;
	private int overlayId;
	private OverlayItemListener listener;
	private boolean tapEnabled = true;

	/** 出现动画: markers grow from startScale to full size over duration ms from animStart */
	protected long animStart;
	protected long duration = 300L;
	protected float startScale = 1f;

	protected RadarOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
		if (marker != null) {
			markerWidth = marker.getIntrinsicWidth();
			markerHeight = marker.getIntrinsicHeight();
		}
	}

	public void setOverlayId(int overlayId) {
		this.overlayId = overlayId;
	}

	public int getOverlayId() {
		return overlayId;
	}

	public void setOnItemClickListener(OverlayItemListener listener) {
		this.listener = listener;
	}

	public void setTapEnabled(boolean tapEnabled) {
		this.tapEnabled = tapEnabled;
	}

	public void setItems(List<RadarPoint> items) {
		this.items = items == null ? new ArrayList<RadarPoint>() : items;
		for (RadarPoint item : this.items) {
			item.setStanchionHeight(markerHeight);
		}
	}

	public List<RadarPoint> getItems() {
		return items;
	}

	public void setSelectedItem(RadarPoint item) {
		selectedItem = item;
	}

	public void setMarkerWidth(int width) {
		markerWidth = width;
	}

	public void setMarkerHeight(int height) {
		markerHeight = height;
		for (RadarPoint item : items) {
			item.setStanchionHeight(height);
		}
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/** Starts the markers' growing animation, centring the map on the point. */
	public void startAnimation(GeoPoint point, float fromScale) {
		startScale = fromScale;
		animStart = SystemClock.uptimeMillis();
		if (point != null && mapView.getController() != null) {
			mapView.getController().animateTo(point);
		}
		mapView.invalidate();
	}

	protected float currentScale() {
		long t = SystemClock.uptimeMillis() - animStart;
		if (duration <= 0 || t >= duration) {
			return 1f;
		}
		mapView.postInvalidate();
		return startScale + (1f - startScale) * t / duration;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || marker == null) {
			return;
		}
		float scale = currentScale();
		Point p = new Point();
		for (RadarPoint item : items) {
			mapView.getProjection().toPixels(item.getPoint(), p);
			int w = (int) (markerWidth * scale);
			int h = (int) (markerHeight * scale);
			marker.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
			marker.draw(canvas);
		}
	}

	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		if (!tapEnabled || listener == null) {
			return false;
		}
		Point tap = mapView.getProjection().toPixels(geoPoint, null);
		Point p = new Point();
		for (int i = 0; i < items.size(); i++) {
			RadarPoint item = items.get(i);
			mapView.getProjection().toPixels(item.getPoint(), p);
			if (Math.abs(tap.x - p.x) <= markerWidth / 2 && tap.y <= p.y && tap.y >= p.y - markerHeight) {
				selectedItem = item;
				listener.onOverlayItemClick(overlayId, i, item, item);
				return true;
			}
		}
		listener.onOverlayItemClick(overlayId, -1, null, selectedItem);
		return false;
	}
}
