/*
 * Plays a full-view color flash: startFlash puts a PaintFrame with a white paint inside a
 * BubbleFrame and gives it an alpha animation, and draw paints that frame after the view's normal
 * content. draw keeps invalidating while the frame is still running; once it ends and
 * removeWhenDone is set, the view removes itself from its parent.
 */
package com.solletia.player.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.solletia.player.utils.Log;

public class FlashView extends View {

	private BubbleFrame frame;
	private boolean removeWhenDone;
	private int paintColor = Color.WHITE ;


	public FlashView(Context context) {
		this(context, null);
	}

	public FlashView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	/**
	 * Stops the current frame and redraws once so the stopped state shows.
	 */
	public void stopFlash() {
		if (frame != null) {
			frame.stop();
			invalidate();
		}
	}

	/**
	 * Showing fades in from 0 to 1 over 900 ms, hiding fades out from 0.8 to 0 over 600 ms, both
	 * slowing toward the end; each call replaces the previous frame.
	 */
	public void startFlash(boolean isShow) {
		Log.v("FlashView", hashCode()+" initFlash isShow:" + isShow);
		float startAlpha = 0, endAlpha = 0;
		DecelerateInterpolator interpolator = null;// 插入器
		long duration;
		if (isShow) {
			startAlpha = 0f;
			endAlpha = 1.0f;
			interpolator = new DecelerateInterpolator();
			duration = 900;
		} else {
			startAlpha = 0.8f;
			endAlpha = 0.0f;
			interpolator = new DecelerateInterpolator();
			duration = 600;
		}

		frame = new BubbleFrame();

		frame.setLevel(0);
		PaintFrame flashFrame = new PaintFrame();
		Paint paint = new Paint();
		paint.setColor(paintColor);
		flashFrame.setPaint(paint);
		Animation flashAnim = new AlphaAnimation(startAlpha, endAlpha);
		flashAnim.setInterpolator(interpolator);
		flashAnim.setDuration(duration);

		frame.setAnimation(flashAnim);
		frame.setContent(flashFrame);
	}

	public void setRemoveWhenDone(boolean removeWhenDone) {
		this.removeWhenDone = removeWhenDone;
	}

	/**
	 * Left empty; all painting happens in draw.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
	}

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (frame != null) {
			boolean drawed = frame.drawFrame(canvas);
			if (drawed) {
				invalidate();
			} else if (removeWhenDone) {
				ViewParent parent = getParent();
				if (parent != null) {
					final ViewGroup vg = (ViewGroup) parent;
					// Removed after the parent's draw pass, which still walks its children.
					vg.post(new Runnable() {
						public void run() {
							vg.removeView(FlashView.this);
						}
					});
				}
			}
		}
    }

}
