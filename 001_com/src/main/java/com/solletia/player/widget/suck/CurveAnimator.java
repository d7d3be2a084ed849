package com.solletia.player.widget.suck;

import android.graphics.PointF;

/**
 * 吸走动画的目标: every edge of the view is pulled into the start point; the control points move
 * faster than the ends, so the edges bend while they shrink. The edge nearest the point (bottom
 * when upToDown, else top) gets there first.
 */
public class CurveAnimator {

	public void animateTop(BezierCurve curve, long duration, PointF point, float width,
			float height, boolean upToDown, boolean leftOrRight) {
		animate(curve, duration, point, upToDown ? 1.0f : 0.5f);
	}

	public void animateRight(BezierCurve curve, long duration, PointF point, float width,
			float height, boolean upToDown, boolean leftOrRight) {
		animate(curve, duration, point, leftOrRight ? 1.0f : 0.75f);
	}

	public void animateBottom(BezierCurve curve, long duration, PointF point, float width,
			float height, boolean upToDown, boolean leftOrRight) {
		animate(curve, duration, point, upToDown ? 0.5f : 1.0f);
	}

	public void animateLeft(BezierCurve curve, long duration, PointF point, float width,
			float height, boolean upToDown, boolean leftOrRight) {
		animate(curve, duration, point, leftOrRight ? 0.75f : 1.0f);
	}

	private void animate(BezierCurve curve, long duration, PointF point, float share) {
		PointF[] p = curve.getPoints();
		curve.origin0 = new PointF(p[0].x, p[0].y);
		curve.origin1 = new PointF(p[1].x, p[1].y);
		curve.origin2 = new PointF(p[2].x, p[2].y);
		curve.origin3 = new PointF(p[3].x, p[3].y);
		curve.target0 = new PointF(point.x, point.y);
		curve.target1 = new PointF(point.x, point.y);
		curve.target2 = new PointF(point.x, point.y);
		curve.target3 = new PointF(point.x, point.y);
		curve.durationX = Math.max(1, (long) (duration * share));
		curve.durationY = Math.max(1, curve.durationX * 2 / 3);
		curve.active = true;
	}
}
