package com.galmeto.meshow.main.mynamecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.galmeto.meshow.model.CityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CitySetterTest {

	@Test
	public void provincesListSortedWithTheirCitiesAndAPickedCityIsReturned() {
		CitySetter activity = Robolectric.buildActivity(CitySetter.class).setup().get();
		ExpandableListView list = activity.getExpandableListView();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// kktv/city.dat: provinces (parent_id 0) sorted by id, cities under their province
		assertTrue(adapter.getGroupCount() > 1);
		CityInfo first = (CityInfo) adapter.getGroup(0);
		assertEquals("北京", first.getName());
		for (int g = 1; g < adapter.getGroupCount(); g++) {
			assertTrue(((CityInfo) adapter.getGroup(g - 1)).getId() < ((CityInfo) adapter.getGroup(g)).getId());
		}
		int hebei = -1;
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			if ("河北".equals(((CityInfo) adapter.getGroup(g)).getName())) {
				hebei = g;
			}
		}
		assertEquals(3, adapter.getChildrenCount(hebei));

		View row = adapter.getChildView(hebei, 1, false, null, list);
		activity.onChildClick(list, row, hebei, 1, adapter.getChildId(hebei, 1));

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		CityInfo city = (CityInfo) result.getSerializableExtra("cityId");
		assertEquals("唐山", city.getName());
		assertEquals(((CityInfo) adapter.getGroup(hebei)).getId(), city.getParentId());
	}
}
