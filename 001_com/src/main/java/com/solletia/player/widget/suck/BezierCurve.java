package com.solletia.player.widget.suck;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** 三次贝兹曲线: start, two control points and end; controlPoints holds the curve sampled at segments + 1 points */
public class BezierCurve {
	/** 动画起始点 */
	public PointF origin0, origin1, origin2, origin3;
	/** 动画目标点 */
	public PointF target0, target1, target2, target3;
	/** 端点和控制点的动画时长 */
	public long durationX, durationY;
	public boolean active;
	public final List<PointF> controlPoints;

	private final PointF[] points = new PointF[] { null, new PointF(), new PointF(), null };
	private final Endpoints endpoints = new Endpoints();
	private final int segments;

	public BezierCurve(int segments) {
		this.segments = segments;
		controlPoints = new ArrayList<PointF>(segments + 1);
		for (int i = 0; i <= segments; i++) {
			controlPoints.add(new PointF());
		}
	}

	public Endpoints getEndpoints() {
		return endpoints;
	}

	public PointF[] getPoints() {
		return points;
	}

	/** 按当前四点重新采样曲线 */
	public void update() {
		PointF p0 = points[0], p1 = points[1], p2 = points[2], p3 = points[3];
		if (p0 == null || p3 == null) {
			return;
		}
		for (int i = 0; i <= segments; i++) {
			float t = (float) i / segments;
			float u = 1 - t;
			float a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
			PointF p = controlPoints.get(i);
			p.x = a * p0.x + b * p1.x + c * p2.x + d * p3.x;
			p.y = a * p0.y + b * p1.y + c * p2.y + d * p3.y;
		}
	}

	/** 曲线的两个端点 (shared with the neighbouring curve) */
	public class Endpoints {
		public void setStart(PointF start) {
			points[0] = start;
		}

		public void setEnd(PointF end) {
			points[3] = end;
		}
	}
}
