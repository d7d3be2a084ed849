package com.solletia.player.activity.udisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.UDiskNumericKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

	private static void type(PasswordActivity activity, String digits) {
		UDiskNumericKeyboardView keyboard = (UDiskNumericKeyboardView) activity.findViewById(R.id.numeric_keyboard);
		for (char c : digits.toCharArray()) {
			keyboard.findViewWithTag(String.valueOf(c)).performClick();
		}
	}

	private static String text(PasswordActivity activity, int id) {
		return String.valueOf(((TextView) activity.findViewById(id)).getText());
	}

	@Test
	public void passwordIsSetTwiceAMismatchIsRefusedAndTheMatchIsReturned() {
		PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		assertEquals(activity.getString(R.string.password_input_hint), text(activity, R.id.password_hint));

		type(activity, "1234");
		// the last digit shows plain, the others masked; input waits for the confirm step
		assertEquals("4", text(activity, R.id.password_digit4));
		assertEquals(activity.getString(R.string.password_mask), text(activity, R.id.password_digit1));
		type(activity, "9");
		assertEquals("4", text(activity, R.id.password_digit4));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(activity.getString(R.string.password_confirm_hint), text(activity, R.id.password_hint));
		assertEquals("", text(activity, R.id.password_digit1));

		// a different second entry is refused and the boxes are cleared
		type(activity, "1243");
		assertEquals(activity.getString(R.string.password_mismatch), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(activity, R.id.password_digit4));
		assertFalse(activity.isFinishing());

		// the same password confirms it: the dialog's button hands it back to the caller
		type(activity, "1234");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.password_set_success),
				String.valueOf(((TextView) dialog.findViewById(R.id.dialog_message)).getText()));
		dialog.findViewById(R.id.dialog_button_first).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(2001, shadowOf(activity).getResultCode());
		assertEquals("1234", shadowOf(activity).getResultIntent().getStringExtra("KEY_INPUT_PASSWORD"));
	}
}
