package com.solletia.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.res.DrawableIds;
import com.solletia.player.res.StringIds;

/**
 * Entry of the U disk home page for one kind of file: icon, name and file count.
 * Types: 10 apps, 11 videos, 12 music, 13 photos, 14 others.
 */
public class UDiskTypeView extends LinearLayout {

	private static final int[] ICONS = { DrawableIds.ICON_APP, DrawableIds.ICON_VIDEO, DrawableIds.ICON_MUSIC,
			DrawableIds.ICON_PHOTO, DrawableIds.dmb_info };
	private static final int[] LABELS = { StringIds.storage_level1_label, StringIds.storage_level2_label,
			StringIds.storage_level3_label, StringIds.storage_level4_label, StringIds.storage_level5_label };

	private final ImageView iconView;
	private final TextView nameView;
	private final TextView countView;
	private int type;

	public UDiskTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		iconView = new ImageView(context);
		nameView = new TextView(context);
		// the theme's text colour: light on the main screen's black ground
		TypedArray colors = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
		nameView.setTextColor(colors.getColorStateList(0));
		colors.recycle();
		countView = new TextView(context);
		countView.setTextColor(0xFF777777);
		countView.setPadding(12, 0, 0, 0);
		addView(iconView);
		addView(nameView);
		addView(countView);
	}

	public void setType(int type) {
		this.type = type;
		int i = type - 10;
		if (i >= 0 && i < ICONS.length) {
			iconView.setImageResource(ICONS[i]);
			nameView.setText(LABELS[i]);
		}
	}

	public int getType() {
		return type;
	}

	public void setFileCount(int count) {
		countView.setText(String.valueOf(count));
	}
}
