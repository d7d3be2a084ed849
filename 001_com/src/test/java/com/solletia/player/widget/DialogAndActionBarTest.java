package com.solletia.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.solletia.player.widget.dialog.ActionMenu;
import com.solletia.player.widget.dialog.DialogBuilder;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.player.widget.dialog.DialogHelper2;
import com.solletia.player.widget.dialog.EditAction;
import com.solletia.player.widget.dialog.OnMenuDismissListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogAndActionBarTest {

	private Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void click(Dialog dialog, int viewId) {
		dialog.findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A button passes its own id to the listener set after show; true closes the dialog. */
	@Test
	public void dialogHelperButtonCallsBackWithItsIdAndCheckBoxState() {
		Dialog dialog = DialogHelper.show(activity(), "msg", "cancel", 0, "confirm", 1, "no tip", false);
		final List<Integer> got = new ArrayList<Integer>();
		final boolean[] checkedSeen = new boolean[1];
		DialogHelper.setClickListener(new DialogClickListener() {
			@Override
			public boolean onClick(DialogInterface d, int which) {
				got.add(which);
				checkedSeen[0] = DialogHelper.isNoTipChecked();
				return true;
			}
		});
		final boolean[] dismissed = new boolean[1];
		DialogHelper.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				dismissed[0] = true;
			}
		});
		((CheckBox) dialog.findViewById(android.R.id.checkbox)).setChecked(true);
		click(dialog, android.R.id.button2);
		assertEquals(Arrays.asList(1), got);
		assertTrue(checkedSeen[0]);
		assertFalse(dialog.isShowing());
		assertTrue(dismissed[0]);

		// The listener served the closed dialog: the next one, shown with none, only closes.
		Dialog next = DialogHelper.showAlert(activity(), "alert", "ok", 7);
		click(next, android.R.id.button1);
		assertEquals(1, got.size());
		assertFalse(next.isShowing());

		// A listener set before show, returning false, leaves the dialog open.
		DialogHelper.setListener(new DialogClickListener() {
			@Override
			public boolean onClick(DialogInterface d, int which) {
				got.add(which);
				return false;
			}
		});
		Dialog kept = DialogHelper.showConfirmDialog(activity(), "m", "a", 13, "b", 12);
		click(kept, android.R.id.button1);
		assertEquals(Arrays.asList(1, 13), got);
		assertTrue(kept.isShowing());
	}

	/** Button ids set under the left/negative and right/positive names reach the listener. */
	@Test
	public void dialogBuilderAliasesGiveTheClickedButtonsId() {
		final List<Integer> got = new ArrayList<Integer>();
		DialogBuilder builder = new DialogBuilder();
		builder.setMessage("m").setLeftButton("off").setNegativeId(5).setPositiveText("on")
				.setRightButtonId(6).setOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						got.add(which);
					}
				});
		Dialog dialog = DialogHelper2.show(activity(), builder);
		click(dialog, android.R.id.button2);
		assertEquals(Arrays.asList(6), got);
		assertFalse(dialog.isShowing());
	}

	/** Items and mode set under any name show in the bar, and clicks reach the right receiver. */
	@Test
	public void actionBarShowsAliasedConfigAndDispatchesClicks() {
		Activity activity = activity();
		ActionBar bar = new ActionBar(activity, null);
		final List<ListItemData> clicked = new ArrayList<ListItemData>();
		bar.setCallback(new ActionBarCallback() {
			@Override
			public void onActionBarItemClicked(ListItemData data) {
				clicked.add(data);
			}

			@Override
			public boolean onActionBarPrepareIntoEditMode() {
				return false;
			}

			@Override
			public void onActionBarIntoEditMode() {
			}

			@Override
			public void onActionBarQuitEditMode() {
			}
		});
		ActionBarConfig config = new ActionBarConfig();
		config.style = 2;
		config.titleText = "Title";
		config.backItem = new ListItemData(0, 3);
		config.backItem.text = "Back";
		config.nextItem = new ListItemData(1, 4);
		config.nextItem.title = "Next";
		bar.applyConfig(config, false);

		assertEquals(2, config.displayMode);
		assertEquals("Title", config.title);
		assertSame(config.backItem, config.leftItem);
		Button right = bar.getRightButton();
		assertEquals("Next", right.getText().toString());
		right.performClick();
		assertEquals(Arrays.asList(config.nextItem), clicked);

		// A click listener given under either name takes the right button instead.
		final View[] heard = new View[1];
		config.clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				heard[0] = v;
			}
		};
		bar.setConfig(config, false);
		right.performClick();
		assertSame(right, heard[0]);
		assertEquals(1, clicked.size());

		// A later change under another name wins over the value resolved before.
		ListItemData home = new ListItemData(2, 3);
		config.homeItem = home;
		bar.setConfig(config, false);
		assertSame(home, config.leftItem);
	}

	/** An edit panel click reaches the listener under the method name it implements. */
	@Test
	public void actionMenuHandsThePickedActionToTheListener() {
		final List<EditAction> picked = new ArrayList<EditAction>();
		ActionMenu menu = new ActionMenu();
		menu.setListener(new OnMenuDismissListener() {
			@Override
			public void onPopItemClick(EditAction action) {
				picked.add(action);
			}
		});
		EditAction remove = new EditAction(2, "remove", 0);
		EditAction detail = new EditAction(1, "detail", 0);
		android.view.ViewGroup panel = (android.view.ViewGroup) menu.createView(activity(),
				Arrays.asList(detail, remove));
		panel.getChildAt(1).performClick();
		assertEquals(Arrays.asList(remove), picked);

		// A disabled action (state 3) does nothing.
		menu.setItemState(panel, remove, 3, 0, "remove", -1, null);
		panel.getChildAt(1).performClick();
		assertEquals(1, picked.size());
	}
}
