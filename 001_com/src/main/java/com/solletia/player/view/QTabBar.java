package com.solletia.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签栏: tabs side by side, the selected one marked by its colours, background and a line under
 * it (the indicator). A tab's position is its index in the order it was added.
 */
public class QTabBar extends LinearLayout implements View.OnClickListener {

	public interface OnTabClickedListener {
		void onClick(QTab tab);
	}

	private final List<QTab> tabs = new ArrayList<QTab>();
	private final Paint indicatorPaint = new Paint();
	private int indicatorHeight = 4;
	private int selected = -1;
	private OnTabClickedListener listener;

	public QTabBar(Context context) {
		this(context, null);
	}

	public QTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		indicatorPaint.setColor(0xffa8bddc);
	}

	public QTab newTab() {
		return new QTab(getContext());
	}

	public void addTab(QTab tab) {
		tab.position = tabs.size();
		tabs.add(tab);
		tab.setOnClickListener(this);
		addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		tab.refresh(false);
	}

	public void hideTab(QTab tab) {
		tab.setVisibility(View.GONE);
	}

	public void showTab(QTab tab) {
		tab.setVisibility(View.VISIBLE);
	}

	/** A disabled tab takes no clicks. */
	public void setTabEnable(QTab tab, boolean enable) {
		tab.setEnabled(enable);
		tab.setClickable(enable);
	}

	public void setTabTextNormalColor(QTab tab, int color) {
		tab.colorNormal = color;
		tab.refresh(tab.position == selected);
	}

	public void setIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	public void setIndicatorColor(int color) {
		indicatorPaint.setColor(color);
		invalidate();
	}

	public void setOnTabClickedListener(OnTabClickedListener listener) {
		this.listener = listener;
	}

	public int getSelectedPosition() {
		return selected;
	}

	/** 选中第 position 个标签; a tab that is not selectable is left as it is */
	public void setSelectedTab(int position) {
		if (position < 0 || position >= tabs.size() || !tabs.get(position).selectable) {
			return;
		}
		selected = position;
		for (QTab t : tabs) {
			t.refresh(t.position == position);
		}
		invalidate();
	}

	@Override
	public void onClick(View v) {
		QTab tab = (QTab) v;
		setSelectedTab(tab.position);
		if (listener != null) {
			listener.onClick(tab);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (selected >= 0 && indicatorHeight > 0) {
			View v = tabs.get(selected);
			if (v.getVisibility() == View.VISIBLE) {
				canvas.drawRect(v.getLeft(), getHeight() - indicatorHeight, v.getRight(), getHeight(), indicatorPaint);
			}
		}
	}

	/** 一个标签: show mode 0 is the icon over the text, 1 the text alone */
	public static class QTab extends LinearLayout {
		private final ImageView icon;
		private final TextView text;
		int position;
		boolean selectable = true;
		private int showMode;
		private int iconNormal, iconPressed, iconSelected;
		private int bgNormal, bgSelected;
		private int colorNormal = 0xff9b9b9b, colorSelected = 0xffffffff;

		QTab(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			icon = new ImageView(context);
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			addView(icon);
			addView(text);
		}

		public int getPositon() {
			return position;
		}

		public QTab setShowMode(int mode) {
			showMode = mode;
			icon.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
			return this;
		}

		public QTab setIcon(int normal, int pressed, int selected) {
			iconNormal = normal;
			iconPressed = pressed;
			iconSelected = selected;
			icon.setImageResource(normal);
			return this;
		}

		public QTab setIconPadding(int padding) {
			icon.setPadding(0, padding, 0, 0);
			return this;
		}

		public QTab setText(String s) {
			text.setText(s);
			return this;
		}

		public QTab setTextSize(int size) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			return this;
		}

		public QTab setTextColor(int normal, int selected) {
			colorNormal = normal;
			colorSelected = selected;
			text.setTextColor(normal);
			return this;
		}

		public QTab setNormalBackground(int res) {
			bgNormal = res;
			setBackgroundResource(res);
			return this;
		}

		public QTab setSelectedBackground(int res) {
			bgSelected = res;
			return this;
		}

		public QTab setSelectable(boolean selectable) {
			this.selectable = selectable;
			return this;
		}

		@Override
		public void setPressed(boolean pressed) {
			super.setPressed(pressed);
			if (showMode == 0 && iconPressed != 0 && iconNormal != 0) {
				boolean sel = getParent() instanceof QTabBar && ((QTabBar) getParent()).selected == position;
				icon.setImageResource(pressed ? iconPressed : sel && iconSelected != 0 ? iconSelected : iconNormal);
			}
		}

		void refresh(boolean isSelected) {
			text.setTextColor(isSelected ? colorSelected : colorNormal);
			if (iconNormal != 0) {
				icon.setImageResource(isSelected && iconSelected != 0 ? iconSelected : iconNormal);
			}
			int bg = isSelected && bgSelected != 0 ? bgSelected : bgNormal;
			if (bg != 0) {
				setBackgroundResource(bg);
			} else {
				setBackgroundDrawable(null);
			}
		}
	}
}
