package com.solletia.player.activity.radar.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

/**
 * 我的位置图层：the marker at the device's place and, once scan points are shown, a circle out to
 * the farthest of them.
 */
public class PointOverlay extends RadarOverlay {
	private final RadarPoint locationItem;
	private GeoPoint farthestPoint;
	/** 0: the range circle is shown */
	private int animationState = -1;
	private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PointOverlay(Drawable marker, MapView mapView, OverlayItemListener listener, RadarPoint locationItem) {
		super(marker, mapView);
		this.locationItem = locationItem;
		setOnItemClickListener(listener);
		rangePaint.setStyle(Paint.Style.STROKE);
		rangePaint.setStrokeWidth(2);
		rangePaint.setColor(Color.argb(160, 0x2b, 0x8c, 0xe0));
	}

	public RadarPoint getLocationItem() {
		return locationItem;
	}

	public int getStanchionHeight() {
		return markerHeight;
	}

	public void setFarthestPoint(GeoPoint point) {
		farthestPoint = point;
	}

	public GeoPoint getFarthestPoint() {
		return farthestPoint;
	}

	public void setAnimationState(int state) {
		animationState = state;
		mapView.invalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow && animationState == 0 && farthestPoint != null && locationItem != null) {
			Point center = mapView.getProjection().toPixels(locationItem.getPoint(), null);
			Point farthest = mapView.getProjection().toPixels(farthestPoint, null);
			float radius = (float) Math.hypot(farthest.x - center.x, farthest.y - center.y) * currentScale();
			canvas.drawCircle(center.x, center.y, radius, rangePaint);
		}
		super.draw(canvas, mapView, shadow);
	}
}
