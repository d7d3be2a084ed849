package com.solletia.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The song title of the music screen: one line that scrolls while the song plays.
 */
public class MusicTitleView extends TextView {

	public MusicTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	public void setTitleText(String title) {
		setText(title);
	}

	public void startScroll() {
		setSelected(true);
	}

	public void stopScroll() {
		setSelected(false);
	}
}
