/*
 * Runs the two-entry password setup as a page inside the U disk screens. The first full entry is
 * stored, and the keyboard and digits are reset at once. A matching second entry shows a dialog
 * through the navigator, and that dialog's action saves the password with the file manager. It
 * then either tells the callback, when the entry came from the private space, or shows the private
 * space page.
 */
package com.solletia.player.activity.udisk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.core.udisk.viewholder.DialogHolder;
import com.solletia.player.core.udisk.viewholder.DialogListener;
import com.solletia.player.res.IdRes;
import com.solletia.player.res.LayoutIds;
import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.KeyboardListener;
import com.solletia.player.widget.UDiskNumericKeyboardView;

public class PasswordFragment extends PageFragment 
		implements DialogListener, KeyboardListener {

	private TextView hintView, digitView1, digitView2, digitView3, digitView4;

	private TextView digitViews[] = null; // refer to digitView1~4
	
	private UDiskNumericKeyboardView keyboard;
	

	private String password = null;
	private boolean fromPrivateSpace = false;
	
	
	private void bindViews(View activity) {
		hintView = (TextView) activity.findViewById(IdRes.password_hint);
		digitView1 = (TextView) activity.findViewById(IdRes.password_digit1);
		digitView2 = (TextView) activity.findViewById(IdRes.password_digit2);
		digitView3 = (TextView) activity.findViewById(IdRes.password_digit3);
		digitView4 = (TextView) activity.findViewById(IdRes.password_digit4);
		digitViews = new TextView[] { digitView1, digitView2, digitView3, digitView4 };
		keyboard = (UDiskNumericKeyboardView) activity.findViewById(IdRes.numeric_keyboard);
	}
	
	private void updateHint(boolean isFirstInputHint) {
		int SC = isFirstInputHint ? StringIds.password_confirm_hint : StringIds.password_input_hint;
		hintView.setText(SC);
	}
	
	/**
	 * Masks all digits but the newest, shows the newest as typed and blanks the next view. With
	 * "12", view 0 is masked, view 1 shows "2" and view 2 is cleared.
	 */
	private void updateDigits(char digits[]) {
		int indexOfDigitViews = 0, indexOfDigits = 0;
		for (; indexOfDigitViews < digitViews.length 
				&& indexOfDigits < digits.length - 1;
				indexOfDigitViews++, indexOfDigits++) {
			digitViews[indexOfDigitViews].setText(StringIds.password_mask);
		}
		if (indexOfDigitViews < digitViews.length && indexOfDigits < digits.length) {
			digitViews[indexOfDigitViews].setText(String.valueOf(digits[indexOfDigits]));
			indexOfDigitViews++;
			indexOfDigits++;
		}
		if (indexOfDigitViews < digitViews.length) {
			digitViews[indexOfDigitViews].setText("");
		}
	}
	
	private void setupKeyboard() {
		keyboard.setKeyboardListener(this);
	}
	
	private void clearDigits() {
		for (int i = 0; i < digitViews.length; i++) {
			digitViews[i].setText("");
		}
	}
	
	private MessageDialogHost callback = null;	

	/**
	 * The password is saved before either branch, so it is stored whichever way the page moves on.
	 * The callback branch does nothing while callback is null.
	 */
	@Override
	public void onDialogAction(DialogHolder holder, int button, Object object) {
		Log.i("PasswordFragment", "onDialogClick>>>");
		holder.hide();
		getFileManager().savePrivateSpacePassword(password);
		if (fromPrivateSpace){
			if(callback != null){
				callback.onPasswordConfirmed(getPageTag(), fromPrivateSpace);
			}
		}else{
			getNavigator().showPageByTag("PAGE_TAG_PRIVATE_SPACE");
		}
	}
	
	@Override
	public void onKeyPressed(UDiskNumericKeyboardView view, int recentInputNumber,
			String newNumber, boolean isReachLength) {

		Log.i("PasswordFragment","onInputNumberChanged>>>isReachLength="+isReachLength);
		// On a full entry the digits are redrawn only when the two entries match; the first full
		// entry goes straight to the reset, so its last digit is never shown.
		if(isReachLength) {
			// The password stays set after a mismatch, so only the confirming entry has to be
			// retyped.
			if (password == null){
				password = newNumber;
				updateHint(true);
				view.reset();
				clearDigits();
			} else {
				if (password.equals(newNumber)){
					updateDigits(newNumber.toCharArray());
					getNavigator().showMessageDialog(StringIds.password_set_success, StringIds.ok, false, this, false);
				}else{
					view.reset();
					clearDigits();
					Toast.makeText(getActivity(), StringIds.password_mismatch, Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			updateDigits(newNumber.toCharArray());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated without a parent. setupKeyboard must follow bindViews, which
		// assigns keyboard.
		View view = inflater.inflate(LayoutIds.password, null);
		bindViews(view);
		setupKeyboard();
		getNavigator().setMode(14);
		getNavigator().setTitle(StringIds.password_title);
		return view;
	}

	@Override
	protected boolean handleBackPressed() {
		boolean isHandled = false;
		if (getPageTag() != null){
			getNavigator().showPageByTag(getPageTag());
			isHandled = true;			
		}
		return isHandled;
	}
}
