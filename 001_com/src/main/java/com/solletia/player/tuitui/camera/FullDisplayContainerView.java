/*
 * Sizes one SurfaceView inside this RelativeLayout and centres it, using a ratio mode, the
 * surface's own size and the container's current size. addSurfaceView and setRatioModel store the
 * mode and size, then getSurfaceviewLayoutParams turns them into centred LayoutParams and, through
 * setSurfaceviewPosition, into a stored rectangle. On every layout pass, onLayout redoes both
 * steps with the stored values and moves the surface to that rectangle, so a change in container
 * size is picked up.
 */
package com.solletia.player.tuitui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.solletia.player.utils.Log;

public class FullDisplayContainerView extends RelativeLayout {

	//按比例缩放，完整显示在容器内
	public final static int RATIO_MODE_PROP_BEST = 100;
	//按比例缩放，铺满容器（可能超出容器）
	public final static int RATIO_MODE_PROP_FULL = 200;
	//缩放到填充全屏的大小
	public final static int RATIO_MODE_PROP_FILL = 300;
	
	/**
	 * Mode and surface size are kept so that onLayout can redo the sizing against the container's
	 * latest size.
	 */
	private int mRatioMode = RATIO_MODE_PROP_BEST;
	private SurfaceView mSurfaceView;
	private int mSurfaceWidth = 0;
	private int mSurfaceHeight = 0;
	/**
	 * Rectangle in container coordinates, written by setSurfaceviewPosition and read by onLayout;
	 * in full mode it can reach past the container, so left or top can be negative.
	 */
	private int mSurfaceviewLeft = 0;
	private int mSurfaceviewTop = 0;
	private int mSurfaceviewRight = 0;
	private int mSurfaceviewBottom = 0;
	
	private static final String TAG = "FullDisplayContainerView";
	
	public FullDisplayContainerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public FullDisplayContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullDisplayContainerView(Context context) {
		super(context);
	}
	
	private LayoutParams getSurfaceviewLayoutParams(int mode, int sfWidth, int sfHeight){
		int width = getWidth();
		int height = getHeight();
		LayoutParams params = null;
		// Before the first layout the container is 0 x 0. The surface then gets its own size,
		// centred, or null is returned if that size is zero too; the stored rectangle is left
		// unchanged.
		if((width == 0) || (height == 0)){
			Log.w(TAG, "getSurfaceviewLayoutParams>>>container size is zero.");
			if((sfWidth == 0) || (sfHeight == 0)){
				Log.w(TAG, "getSurfaceviewLayoutParams>>>surface size is zero.");
			}
			else{	//surface size is not zero
				params = new LayoutParams(sfWidth, sfHeight);
				params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
			}
		}
		else {	//container size is not zero
			int viewWidth, viewHeight;
			float vcRatio = (float)width / height;
			// Float division by a zero surface side gives infinity or NaN rather than an
			// exception; the ratio branches below are skipped in that case.
			float scRatio = (float)sfWidth / sfHeight;
			
			switch(mode){
			case RATIO_MODE_PROP_BEST:
				if (sfHeight > 0 && sfWidth > 0) {
					// Best fit: a container wider than the surface matches heights, otherwise
					// widths. A 640 x 480 surface in a 1280 x 720 container becomes 960 x 720, at
					// left 160 and top 0.
					if (vcRatio > scRatio) {
						viewWidth = (int) (height * scRatio);
						viewHeight = height;
					} else {
						viewHeight = (int) (width / scRatio);
						viewWidth = width;
					}
				} 
				else {	//surface size is zero
					// An unknown surface size falls back to the largest 4:3 area that fits, e.g.
					// 960 x 720 in a 1280 x 720 container.
					viewWidth = Math.min(height * 4 / 3, width);
					viewHeight = Math.min(width * 3 / 4, height);
				}
				break;
			case RATIO_MODE_PROP_FULL:
				if (sfHeight > 0 && sfWidth > 0) {
					// This is the reverse of best fit, so the surface covers the container and
					// overflows it. The same example becomes 1280 wide and about 960 high, with
					// top near -120.
					if (vcRatio > scRatio) {
						viewHeight = (int) (width / scRatio);
						viewWidth = width;
					} else {
						viewWidth = (int) (height * scRatio);
						viewHeight = height;
					}
				} 
				else {	//surface size is zero
					viewWidth = Math.min(height * 4 / 3, width);
					viewHeight = Math.min(width * 3 / 4, height);
				}
				break;
			case RATIO_MODE_PROP_FILL:
				viewWidth = width;
				viewHeight = height;
				break;
			default:	
				viewWidth = Math.min(height * 4 / 3, width);
				viewHeight = Math.min(width * 3 / 4, height);
				break;
			}
			Log.i(TAG, "getSurfaceviewLayoutParams>>>container size:"+width+"x"+height
					+",surface size:"+sfWidth+"x"+sfHeight+",target size:"+viewWidth+"x"+viewHeight);
			setSurfaceviewPosition(width, height, viewWidth, viewHeight);
			params = new LayoutParams(viewWidth, viewHeight);
			params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
		}
		return params;
	}
	
