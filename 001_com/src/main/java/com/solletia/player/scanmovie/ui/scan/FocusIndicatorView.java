package com.solletia.player.scanmovie.ui.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The focus frame drawn over the preview: white while focusing, green once focused.
 */
public class FocusIndicatorView extends View {

	static final int STATE_IDLE = 0;
	static final int STATE_FOCUSING = 1;
	static final int STATE_FOCUSED = 2;

	int state = STATE_IDLE;
	private final Paint paint = new Paint();

	public FocusIndicatorView(Context context) {
		this(context, null);
	}

	public FocusIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	/** sets the frame up hidden, before the first focus */
	public void initIndicator() {
		state = STATE_IDLE;
		setVisibility(View.GONE);
	}

	public void startFocusing() {
		state = STATE_FOCUSING;
		invalidate();
	}

	public void focusSucceeded() {
		state = STATE_FOCUSED;
		invalidate();
	}

	public void reset() {
		state = STATE_IDLE;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (state == STATE_IDLE) {
			return;
		}
		paint.setColor(state == STATE_FOCUSED ? Color.GREEN : Color.WHITE);
		float w = paint.getStrokeWidth() / 2;
		canvas.drawRect(w, w, getWidth() - w, getHeight() - w, paint);
	}
}
