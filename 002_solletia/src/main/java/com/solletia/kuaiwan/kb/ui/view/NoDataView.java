package com.solletia.kuaiwan.kb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.R;

/**
 * Shown in place of an empty list: an icon and a message.
 */
public class NoDataView extends LinearLayout {

	private ImageView icon;
	private TextView msg;

	public NoDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		icon = new ImageView(context);
		msg = new TextView(context);
		msg.setGravity(Gravity.CENTER);
		msg.setText(R.string.no_data);
		addView(icon);
		addView(msg);
		setIconType(0);
	}

	/** 0: nothing found (a game icon), else: nothing to update. */
	public void setIconType(int type) {
		icon.setImageResource(type == 0 ? R.drawable.icon : R.drawable.upgrade);
	}

	public void setMsg(int resId) {
		msg.setText(resId);
	}
}
