package com.solletia.player.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 生日选择: a date between the min and max dates; its button tells the ChoiceListener the date as
 * "year-month-day" (month 1-based, e.g. "1990-05-20") and closes.
 */
public class BirthdayPickerDialog extends Dialog implements View.OnClickListener {

	private final TextView headerView;
	private final DatePicker datePicker;
	private final Button button;
	private ChoiceListener listener;

	public BirthdayPickerDialog(Context context, Calendar minDate, Calendar maxDate) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		headerView = new TextView(context);
		layout.addView(headerView);
		datePicker = new DatePicker(context);
		datePicker.setMinDate(minDate.getTimeInMillis());
		datePicker.setMaxDate(maxDate.getTimeInMillis());
		layout.addView(datePicker);
		button = new Button(context);
		button.setOnClickListener(this);
		layout.addView(button);
		setContentView(layout);
	}

	/** Whether the back key closes the dialog. */
	public void setBackEnabled(boolean enabled) {
		setCancelable(enabled);
	}

	public void setListener(ChoiceListener listener) {
		this.listener = listener;
	}

	public void setHeaderTitle(String title) {
		headerView.setText(title);
	}

	public void setButtonText(String text) {
		button.setText(text);
	}

	/** @param month 1-based */
	public void setDate(int year, int month, int day) {
		datePicker.updateDate(year, month - 1, day);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onScrollEnd(String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
					datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
		}
		dismiss();
	}
}
