/*
 * An ImageView that plays a 1.5-second fade, shrink and move effect, then hides itself and drops
 * its bitmap. setupTargetAnimation must run before executeAnimation, which does nothing until a
 * set has been built. Each setup builds a new set with a new translation but reuses the alpha and
 * scale animations made once in init. The view listens to its own set, turning visible at the
 * start and gone at the end.
 */
package com.solletia.player.tuitui.spyhole.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.solletia.player.utils.Log;

public class CaptureFrameView extends ImageView implements
		Animation.AnimationListener {
	private static final String TAG = "CaptureFrameView";

	private AnimationSet mAnimSet = null;
	private Animation myAnimAlpha;
	private Animation myAnimScale;
	private Animation myAnimTranslate;

	public CaptureFrameView(Context context) {
		super(context);
		init();
	}

	public CaptureFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CaptureFrameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Fades from fully opaque to 0.2 opacity.
		myAnimAlpha = new AlphaAnimation(1, 0.2f);

        // Shrinks both axes to a tenth, with the pivot at 0 of the parent's size, i.e. its
        // top-left corner.
        myAnimScale = new ScaleAnimation(1, 0.1f, 1, 0.1f, 
        		Animation.RELATIVE_TO_PARENT, 0.0f, 
        		Animation.RELATIVE_TO_PARENT, 0.0f);
	}
	
	public void executeAnimation() {
		if(mAnimSet != null) {
			super.startAnimation(mAnimSet);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clearing the bitmap means the hidden view no longer holds the captured image.
		super.setImageBitmap(null);
		super.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		super.setVisibility(View.VISIBLE);
	}
	
	public void setupTargetAnimation(float deltaX, float deltaY, 
			float captureWidth, float captureHeight) {
		Log.i(TAG, "setupTargetAnimation>>>positionX=" + deltaX
				+ ",positionY=" + deltaY);
		// Moves deltaX, deltaY pixels from the view's own position; captureWidth and captureHeight
		// do not affect the animation.
		myAnimTranslate = new TranslateAnimation(
				0.0f, deltaX, 
				0.0f, deltaY);
        // false lets each child keep its own interpolator, while setDuration on the set gives all
        // three the same 1500 ms.
        mAnimSet = new AnimationSet(false);
        mAnimSet.addAnimation(myAnimAlpha);
        mAnimSet.addAnimation(myAnimScale);
        mAnimSet.addAnimation(myAnimTranslate);
        mAnimSet.setDuration(1500);
        // Registering this view makes onAnimationStart and onAnimationEnd fire for the whole set.
        mAnimSet.setAnimationListener(this);
	}
}
