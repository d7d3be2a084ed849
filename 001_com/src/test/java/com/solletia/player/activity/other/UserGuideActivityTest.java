package com.solletia.player.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.solletia.player.R;
import com.solletia.player.core.prefs.CloudSpaceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

	@Test
	public void guidePageStartButtonFinishesGuideAndCloses() {
		ActivityController<UserGuideActivity> controller = Robolectric.buildActivity(UserGuideActivity.class).setup();
		UserGuideActivity activity = controller.get();
		ShadowLooper.idleMainLooper();

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertNotNull(pager);
		assertEquals(1, pager.getAdapter().getCount());
		// one page: nothing to indicate between
		assertEquals(View.GONE, activity.findViewById(R.id.indicator).getVisibility());

		View begin = pager.findViewById(R.id.btn_begin_use);
		assertNotNull(begin);
		assertEquals(View.VISIBLE, pager.findViewById(R.id.view_begin_use).getVisibility());
		assertEquals(0, CloudSpaceUtil.getInt(activity, 33));
		assertFalse(activity.isFinishing());

		begin.performClick();

		// the main screen reads 19 under key 33 as "guide finished"
		assertEquals(19, CloudSpaceUtil.getInt(activity, 33));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void afterTheScreenIsRecreatedTheStartButtonStillClosesTheGuide() {
		ActivityController<UserGuideActivity> controller = Robolectric.buildActivity(UserGuideActivity.class).setup();
		controller.recreate();
		UserGuideActivity activity = controller.get();
		ShadowLooper.idleMainLooper();

		activity.findViewById(R.id.btn_begin_use).performClick();

		assertTrue(activity.isFinishing());
	}
}
