/*
 * Asks for a password twice on a numeric keyboard, shown in four digit views, and returns it to
 * the caller once both entries match. The first full entry is stored and input is locked for one
 * second; the handler then switches the hint, resets the keyboard and clears the digits for the
 * confirming entry. A matching second entry opens a dialog whose action returns the password with
 * result code 2001, and a mismatch clears only the second entry.
 */
package com.solletia.player.activity.udisk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.core.udisk.viewholder.DialogHolder;
import com.solletia.player.core.udisk.viewholder.DialogListener;
import com.solletia.player.res.IdRes;
import com.solletia.player.res.LayoutIds;
import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.KeyboardListener;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.UDiskNumericKeyboardView;

public class PasswordActivity extends UDiskBaseActivity 
		implements DialogListener, KeyboardListener {

	private TextView hintView, digitView1, digitView2, digitView3, digitView4;

	private TextView digitViews[] = null; // refer to digitView1~4
	
	UDiskNumericKeyboardView keyboard;
	

	private String password = null;
	
	/**
	 * Posted once, with a one-second delay, after the first full entry, so the keyboard is
	 * re-enabled only after that entry has stayed on screen for the second.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateHint(true);
			keyboard.reset();
			clearDigits();
			keyboard.setInputEnabled(true);
		}

	};
	
	final void clearDigits() {
		for(int i = 0; i < digitViews.length; i++) {
			digitViews[i].setText("");
		}
	}
	
	private void bindViews(Activity activity) {
		hintView = (TextView) activity.findViewById(IdRes.password_hint);
		digitView1 = (TextView) activity.findViewById(IdRes.password_digit1);
		digitView2 = (TextView) activity.findViewById(IdRes.password_digit2);
		digitView3 = (TextView) activity.findViewById(IdRes.password_digit3);
		digitView4 = (TextView) activity.findViewById(IdRes.password_digit4);
		digitViews = new TextView[] { digitView1, digitView2, digitView3, digitView4 };
		keyboard = (UDiskNumericKeyboardView) activity.findViewById(IdRes.numeric_keyboard);
	}
	
	private void updateHint(boolean isFirstInputHint) {
		// true selects the confirm hint, which the handler sets for the second entry; false
		// selects the input hint.
		int SC = isFirstInputHint ? StringIds.password_confirm_hint : StringIds.password_input_hint;
		hintView.setText(SC);
	}
	
	/**
	 * Masks every digit but the newest, shows the newest as typed and blanks the next view. For
	 * "123" the loop masks views 0 and 1 (it stops when indexOfDigits reaches length - 1 = 2),
	 * view 2 shows "3" and view 3 is cleared. For an empty array the loop and the if are both
	 * skipped, and only view 0 is cleared.
	 */
	private void updateDigits(char digits[]) {
		int indexOfDigitViews = 0, indexOfDigits = 0;
		for(; indexOfDigitViews < digitViews.length 
				&& indexOfDigits < digits.length - 1;
				indexOfDigitViews++, indexOfDigits++) {
			digitViews[indexOfDigitViews].setText(StringIds.password_mask);
		}
		if(indexOfDigitViews < digitViews.length && indexOfDigits < digits.length) {
			digitViews[indexOfDigitViews].setText(String.valueOf(digits[indexOfDigits]));
			indexOfDigitViews++;
			indexOfDigits++;
		}
		if(indexOfDigitViews < digitViews.length) {
			digitViews[indexOfDigitViews].setText("");
		}
	}
	
	private void setupKeyboard() {
		keyboard.setKeyboardListener(this);
	}
	
	private ActionBarConfig dialogOptions = null;

	@Override
	public ActionBarConfig createActionBarConfig() {
		dialogOptions = new ActionBarConfig();
		dialogOptions.type = 1;
		dialogOptions.title = getString(StringIds.password_title);

		dialogOptions.backItem = new ListItemData(1000, 3);
		dialogOptions.backItem.title = getString(StringIds.back);
		
		dialogOptions.backItem.visible = true;
		return dialogOptions;
	}
	
	/**
	 * Any button of the success dialog hides it and returns the stored password under
	 * KEY_INPUT_PASSWORD with result code 2001.
	 */
	@Override
	public void onDialogAction(DialogHolder holder, int button, Object object) {
		Log.i("PasswordActivity", "onDialogClick>>>");
		holder.hide();
		Intent intent = new Intent();
		intent.putExtra("KEY_INPUT_PASSWORD", password);
		this.setResult(2001, intent);
		this.finish();
	}
	
	@Override
	public void onKeyPressed(UDiskNumericKeyboardView view, int recentInputNumber,
			String newNumber, boolean isReachLength) {

		
		Log.i("PasswordActivity","onInputNumberChanged>>>isReachLength="+isReachLength);
		// The digits are redrawn before the full-entry check, so the first full entry stays
		// visible, last digit included, while input is locked.
		updateDigits(newNumber.toCharArray());
		if(isReachLength) {
			// A null password marks the first full entry. After a mismatch the stored password is
			// kept, so only the confirming entry has to be typed again.
			if (password == null){
				password = newNumber;
				keyboard.setInputEnabled(false);
				this.handler.sendEmptyMessageDelayed(0, 1000);
			}else{
				if (password.equals(newNumber)){
					super.showDialog(StringIds.password_set_success, StringIds.ok, false, this, false);
				}else{
					view.reset();
					clearDigits();
					Toast.makeText(this, StringIds.password_mismatch, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public void onActionBarItemClicked(ListItemData item) {
		// Only an item whose getId() is 1000 closes the screen, and the back item is built
		// with 1000.
		if (item.getId() == 1000) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(LayoutIds.password);
		bindViews(this);
		setupKeyboard();
	}

}
