package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码: nine nodes in three rows, numbered 0-8 row by row; a pattern is the digits of the nodes
 * in the order they were touched. In unlock mode (1) a finished pattern is checked against the set
 * one and the result goes to onVisibilityChanged; in any other mode it is handed on to
 * onSelectionChanged, with whether it has the four nodes a pattern needs.
 */
public class LockPatternView extends View {
	/** 解锁模式 */
	public static final int MODE_UNLOCK = 1;
	/** fewest nodes of a pattern */
	public static final int MIN_NODES = 4;

	private int displayMode = 0;
	private boolean showPath = true;
	private String pattern;
	private LockStateListener listener;

	private final List<LockNode> nodes = new ArrayList<LockNode>();
	private final List<Integer> selection = new ArrayList<Integer>();
	private boolean finished = false;
	private boolean failed = false;
	private float cellSize;
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pathPaint.setStrokeWidth(6f);
		pathPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
	}

	/** @param showPath whether the line between the touched nodes is drawn */
	public void setDisplayMode(int mode, boolean showPath) {
		this.displayMode = mode;
		this.showPath = showPath;
		refreshStates();
	}

	/** the pattern that unlocks in unlock mode */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setLockStateListener(LockStateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// square: three equal rows of three equal cells
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cellSize = Math.min(w, h) / 3f;
		nodes.clear();
		for (int i = 0; i < 9; i++) {
			Point center = new Point((int) (cellSize * (i % 3) + cellSize / 2), (int) (cellSize * (i / 3) + cellSize / 2));
			nodes.add(new LockNode(getResources(), cellSize * 0.6f, center));
		}
		refreshStates();
	}

	private int nodeAt(float x, float y) {
		for (int i = 0; i < nodes.size(); i++) {
			Point c = nodes.get(i).getCenter();
			if (Math.abs(c.x - x) < cellSize * 0.4f && Math.abs(c.y - y) < cellSize * 0.4f) {
				return i;
			}
		}
		return -1;
	}

	/** LockNode states: 0-2 unlock normal/light/fail, 3-5 the same of the setting mode */
	private void refreshStates() {
		int base = displayMode == MODE_UNLOCK ? 0 : 3;
		for (int i = 0; i < nodes.size(); i++) {
			int state = 0;
			if (selection.contains(i)) {
				state = failed ? 2 : 1;
			}
			nodes.get(i).setState(base + state);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selection.clear();
			finished = false;
			failed = false;
			addNode(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			addNode(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_UP:
			if (!finished && !selection.isEmpty()) {
				finished = true;
				finishPattern();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void addNode(float x, float y) {
		int idx = nodeAt(x, y);
		if (idx >= 0 && !selection.contains(idx)) {
			selection.add(idx);
			refreshStates();
		}
	}

	private void finishPattern() {
		StringBuilder drawn = new StringBuilder();
		String[] selected = new String[selection.size()];
		for (int i = 0; i < selection.size(); i++) {
			selected[i] = String.valueOf(selection.get(i));
			drawn.append(selected[i]);
		}
		if (displayMode == MODE_UNLOCK) {
			boolean ok = drawn.toString().equals(pattern);
			failed = !ok;
			refreshStates();
			if (listener != null) {
				listener.onVisibilityChanged(ok);
			}
		} else {
			boolean enough = selection.size() >= MIN_NODES;
			failed = !enough;
			refreshStates();
			if (listener != null) {
				listener.onSelectionChanged(enough, selected);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showPath) {
			for (int i = 1; i < selection.size(); i++) {
				Point a = nodes.get(selection.get(i - 1)).getCenter();
				Point b = nodes.get(selection.get(i)).getCenter();
				canvas.drawLine(a.x, a.y, b.x, b.y, pathPaint);
			}
		}
		for (LockNode node : nodes) {
			node.draw(canvas);
		}
	}
}
