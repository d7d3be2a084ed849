package com.solletia.player.activity.radar.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.MapView;
import com.solletia.player.R;

/**
 * 扫描节点图层：one marker per coordinate, with the number of nodes there when more than one.
 */
public class SourceOverlay extends RadarOverlay {
	private final Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean started;

	public SourceOverlay(MapView mapView) {
		super(mapView.getResources().getDrawable(R.drawable.map_source_point), mapView);
		countPaint.setColor(Color.WHITE);
		countPaint.setTextAlign(Paint.Align.CENTER);
		countPaint.setTextSize(24);
	}

	/** Shows the markers; until then the overlay draws nothing. */
	public void start() {
		started = true;
		mapView.invalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!started) {
			return;
		}
		super.draw(canvas, mapView, shadow);
		if (shadow) {
			return;
		}
		Point p = new Point();
		for (RadarPoint item : items) {
			if (item.getChildCount() > 0) {
				mapView.getProjection().toPixels(item.getPoint(), p);
				canvas.drawText(String.valueOf(item.getChildCount() + 1), p.x, p.y - markerHeight / 2, countPaint);
			}
		}
	}
}
