package com.solletia.player.widget.bubble;

import android.graphics.Canvas;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * One animated frame on a canvas: its content drawn at (x, y) through an Animation's
 * transformation. drawFrame returns true while the animation still runs.
 */
public class BubbleFrame<T> {
	private PaintFrame<T> content;
	private Animation animation;
	private final Transformation transformation = new Transformation();
	private float x;
	private float y;
	private int level;
	private long startTime;
	private boolean stopped;

	public void setContent(PaintFrame<T> content) {
		this.content = content;
	}

	public PaintFrame<T> getContent() {
		return content;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	/** The animation starts with the first drawFrame */
	public void setAnimation(Animation animation) {
		this.animation = animation;
		startTime = 0;
		stopped = false;
	}

	/** The animation starts now */
	public void startAnimation(Animation animation) {
		setAnimation(animation);
		startTime = AnimationUtils.currentAnimationTimeMillis();
		animation.setStartTime(startTime);
	}

	public long getStartTime() {
		return startTime;
	}

	public void stop() {
		stopped = true;
	}

	/** Draws the current step; false once the animation is over or stopped */
	public boolean drawFrame(Canvas canvas) {
		if (content == null || stopped) {
			return false;
		}
		boolean more = false;
		int save = canvas.save();
		canvas.translate(x, y);
		float alpha = content.getAlpha() / 255f;
		if (animation != null) {
			long now = AnimationUtils.currentAnimationTimeMillis();
			if (startTime == 0) {
				startTime = now;
				animation.setStartTime(now);
			}
			if (!animation.isInitialized()) {
				animation.initialize(canvas.getWidth(), canvas.getHeight(), canvas.getWidth(), canvas.getHeight());
			}
			transformation.clear();
			more = animation.getTransformation(now, transformation);
			canvas.concat(transformation.getMatrix());
			alpha *= transformation.getAlpha();
		}
		content.draw(canvas, (int) (alpha * 255));
		canvas.restoreToCount(save);
		return more;
	}
}
