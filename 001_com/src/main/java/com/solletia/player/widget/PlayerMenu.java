/*
 * Draws a player control made of concentric rings centred on a bottom corner of the view, and
 * routes touches to them. onMeasure derives every ring radius and width from the view size and
 * hands them to the style ring, media buttons, arrows and volume buttons, which onDraw then paints
 * from outermost to innermost over a background ring and disc. setPlayState and setVolumeLevel
 * swap icons on existing items and redraw. setDirection moves the centre between the right and
 * left corner and asks for a new layout so the geometry is recomputed.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.solletia.player.R;
import com.solletia.player.core.log.Logger;

public class PlayerMenu extends View {

	private MenuStyle style = new MenuStyle(this);

	private MenuButtonGroup buttons = new MenuButtonGroup(this);

	private ArrowMenu arrows = new ArrowMenu(this);

	private MenuButtonGroup volumeButtons = new MenuButtonGroup(this);

	/**
	 * Selects the corner used as the centre: 1 is bottom-right, 0 is bottom-left; any other value
	 * leaves the centre at (0,0).
	 */
	private int direction = 1;

	private Paint paint;

	private float radius;

	private RectF bounds = new RectF();

	private int ringColor = 0x7F333333;

	private Drawable indicatorNormal = getResources().getDrawable(
			R.drawable.ic_indicator_normal);
	private Drawable indicatorPressed = getResources().getDrawable(
			R.drawable.ic_indicator_pressed);

	private Drawable volMute = getResources().getDrawable(R.drawable.ic_vol_mute);
	private Drawable volMin = getResources().getDrawable(R.drawable.ic_vol_min);
	private Drawable volMiddle = getResources().getDrawable(R.drawable.ic_vol_middle);
	private Drawable volMax = getResources().getDrawable(R.drawable.ic_vol_max);

	private Drawable play = getResources().getDrawable(R.drawable.ic_play);
	private Drawable pause = getResources().getDrawable(R.drawable.ic_pause);

	private Drawable next = getResources().getDrawable(R.drawable.ic_next);

	private Drawable prev = getResources().getDrawable(R.drawable.ic_prev);

	private Drawable volArrowNormal = getResources().getDrawable(
			R.drawable.ic_vol_arrow_normal);
	private Drawable volArrowPressed = getResources().getDrawable(
			R.drawable.ic_vol_arrow_pressed);

	private int defaultMode = 0;

	private int playState = 1;

	/**
	 * Pixel size given to every media and volume icon in setupItems; the constructor lowers it on
	 * low and medium density screens.
	 */
	private int buttonSize = 60;
	private int margin = 10;
	/**
	 * These ring sizes are only starting values; onMeasure overwrites all of them from the
	 * measured radius.
	 */
	private int gap = 30;
	private int itemSize = 30;
	private int segmentSize = 120;
	private int arrowSize = 110;

	public PlayerMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

		Logger.log("MEM", "PlayerMenu constructor");

		Logger.log("memory", "playMenu create");

		paint = new Paint();
		paint.setAntiAlias(true);
		
		DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
		
		// Only exact low and medium densities are matched; every other density keeps the default
		// of 60.
		if (outMetrics.densityDpi == DisplayMetrics.DENSITY_LOW)
		{
			buttonSize = 30;
		} else if (outMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
		{
			buttonSize = 38;
		}

		// Must run after buttonSize is chosen, since setupItems sizes the icons from it.
		setupItems();

	}

	private void setupItems() {
		Rect bounds = new Rect(0, 0, buttonSize, buttonSize);
		volMute.setBounds(bounds);
		volMin.setBounds(bounds);
		volMiddle.setBounds(bounds);
		volMax.setBounds(bounds);
		play.setBounds(bounds);
		pause.setBounds(bounds);
		next.setBounds(bounds);
		prev.setBounds(bounds);

		style.setPrimaryColor(0xFF3F86F5);
		style.setSecondaryColor(0xFF595959);
		style.setTertiaryColor(0xFF808080);

		style.setDrawables(indicatorNormal, indicatorPressed);

		// volume arrows
		arrows.setColor(0x7F000000);
		arrows.setDrawables(volArrowNormal, volArrowPressed);

		// volume
		volumeButtons.setColors(0x99707070, 0x7F3F86F5);
		volumeButtons.setSelectable(false);
		// The volume group starts with the mute icon; setVolumeLevel later replaces that icon in
		// place.
		volumeButtons.addItem(new MenuItem2(3, volMute));
		volumeButtons.setStartAngle(90.0F);

		// media buttons
		buttons.addItem(new MenuItem2(1, prev));
		buttons.addItem(new MenuItem2(0, play));
		buttons.addItem(new MenuItem2(2, next));
		// Items are added in display order: previous, play, next.
		buttons.setColors(-1, 0x7F3F86F5);

	}

	/**
	 * @return the style
	 */
	public MenuStyle getStyle() {
		return style;
	}

	public void setPlayState(int state) {
		// Item 0 is the play/pause item created in setupItems; its icon is swapped rather than the
		// item replaced.
		MenuItem2 item = buttons.getItem(0);
		playState = state;
		// Values other than 1 and 0 are still stored in playState but change no icon and trigger
		// no redraw.
		if (state == 1) {
			// replace with pause drawable
			item.setIcon(pause);
			invalidate();
		} else if (state == 0) {
			// replace with play drawable
			item.setIcon(play);
			invalidate();
		}

	}

	/**
	 * @return the buttons
	 */
	public MenuButtonGroup getButtons() {
		return buttons;
	}

	public void setDirection(int direction) {

		this.direction = direction;
		style.setDirection(direction);
		buttons.setDirection(direction);
		arrows.setDirection(direction);
		volumeButtons.setDirection(direction);

		// The ring geometry is only computed in onMeasure, so a layout pass is needed for the new
		// centre to take effect.
		this.requestLayout();
	}

	/**
	 * @return the arrows
	 */
	public ArrowMenu getArrows() {
		return arrows;
	}

	/**
	 * @param level
	 *            0 - mute; 1 - min; 2 - middle; 3 - max
	 */
	public void setVolumeLevel(int level) {
		// Levels outside 0 to 3 keep the current icon, though the view is still invalidated.
		MenuItem2 item = volumeButtons.getItem(3);
		switch (level) {
		case 0:
			item.setIcon(volMute);
			break;
		case 1:
			item.setIcon(volMin);
			break;
		case 2:
			item.setIcon(volMiddle);
			break;
		case 3:
			item.setIcon(volMax);
			break;
		}
		invalidate();
	}

	public MenuButtonGroup getVolumeButtons() {
		return volumeButtons;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Skips drawing until onMeasure has set non-empty bounds.
		if (bounds.width() <= 0 || bounds.height() <= 0)
			return;

		// Draw ring
		paint.setStyle(Paint.Style.STROKE);
		// With itemSize 21 the background ring is 42 wide, centred at radius minus margin minus
		// half an item (290 − 7 − 10 = 273 in the onMeasure example).
		paint.setStrokeWidth(itemSize * 2.0F);

		float[][] point = new float[2][2];
		if (direction == 1) {
			point[0][0] = bounds.right; // center x
			point[0][1] = bounds.bottom; // center y
		} else if (direction == 0) {
			point[0][0] = bounds.left; // center x
			point[0][1] = bounds.bottom; // center y
		}

		paint.setColor(ringColor);
		canvas.drawCircle(point[0][0], point[0][1], radius - margin - itemSize
				/ 2, paint);

		paint.setStyle(Paint.Style.FILL);
		// Filled disc out to the media buttons' radius (241 in the onMeasure example), so the
		// buttons sit on a solid background.
		canvas.drawCircle(point[0][0], point[0][1], radius - margin - itemSize
				- gap, paint);

		// Draw style ring
		style.draw(canvas);

		// Draw media menu
		buttons.draw(canvas);

		// Draw arrows
		arrows.draw(canvas);

		// Draw volume buttons
		volumeButtons.draw(canvas);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		Logger.log("TEST", "PlayerMenu onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// set the dimensions

		int w = getMeasuredWidth();
		// These are the sizes from this measure; nothing is set up while either is 0.
		int h = getMeasuredHeight();
		
		Logger.d("TEST", "PlayerMenu onMeasure w:" + w + " h :" + h);

		if (w > 0  && h > 0)
		{
			bounds.set(0, 0, w, h);
	
			// The radius is the shorter side less 10, so the rings fit whether the view is wide or
			// tall.
			radius = bounds.width() > bounds
					.height() ? bounds.height() : bounds.width();
			radius -= 10;
			// The cast applies to radius before the division, so this is integer division; e.g.
			// 400×300 gives radius 290, margin 7, gap and itemSize 21, segmentSize 84, arrowSize
			// 77.
			margin = (int) radius / 41;
			gap = margin * 3;
			itemSize = margin * 3;
	
			segmentSize = margin * 12;
			arrowSize = margin * 11;
	
			float[][] point = new float[2][2];
	
			if (direction == 1) {
				point[0][0] = bounds.right; // center x
				point[0][1] = bounds.bottom; // center y
			} else if (direction == 0) {
				point[0][0] = bounds.left; // center x
				point[0][1] = bounds.bottom; // center y
			}
	
			// style ring
			style.setGeometry(point[0][0], point[0][1], radius - margin, itemSize);
	
			// media buttons size
			buttons.setGeometry(point[0][0], point[0][1], radius - (margin + itemSize + gap),
					segmentSize);
	
			// arrows
			arrows.setGeometry(point[0][0], point[0][1], radius
					- (margin + itemSize + segmentSize + gap), arrowSize);
	
			// volume
			volumeButtons.setGeometry(point[0][0], point[0][1], radius
					- (margin + itemSize + segmentSize + arrowSize + gap),
					radius - (margin + itemSize + segmentSize + arrowSize + gap));
	
			int hw = itemSize + 20;
			indicatorNormal.setBounds(0, 0, hw, hw);
			indicatorPressed.setBounds(0, 0, hw, hw);
	
			// arrowSize is margin × 11 and falls to 0 when radius is under 41, in which case the
			// arrow drawables keep their previous bounds.
			if (arrowSize > 0) {
				volArrowNormal.setBounds(0, 0, arrowSize * 2 / 3,
						arrowSize * 2 / 3);
				volArrowPressed.setBounds(0, 0, arrowSize * 2 / 3,
						arrowSize * 2 / 3);
			}
		}
	}

	/**
	 * Holds the part that accepted the ACTION_DOWN, so it keeps receiving the gesture even when
	 * the finger leaves its area.
	 */
	private View.OnTouchListener touchListener = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.log("PlayerMenu2", "onTouch");

		boolean result = false;

		// the part that accepted the touch receives the rest of the gesture
		if (touchListener != null) {
			touchListener.onTouch(this, event);
			// The capture is released on the gesture's final event, after the part has seen it, so
			// the next gesture is hit-tested afresh.
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL)
				touchListener = null;

			result = super.onTouchEvent(event);

		} else if (style.onTouch(this, event)) {
			touchListener = style;
			result = true;
		} else if (buttons.onTouch(this, event)) {
			touchListener = buttons;
			result = true;
		} else if (arrows.onTouch(this, event)) {
			touchListener = arrows;
			result = true;
		} else if (volumeButtons.onTouch(this, event)) {
			touchListener = volumeButtons;
			result = true;
		} else {
			result = super.onTouchEvent(event);
		}

		return result;
	}
}
