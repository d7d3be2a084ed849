package com.solletia.kuaiwan.kb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.solletia.kuaiwan.kb.ui.view.KwFlingGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's menu: settings, about, feedback, exit. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends HallTest {

	@Test
	public void settingsAreStoredAndReloaded() throws Exception {
		menu(startMain(), 0, "Settings");
		ActivityController<KuaiWanSettingActivity> first = Robolectric.buildActivity(KuaiWanSettingActivity.class, DetailTest.next()).setup();
		CheckBox wifiOnly = (CheckBox) first.get().findViewById(R.id.setting_download_only_wifi);
		boolean was = wifiOnly.isChecked();
		wifiOnly.performClick();
		first.pause().stop().destroy();
		KuaiWanSettingActivity again = Robolectric.buildActivity(KuaiWanSettingActivity.class).setup().get();
		assertEquals(!was, ((CheckBox) again.findViewById(R.id.setting_download_only_wifi)).isChecked());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		TabMainActivity main = startMain();
		menu(main, 2, "Feedback");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, DetailTest.next()).setup().get();
		// the two empty boxes tell what each takes
		Screenshot.save(feedback.getWindow().getDecorView(), "kuaiwan-feedback");
		assertEquals("Your QQ or email", ((EditText) feedback.findViewById(R.id.feedback_qq)).getHint().toString());
		assertEquals("Your feedback", ((EditText) feedback.findViewById(R.id.feedback_content)).getHint().toString());
		((EditText) feedback.findViewById(R.id.feedback_qq)).setText("me@example.com");
		feedback.findViewById(R.id.btn_submit).performClick();
		run(500);
		assertEquals("别忘了吼两嗓子哦!", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertEquals(0, server.getFeedbacks().size());

		// a contact that is neither an email nor a QQ number is refused
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("闪退了");
		((EditText) feedback.findViewById(R.id.feedback_qq)).setText("me");
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please enter a valid email or QQ number", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_qq)).setText("me@example.com");
		feedback.findViewById(R.id.btn_submit).performClick();
		run(1000);
		assertTrue(feedback.isFinishing());
		assertEquals(1, server.getFeedbacks().size());
		assertEquals("闪退了", server.getFeedbacks().get(0).getString("content"));

		menu(main, 1, "About");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, DetailTest.next()).setup().get();
		run(100);
		assertTrue(about.findViewById(R.id.btn_ok_about).getHeight() > 0);
		about.findViewById(R.id.btn_ok_about).performClick();
		assertTrue(about.isFinishing());

		menu(main, 3, "Exit");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Help, from the menu's Help item: each page fills the screen, and the last page's button shows whole. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void helpPagesFillTheScreen() throws Exception {
		startMain().onOptionsItemSelected(new RoboMenuItem(2));
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, DetailTest.next()).setup().get();
		KwFlingGallery gallery = (KwFlingGallery) help.findViewById(R.id.shot_img_show_gallery);
		View screen = help.getWindow().getDecorView();
		for (int page = 0; page < 3; page++) {
			View shown = gallery.getSelectedView();
			assertEquals(page, gallery.getSelectedItemPosition());
			assertEquals(0, shown.getLeft());
			assertEquals(screen.getWidth() + "x" + screen.getHeight(), shown.getWidth() + "x" + shown.getHeight());
			if (page < 2) {
				gallery.performItemClick(shown, page, page); // a tap goes on to the next page
				run(1000);
			}
		}
		Screenshot.save(screen, "kuaiwan-help-last");
		View button = gallery.getSelectedView().findViewById(R.id.experience);
		int[] at = new int[2];
		button.getLocationOnScreen(at);
		assertTrue(button.isShown() && at[0] >= 0 && at[1] >= 0);
		assertTrue(at[0] + button.getWidth() <= screen.getWidth() && at[1] + button.getHeight() <= screen.getHeight());
	}

	/** Picks an item of the menu that the menu key opens, which shows the label that it has. */
	private static void menu(TabMainActivity main, int item, String label) {
		GridView grid = ReflectionHelpers.getField(main, "mMenuGrid");
		assertEquals(label, grid.getAdapter().getItem(item));
		grid.performItemClick(null, item, item);
	}
}
