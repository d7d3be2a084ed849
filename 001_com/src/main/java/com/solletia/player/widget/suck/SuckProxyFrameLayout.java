package com.solletia.player.widget.suck;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout drawn through a SuckBesizerView: while the suck animation runs, the layout draws
 * itself into the effect's bitmap and the effect draws the bent mesh.
 */
public class SuckProxyFrameLayout extends FrameLayout {
	private SuckBesizerView mSuckView;

	public SuckProxyFrameLayout(Context context) {
		super(context);
		init(context);
	}

	public SuckProxyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mSuckView = new SuckBesizerView(context, this);
		setWillNotDraw(false);
	}

	public void setSuckListener(SuckListener listener) {
		mSuckView.setListener(listener);
	}

	/** 开始吸走效果, leftOrRight: true 吸向左下角, false 吸向右下角 */
	public void startSuck(boolean leftOrRight) {
		mSuckView.resetCorners();
		mSuckView.startSuck(true, leftOrRight);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mSuckView.onLayout(changed, l, t, r, b);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(mSuckView.drawFrame(canvas));
	}
}
