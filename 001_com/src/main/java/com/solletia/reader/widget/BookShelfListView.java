package com.solletia.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The shelf's list: one row of three books an item, without dividers. */
public class BookShelfListView extends ListView {

	public BookShelfListView(Context context) {
		this(context, null);
	}

	public BookShelfListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
		setDividerHeight(0);
	}
}
