package com.solletia.player.widget.dialog;

/**
 * Told the value a picker dialog was set to ("year-month-day" for BirthdayPickerDialog).
 */
public interface ChoiceListener {
	void onScrollEnd(String result);
}
