/*
 * Centres one SurfaceView in this RelativeLayout, sized against the display metrics, or against a
 * box when both mBoxWidth and mBoxHeight are positive, rather than the container's measured size.
 * getSurfaceviewLayoutParams works out the size for a ratio type and a video size, records a
 * centred rectangle through setSurfaceviewPosition and returns matching LayoutParams. onLayout
 * places the surface at the last recorded rectangle.
 */
package com.solletia.player.tuitui.camera;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

public class FullScreenContainerView extends RelativeLayout {
	
	public final static int TYPE_PLAYER_RATIO_PROP_BEST = 100;
	public final static int TYPE_PLAYER_RATIO_PROP_FULL = 200;
	private SurfaceView mSurfaceView;
	private int mSurfaceviewLeft = 0;
	private int mSurfaceviewTop = 0;
	private int mSurfaceviewRight = 0;
	private int mSurfaceviewBottom = 0;
	
	private int mWindowHeight;
	private int mWindowWidth;
	/** the box the video is fitted into; 0 x 0: the whole display */
	protected int mBoxWidth;
	protected int mBoxHeight;
	
	private static final String TAG = "FullScreenContainerView";
	private static final boolean HIDE_NAVIGATION_BAR = false;
	
	public FullScreenContainerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
        mWindowHeight = this.getResources().getDisplayMetrics().heightPixels;
        mWindowWidth = this.getResources().getDisplayMetrics().widthPixels;
	}

	public FullScreenContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenContainerView(Context context) {
		super(context);
	}
	
	private LayoutParams getSurfaceviewLayoutParams(int type, int vWidth, int vHeight){
		// The metrics are re-read on each call, so a changed display size or box is seen.
		mWindowHeight = this.getResources().getDisplayMetrics().heightPixels;
		mWindowWidth = this.getResources().getDisplayMetrics().widthPixels;
		if (mBoxWidth > 0 && mBoxHeight > 0) {
			// a window-mode box set by PlayerContainerView.setVideoSize stands for the display
			mWindowWidth = mBoxWidth;
			mWindowHeight = mBoxHeight;
		}
		
		int height = 0;
		int width = 0;
		// The value named height is used as the horizontal size and width as the vertical one,
		// both in setSurfaceviewPosition and in the LayoutParams constructor.
		switch(type){
		case TYPE_PLAYER_RATIO_PROP_BEST:
			if (vHeight > 0 && vWidth > 0) {
				// The video's aspect is applied to each window side, and each result is capped by
				// the other side. A 1920 x 1080 window and a 640 x 480 video give 1440 across and
				// 1080 down, at left 240 and top 0.
				height = Math.min(mWindowHeight * vWidth / vHeight, mWindowWidth);
				width = Math.min(mWindowWidth * vHeight / vWidth, mWindowHeight);
			} else {
				// With no video size, the 4:3 fallback gives 1440 x 1080 on a 1920 x 1080 window.
				height = Math.min(mWindowHeight * 4 / 3, mWindowWidth);
				width = Math.min(mWindowWidth * 3 / 4, mWindowHeight);
			}
			break;
		case TYPE_PLAYER_RATIO_PROP_FULL:
			if (vHeight > 0 && vWidth > 0) {
				// Taking the larger values makes the surface cover the window: the same example
				// gives 1920 x 1440 with top -180.
				height = Math.max(mWindowHeight * vWidth / vHeight, mWindowWidth);
				width = Math.max(mWindowWidth * vHeight / vWidth, mWindowHeight);
			} else {
				height = Math.min(mWindowHeight * 4 / 3, mWindowWidth);
				width = Math.min(mWindowWidth * 3 / 4, mWindowHeight);
			}
			break;
		default:
			height = Math.min(mWindowHeight * 4 / 3, mWindowWidth);
			width = Math.min(mWindowWidth * 3 / 4, mWindowHeight);
			break;
		}
		setSurfaceviewPosition(height, width);
		LayoutParams params = new LayoutParams(height, width);
		params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
		return params;
	}
	
	/**
     * set the position of the render view
     *
     * @param height
     * @param weight
     */
    private void setSurfaceviewPosition(int height, int weight) {
        // The arguments are the across and down sizes; the offsets are negative when the surface
        // is larger than the window.
        int left = (mWindowWidth - height) / 2;
        mSurfaceviewLeft = left;
        mSurfaceviewTop = (mWindowHeight - weight) / 2;
        mSurfaceviewRight = mSurfaceviewLeft + height;
        mSurfaceviewBottom = mSurfaceviewTop + weight;
	}
    
	/**
     * add the render view into the container layout
     *
     * @param surfaceView
     * @param type
     */
    public void addSurfaceView(SurfaceView surfaceView, int type) {
        if (surfaceView != null) {
        	mSurfaceView = surfaceView;
        	// The video size is passed as 0 x 0, so the first sizing is always the 4:3 fallback
        	// until setRatioModel supplies real dimensions.
        	LayoutParams params = getSurfaceviewLayoutParams(type, 0, 0);
    		addView(mSurfaceView, params);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
    		int bottom) {
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH 
    			&& HIDE_NAVIGATION_BAR){
    		left = 0;
    		top = 0;
    		bottom = mWindowHeight;
    		
            if(mSurfaceView != null){
            	mSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
    	}
    	// The surface is forced to the rectangle from the latest size computation; nothing is
    	// recomputed during layout.
    	super.onLayout(changed, left, top, right, bottom);
        if (mSurfaceView != null) {
            mSurfaceView.layout(mSurfaceviewLeft, mSurfaceviewTop, mSurfaceviewRight, mSurfaceviewBottom);
        }
    }
    
    /**
     * remove the render view from the container layout
     */
    public void removeSurfaceView() {
        if (mSurfaceView != null) {
            removeView(mSurfaceView);
        }
    }
    
    /**
     * change the render view's display model
     *
     * @param type
     * @param vWidth
     * @param vHeight
     */
    public void setRatioModel(int type, int vWidth, int vHeight) {
        // Neither the type nor the video size is stored; only this call's rectangle and params
        // remain.
        if (mSurfaceView != null) {
        	LayoutParams param = getSurfaceviewLayoutParams(type, vWidth, vHeight);
            mSurfaceView.setLayoutParams(param);
        }
    }
}
