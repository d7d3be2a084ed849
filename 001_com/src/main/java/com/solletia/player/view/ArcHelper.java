package com.solletia.player.view;

import android.graphics.PointF;

/**
 * 圆弧计算: points on the arcs of ArcBarBase, with the same angle convention (0 at the start of the
 * arc, 90 at its end).
 */
public class ArcHelper {

	/**
	 * 求圆弧上指定角度的点
	 * @param x 圆心
	 * @param y
	 * @param radius 半径
	 * @param angle 从圆弧起点算起的角度
	 * @param outPoint (out)
	 * @param showLocation 1：右下角为圆心，0：左下角为圆心
	 */
	public static void getPointFromAngle(float x, float y, float radius, float angle,
			PointF outPoint, int showLocation) {
		double a = angle;
		if (showLocation == 0) {
			a += 90;
		}
		// Same 3.14 factor as ArcProgressBar, so points and recovered angles agree.
		outPoint.x = (float) (x - radius * Math.cos(a * 3.14 / 180));
		outPoint.y = (float) (y - radius * Math.sin(a * 3.14 / 180));
	}

	/**
	 * 两点之间的距离（点到圆心的半径）
	 */
	public static float getRaidusToOrginXy(float x, float y, float orginX, float orginY) {
		return (float) Math.sqrt((x - orginX) * (x - orginX) + (y - orginY) * (y - orginY));
	}
}
