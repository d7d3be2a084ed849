/*
 * Draws expanding, fading rings around a point placed by gravity inside the padded area.
 * startWaves adds one WaveRing while fewer than waveCount exist and posts a delayed message to
 * WaveHandler after waveDuration times intervalFactor; onDraw draws every running ring, keeps
 * invalidating while any runs, and drops finished ones. Attributes set the center offset, radii,
 * ring count, duration, spacing factor, color and gravity.
 */
package com.solletia.player.widget.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;

import com.solletia.player.activity.StyleableIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态水波
 */
public class WavinessView extends View {
	
	private final String tag = "WavinessView";

	private int centerX, centerY;
	private float minRadius, radiusRange;

	private int waveCount; // 水波数量
	private long waveDuration; // 水波动画的时间
	private Interpolator interpolator;
	private float intervalFactor;

	private Paint wavePaint;


	private int gravity;
	/**
	 * Shared by all instances and reset on each draw, so no rectangles are allocated per frame.
	 */
	private static Rect boundsRect = new Rect();
	private static Rect gravityRect = new Rect();

	private List<WaveRing> waves;
	private final int refreshWhat = 1;
	private Handler animHandler;

	public WavinessView(Context context) {
		this(context, null);
	}

	public WavinessView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WavinessView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray d = context.obtainStyledAttributes(attrs,
				StyleableIds.wavinessView, 0, 0);
		this.centerX = d.getDimensionPixelOffset(1, 0);
		this.centerY = d.getDimensionPixelOffset(2, 0);
		this.minRadius = d.getDimensionPixelOffset(4, 0);
		this.radiusRange = d.getDimensionPixelOffset(3, 0);
		this.waveCount = d.getInt(6, 3);
		this.waveDuration = d.getInt(7, 1000);
		this.intervalFactor = d.getFloat(8, 1.0f);
		int color = d.getColor(5, -1);
		this.gravity = d.getInt(0, Gravity.LEFT);
		d.recycle();

		wavePaint = new Paint();
		wavePaint.setColor(color);
		wavePaint.setAntiAlias(true);
		
		waves = new ArrayList<WaveRing>();
		animHandler = new WaveHandler(this);
	}
	
	/**
	 * Rings beyond waveCount are not added, which caps how many draw at once.
	 */
	private void addWave(){
		if(waves.size()<waveCount){
			WaveRing wave = new WaveRing();
			if(interpolator !=null){
				wave.setInterpolator(interpolator);
			}
			wave.setDuration(waveDuration);
			waves.add(wave);
		}
	}

	public void startWaves(){
		addWave();
		invalidate();
		// With the defaults of 1000 ms and factor 1.0 the message fires after 1000 ms.
		animHandler.sendEmptyMessageDelayed(refreshWhat, (long)(waveDuration*intervalFactor));
	}
	
	/**
	 * Cancels pending messages only; rings already running finish their animation.
	 */
	public void stopWaves(){
		animHandler.removeMessages(refreshWhat);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(waves.size() == 0){
			return ;
		}
		
		int sc = canvas.save();

		final int paddingRight = getPaddingRight();
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingBottom = getPaddingBottom();

		boundsRect.set(paddingLeft, paddingTop, getWidth() - paddingRight,
				getHeight() - paddingBottom);
		// A 1x1 box placed by gravity gives the origin point; centerX and centerY are offsets from
		// it.
		Gravity.apply(gravity, 1, 1, boundsRect, gravityRect);
		// Translate the animation placement based on the gravity
		canvas.translate(gravityRect.left, gravityRect.top);
		List<WaveRing> finishList = null;
		
		for (WaveRing wave : waves) {
			
			if(!wave.isRunning()){
				if(finishList == null){
					finishList = new ArrayList<WaveRing>();
				}
				finishList.add(wave);
				continue;
			}
			// Progress is treated as a percentage: with minRadius 20, radiusRange 80 and progress
			// 50, the radius is 60 and the alpha 50 out of 255, so rings fade as they grow.
			float percent = wave.getProgress();
			float radius = minRadius + percent/100 * radiusRange;
			wavePaint.setAlpha((int) (100 - percent));
			canvas.drawCircle(centerX, centerY, radius,wavePaint);
			// Each running ring requests another frame, which keeps the animation going.
			invalidate();
		}
		
		// Finished rings are removed after the loop, since removing inside the for-each would
		// break its iterator.
		if(finishList!=null){
			for(WaveRing wave : finishList){
				waves.remove(wave);
			}
		}

		canvas.restoreToCount(sc);
	}

}
