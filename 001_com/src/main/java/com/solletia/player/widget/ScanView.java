package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 雷达扫描动画：rings and a sweeping beam. The callback hears onScanStart when a sweep starts
 * and onScanRepeat each time the beam completes a circle.
 */
public class ScanView extends View {
	/** 一圈的时间 */
	private static final long CIRCLE_MILLIS = 1200L;
	private static final long FRAME_MILLIS = 40L;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ScanCallback scanCallback;
	private boolean scanning;
	private long elapsed;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!scanning) {
				return;
			}
			long before = elapsed / CIRCLE_MILLIS;
			elapsed += FRAME_MILLIS;
			invalidate();
			if (elapsed / CIRCLE_MILLIS > before && scanCallback != null) {
				scanCallback.onScanRepeat();
			}
			if (scanning) {
				postDelayed(this, FRAME_MILLIS);
			}
		}
	};

	public ScanView(Context context) {
		this(context, null);
	}

	public ScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2);
		ringPaint.setColor(Color.argb(200, 0x3c, 0xc8, 0x5a));
		beamPaint.setStrokeWidth(4);
		beamPaint.setColor(Color.argb(230, 0x3c, 0xc8, 0x5a));
	}

	public void setScanCallback(ScanCallback scanCallback) {
		this.scanCallback = scanCallback;
	}

	public void startScan() {
		removeCallbacks(frame);
		scanning = true;
		elapsed = 0;
		if (scanCallback != null) {
			scanCallback.onScanStart();
		}
		postDelayed(frame, FRAME_MILLIS);
	}

	public void stopScan() {
		scanning = false;
		removeCallbacks(frame);
		invalidate();
	}

	public boolean isScanning() {
		return scanning;
	}

	@Override
	protected void onDetachedFromWindow() {
		stopScan();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy) - 2;
		for (int i = 1; i <= 3; i++) {
			canvas.drawCircle(cx, cy, r * i / 3f, ringPaint);
		}
		if (scanning) {
			double angle = 2 * Math.PI * (elapsed % CIRCLE_MILLIS) / CIRCLE_MILLIS;
			canvas.drawLine(cx, cy, (float) (cx + r * Math.cos(angle)), (float) (cy + r * Math.sin(angle)), beamPaint);
		}
	}
}