	/**
     * set the position of the render view
     *
     * @param videoWidth
     * @param videoHeigth
     * @param sfWidth
     * @param sfHeight
     */
    private void setSurfaceviewPosition(int videoWidth, int videoHeigth, int sfWidth, int sfHeight) {
        // Integer division rounds toward zero, so with an odd leftover the extra pixel lands on
        // the right or bottom side.
        int left = (videoWidth - sfWidth) / 2;
        mSurfaceviewLeft = left;
        mSurfaceviewTop = (videoHeigth - sfHeight) / 2;
        mSurfaceviewRight = mSurfaceviewLeft + sfWidth;
        mSurfaceviewBottom = mSurfaceviewTop + sfHeight;
	}
    
	/**
     * add the render view into the container layout
     *
     * @param sfView
     * @param ratioMode
     * @param sfWidth
     * @param sfHeight
     */
    public void addSurfaceView(SurfaceView sfView, int ratioMode, int sfWidth, int sfHeight) {
        if (sfView != null) {
        	mSurfaceView = sfView;
        	mRatioMode = ratioMode;
        	mSurfaceWidth = sfWidth;
        	mSurfaceHeight = sfHeight;
        	LayoutParams params = getSurfaceviewLayoutParams(ratioMode, sfWidth, sfHeight);
    		// Null arises only when both the container and surface sizes are zero. The view is
    		// then added with default parameters until a layout pass resizes it.
    		if(params != null){
    			addView(mSurfaceView, params);
    		}
    		else{
    			addView(mSurfaceView);
    		}
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
    		int bottom) {
    	// After the superclass has placed its children, the surface is recomputed and moved to the
    	// stored rectangle, which overrides where RelativeLayout put it.
    	super.onLayout(changed, left, top, right, bottom);
    	Log.i(TAG, "onLayout>>>"+getWidth()+"x"+getHeight());
        if (mSurfaceView != null) {
        	setRatioModel(mRatioMode, mSurfaceWidth, mSurfaceHeight);
        	Log.i(TAG, "onLayoutt>>>surface left: "+mSurfaceviewLeft+
        			" top:"+mSurfaceviewTop+" right:"+mSurfaceviewRight
        			+" bottom:"+mSurfaceviewBottom);
            mSurfaceView.layout(mSurfaceviewLeft, mSurfaceviewTop, mSurfaceviewRight, mSurfaceviewBottom);
        }
    }
    
    /**
     * remove the render view 
     */
    public void removeSurfaceView() {
        if (mSurfaceView != null) {
            // The stored reference, mode and size are kept, so onLayout still lays out this view
            // afterwards.
            removeView(mSurfaceView);
        }
    }
    
    /**
     * set the ratio mode about render view 
     *
     * @param ratioMode
     * @param screenWidth
     * @param screnHeight
     */
    public void setRatioModel(int ratioMode, int screenWidth, int screnHeight) {
        // This does nothing until addSurfaceView has stored a surface. The values are stored first
        // so that later layout passes reuse them.
        if (mSurfaceView != null) {
        	mRatioMode = ratioMode;
        	mSurfaceWidth = screenWidth;
        	mSurfaceHeight = screnHeight;
        	LayoutParams params = getSurfaceviewLayoutParams(ratioMode, screenWidth, screnHeight);
            if(params != null){
            	mSurfaceView.setLayoutParams(params);
            }
            else{
            	Log.w(TAG, "setRatioModel>>>params is null.");
            }
        }
    }
}
