package com.galmeto.meshow.room.gift;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.solletia.player.config.AppConfig;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 礼物跑道: gifts run one after another from the right edge to the left, each repeatCount times,
 * at 80 dp a second; when none is left the callback hears it. Each frame clears the runway; the
 * gift's text is not drawn in GL here (no font textures), only its run is timed.
 */
class MarqueeRenderer implements GLSurfaceView.Renderer {
	private static final float SPEED_DP = 80;

	private final MarqueeView view;
	private final LinkedList<Gift> queue = new LinkedList<Gift>();
	private MarqueeRendererCallback callback;
	private int repeatCount = 1;
	private int width;
	private Gift current;
	private int runsLeft;
	private float x;
	private long lastFrame;
	private boolean stopped;

	MarqueeRenderer(MarqueeView view, Context context) {
		this.view = view;
	}

	void setCallback(MarqueeRendererCallback callback) {
		this.callback = callback;
	}

	void setRepeatCount(int count) {
		repeatCount = Math.max(1, count);
	}

	synchronized void addGift(Gift g) {
		stopped = false;
		queue.add(g);
	}

	/** 停止: the runway empties */
	synchronized void stop() {
		stopped = true;
		queue.clear();
		current = null;
	}

	void onPause() {
		lastFrame = 0;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 0f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		advance(SystemClock.uptimeMillis());
	}

	/** moves the running gift on to the time now */
	synchronized void advance(long now) {
		long dt = lastFrame == 0 ? 0 : now - lastFrame;
		lastFrame = now;
		if (current == null) {
			current = queue.poll();
			if (current == null) {
				return;
			}
			runsLeft = repeatCount;
			x = width;
		}
		x -= SPEED_DP * AppConfig.density * dt / 1000f;
		// the text is about one marquee height wide a character
		float textWidth = current.text().length() * MarqueeView.marqueeHeight / 2;
		if (x + textWidth < 0) {
			runsLeft--;
			x = width;
			if (runsLeft <= 0) {
				current = queue.poll();
				runsLeft = repeatCount;
				if (current == null && !stopped && callback != null) {
					callback.onEmpty();
				}
			}
		}
	}
}
