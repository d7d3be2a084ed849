package com.solletia.player.widget;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionPopupMenuTest {

	@Test
	public void builtItemsReportTheirClicks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActionPopupMenu menu = new ActionPopupMenu(activity);
		List<ActionItem> items = new ArrayList<ActionItem>();
		for (String label : new String[] { "删除", "分享" }) {
			ActionItem item = new ActionItem();
			item.iconRes = android.R.drawable.ic_menu_delete;
			item.label = label;
			items.add(item);
		}
		final ActionItem[] selected = new ActionItem[1];
		menu.setItemListener(new ActionItemListener() {
			public void onItemSelected(ActionPopupMenu m, ActionItem item) {
				selected[0] = item;
			}
		});
		menu.setItems(items);

		menu.buildItems();

		assertTrue(menu.hasItems());
		((View) items.get(1).view).performClick();
		assertSame(items.get(1), selected[0]);
	}
}
