package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Numeric keyboard of the U disk password screens: keys 0-9 and delete, four digits at most.
 */
public class UDiskNumericKeyboardView extends LinearLayout implements View.OnClickListener {

	public static final int PASSWORD_LENGTH = 4;
	/** Tag of the delete key. */
	public static final String KEY_DELETE = "del";

	private KeyboardListener listener;
	private final StringBuilder input = new StringBuilder();
	private boolean inputEnabled = true;

	public UDiskNumericKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		String[][] rows = { { "1", "2", "3" }, { "4", "5", "6" }, { "7", "8", "9" }, { "", "0", KEY_DELETE } };
		for (String[] row : rows) {
			LinearLayout line = new LinearLayout(context);
			line.setOrientation(HORIZONTAL);
			for (String key : row) {
				Button b = new Button(context);
				b.setText(KEY_DELETE.equals(key) ? "←" : key);
				b.setTag(key);
				b.setEnabled(key.length() > 0);
				b.setOnClickListener(this);
				line.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setKeyboardListener(KeyboardListener listener) {
		this.listener = listener;
	}

	public void setInputEnabled(boolean enabled) {
		this.inputEnabled = enabled;
	}

	/** Clears the digits typed so far. */
	public void reset() {
		input.setLength(0);
	}

	@Override
	public void onClick(View v) {
		String key = (String) v.getTag();
		if (!inputEnabled || key == null || key.length() == 0) {
			return;
		}
		int number = -1;
		if (KEY_DELETE.equals(key)) {
			if (input.length() == 0) {
				return;
			}
			input.setLength(input.length() - 1);
		} else {
			if (input.length() >= PASSWORD_LENGTH) {
				return;
			}
			number = Integer.parseInt(key);
			input.append(key);
		}
		if (listener != null) {
			listener.onKeyPressed(this, number, input.toString(), input.length() == PASSWORD_LENGTH);
		}
	}
}
