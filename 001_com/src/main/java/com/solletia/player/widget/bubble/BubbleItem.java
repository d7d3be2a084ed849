package com.solletia.player.widget.bubble;

import android.graphics.Canvas;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.util.LinkedHashMap;

/**
 * One bubble of BubblePoolView: named parts drawn at its location, through its motion, its drift
 * and its exit. A motion that is replaced or released keeps its last step, so the bubble stays
 * where it went.
 */
public class BubbleItem {

	private int id;
	/** The slot of the pool's table this bubble holds, -1 for none */
	int slot = -1;
	private int layer;
	protected int offsetX, offsetY;
	protected int style;
	private final LinkedHashMap<String, PaintFrame<?>> parts = new LinkedHashMap<String, PaintFrame<?>>();
	private final float[] location = new float[2];

	private Animation motion, drift, exit;
	private final Transformation rest = new Transformation();
	private final Transformation step = new Transformation();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLayer() {
		return layer;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	/** Parts are drawn in the order they were added; a name added again replaces its part */
	public void addPart(String name, PaintFrame<?> part) {
		parts.put(name, part);
	}

	public PaintFrame<?> getPart(String name) {
		return parts.get(name);
	}

	public void setStyle(int style) {
		this.style = style;
		applyStyle();
	}

	/** Sets the parts' paints for the style */
	protected void applyStyle() {
	}

	/** Places the parts inside the bubble */
	public void layoutContent() {
	}

	public float[] getLocation() {
		return location;
	}

	public void setLocation(float x, float y) {
		location[0] = x;
		location[1] = y;
	}

	/**
	 * Starts a motion from where the last one left the bubble, after moving it by dx, dy. A bubble
	 * sent behind the newest layer (layer 2 and on) takes style 1.
	 */
	public void setMotion(Animation anim, float dx, float dy, int layer) {
		settle();
		location[0] += dx;
		location[1] += dy;
		this.layer = layer;
		if (layer > 1) {
			setStyle(1);
		}
		motion = anim;
	}

	/** A sway played on top of the motion, as long as it repeats */
	public void setDriftAnimation(Animation anim) {
		drift = anim;
	}

	public void setExitAnimation(Animation anim) {
		settle();
		exit = anim;
	}

	/** True while the motion or the exit has not ended; the drift does not count */
	public boolean isAnimating() {
		return (motion != null && !motion.hasEnded()) || (exit != null && !exit.hasEnded());
	}

	/** Stops the motion where it is and the drift; an exit plays on */
	public void release() {
		settle();
		drift = null;
	}

	private void settle() {
		if (motion != null) {
			step.clear();
			if (motion.isInitialized()) {
				motion.getTransformation(AnimationUtils.currentAnimationTimeMillis(), step);
			}
			rest.compose(step);
			motion = null;
		}
	}

	private boolean apply(Canvas canvas, Animation anim, long now, float[] alpha) {
		if (!anim.isInitialized()) {
			anim.initialize(canvas.getWidth(), canvas.getHeight(), canvas.getWidth(), canvas.getHeight());
		}
		step.clear();
		boolean more = anim.getTransformation(now, step);
		canvas.concat(step.getMatrix());
		alpha[0] *= step.getAlpha();
		return more;
	}

	/** Draws the bubble; true while anything of it still moves */
	public boolean drawBubble(Canvas canvas) {
		long now = AnimationUtils.currentAnimationTimeMillis();
		boolean more = false;
		float[] alpha = { rest.getAlpha() };
		int save = canvas.save();
		canvas.translate(location[0], location[1]);
		canvas.concat(rest.getMatrix());
		if (motion != null) {
			more |= apply(canvas, motion, now, alpha);
		}
		if (drift != null) {
			more |= apply(canvas, drift, now, alpha);
		}
		if (exit != null) {
			more |= apply(canvas, exit, now, alpha);
		}
		int a = (int) (alpha[0] * 255);
		for (PaintFrame<?> part : parts.values()) {
			part.draw(canvas, a);
		}
		canvas.restoreToCount(save);
		return more;
	}
}
