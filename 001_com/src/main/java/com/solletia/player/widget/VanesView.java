package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.widget.adapter.data.VaneItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 风向标: one line a vane (a keyword or a site); a click hands the vane to the input listener.
 * A shake shows the vanes in a new order.
 */
public class VanesView extends LinearLayout implements View.OnClickListener {

	private final List<VaneItem> vanes = new ArrayList<VaneItem>();
	private final Random random = new Random();
	private VanesInputListener inputListener;
	private boolean shaking = false;

	public VanesView(Context context) {
		this(context, null);
	}

	public VanesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setInputListener(VanesInputListener listener) {
		this.inputListener = listener;
	}

	public void setVanes(List<VaneItem> list) {
		vanes.clear();
		vanes.addAll(list);
		showVanes();
	}

	/** 广告风向标: added after the vanes shown */
	public void appendVanes(List<VaneItem> list) {
		vanes.addAll(list);
		showVanes();
	}

	public void setShaking(boolean shaking) {
		if (shaking && !this.shaking) {
			Collections.shuffle(vanes, random);
			showVanes();
		}
		this.shaking = shaking;
	}

	public void release() {
		vanes.clear();
		removeAllViews();
	}

	private void showVanes() {
		removeAllViews();
		for (VaneItem item : vanes) {
			TextView text = new TextView(getContext());
			text.setText(item.name);
			text.setTag(item);
			text.setOnClickListener(this);
			addView(text);
		}
	}

	@Override
	public void onClick(View v) {
		if (inputListener != null) {
			inputListener.onVaneClick((VaneItem) v.getTag());
		}
	}
}
