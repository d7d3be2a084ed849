package com.solletia.player.tuitui.spyhole.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.solletia.player.tuitui.camera.FullDisplayContainerView;

/**
 * The full-screen frame of the observer page, holding the view that shows the stream.
 */
public class FullDisplayVideoView extends FullDisplayContainerView {

	private RtspVideoSurfaceView mVideoView = null;

	public FullDisplayVideoView(Context context) {
		super(context);
		init(context);
	}

	public FullDisplayVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FullDisplayVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mVideoView = new RtspVideoSurfaceView(context);
		addView(mVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public RtspVideoSurfaceView getRtspVideoSurfaceView() {
		return mVideoView;
	}
}
