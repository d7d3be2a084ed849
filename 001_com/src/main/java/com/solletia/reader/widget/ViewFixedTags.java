package com.solletia.reader.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** Inflates a list row on its own, without a parent. */
public class ViewFixedTags {

	private final Context context;

	public ViewFixedTags(Context context) {
		this.context = context;
	}

	public View inflate(int layoutId) {
		return LayoutInflater.from(context).inflate(layoutId, null);
	}
}
