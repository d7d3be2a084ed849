package com.solletia.player.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageContainerFragmentTest {

	/** a tab without pages that notes the steps it is given */
	static class StepTab extends TabPage {
		final List<String> steps = new ArrayList<String>();

		public int getPageCount() {
			return 0;
		}

		public BasePageFragment getPage(int index) {
			return null;
		}

		public void onCreatePage(Context context) {
			steps.add("create");
		}

		public void onResumePage() {
			steps.add("resume");
		}

		public void onPausePage() {
			steps.add("pause");
		}
	}

	@Test
	public void resumingPagesResumesEachTabAndPausingEditModePausesIt() {
		StepTab tab = new StepTab();
		PageContainerFragment container = new PageContainerFragment();
		container.addPages(Collections.<TabPage>singletonList(tab));
		container.onResumePages();
		container.onPauseEditMode();
		assertEquals(Arrays.asList("resume", "pause"), tab.steps);
	}
}
