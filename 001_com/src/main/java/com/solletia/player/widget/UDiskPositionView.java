package com.solletia.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.res.DrawableIds;

/**
 * One entry of the U disk position bar: an optional left icon and a name, with a tag.
 */
public class UDiskPositionView extends LinearLayout {

	private final TextView textView;
	private ImageView leftIcon;
	private final String positionTag;

	public UDiskPositionView(Context context, String text, boolean showLeftIcon, String positionTag) {
		super(context);
		this.positionTag = positionTag;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		if (showLeftIcon) {
			leftIcon = new ImageView(context);
			leftIcon.setImageResource(DrawableIds.dmb_directory);
			addView(leftIcon);
		}
		textView = new TextView(context);
		textView.setText(text);
		// the theme's text colour: light on the main screen's black ground
		TypedArray colors = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
		textView.setTextColor(colors.getColorStateList(0));
		colors.recycle();
		textView.setPadding(8, 4, 8, 4);
		addView(textView);
	}

	public String getPositionTag() {
		return positionTag;
	}

	public ImageView getLeftIcon() {
		return leftIcon;
	}

	public CharSequence getText() {
		return textView.getText();
	}
}
