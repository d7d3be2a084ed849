package com.solletia.player.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.QvodMainActivity;
import com.solletia.player.activity.QvodMainActivityTest;
import com.solletia.player.activity.menu.MenuItem2;
import com.solletia.player.core.api.mapping.result.Anchor;
import com.solletia.player.core.vip.VipManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubs.server.ApiHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		ApiHandlers.register(server);
	}

	@After
	public void stop() {
		VipManager.release();
		server.stop();
	}

	private static FragmentActivity show(BasePageFragment page) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		page.onIntoPage(activity);
		return activity;
	}

	private static void waitFor(ListView list, int count) throws InterruptedException {
		for (int i = 0; i < 250 && list.getAdapter().getCount() != count; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			list.measure(0, 0);
			list.layout(0, 0, 480, 4000);
		}
		assertEquals(count, list.getAdapter().getCount());
	}

	/**
	 * The live module's page lists the anchors, hottest first, a page at a time until the list is
	 * filled; a row opens its anchor's room.
	 */
	@Test
	public void anchorsListedPageByPageAndARowOpensItsRoom() throws Exception {
		BasePageFragment page = new LivePagerAdapter().getPage(0);
		FragmentActivity activity = show(page);
		ListView list = (ListView) activity.findViewById(R.id.live_anchor_list);
		waitFor(list, 5);
		assertEquals("小雨", ((Anchor) list.getAdapter().getItem(0)).nickName);
		assertEquals("星星", ((Anchor) list.getAdapter().getItem(4)).nickName);

		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent room = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.solletia.player.activity.live.GotoLiveRoomActivity", room.getComponent().getClassName());
		Anchor sent = (Anchor) room.getSerializableExtra("anchor");
		assertEquals(1003, sent.id);
		assertEquals(4, sent.siteId);
	}

	private static void idle() {
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	/** From the main screen: the live page's "my attention" opens the followed anchors, whose search finds anchors by name. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myAttentionOpensTheFollowedAnchorsWhoseSearchFindsAnchorsByName() throws Exception {
		ActivityController<QvodMainActivity> c = QvodMainActivityTest.start();
		try {
			QvodMainActivity main = c.get();
			idle();
			// the bar's menu button (its first child) opens the slide menu
			ViewGroup bar = (ViewGroup) main.findViewById(R.id.fragment_page_container_actionbar);
			bar.getChildAt(0).performClick();
			idle();
			ListView menu = (ListView) main.findViewById(R.id.menu_list);
			int pos = 0;
			while (!main.getString(R.string.live).equals(((MenuItem2) menu.getItemAtPosition(pos)).title)) {
				pos++;
			}
			menu.performItemClick(menu.getChildAt(pos), pos, menu.getItemIdAtPosition(pos));
			idle();
			Button right = (Button) bar.findViewById(R.id.actionbar_rightbutton);
			assertEquals(main.getString(R.string.my_attention), right.getText().toString());
			Screenshot.save(main.getWindow().getDecorView(), "live-page");
			right.performClick();
			Intent attention = shadowOf(main).getNextStartedActivity();
			assertEquals(FollowersActivity.class.getName(), attention.getComponent().getClassName());

			FollowersActivity followers = Robolectric.buildActivity(FollowersActivity.class, attention).setup().get();
			ShadowLooper.idleMainLooper();
			Screenshot.save(followers.getWindow().getDecorView(), "live-my-attention");
			followers.findViewById(R.id.actionbar_rightbutton).performClick();
			LiveSearchActivity search = Robolectric.buildActivity(LiveSearchActivity.class,
					shadowOf(followers).getNextStartedActivity()).setup().get();
			((EditText) search.findViewById(R.id.edit_search)).setText("lily");
			search.findViewById(R.id.btn_search).performClick();
			ListView found = (ListView) search.findViewById(R.id.list_search);
			waitFor(found, 1);
			assertEquals("Lily", ((Anchor) found.getAdapter().getItem(0)).nickName);
		} finally {
			c.pause().stop().destroy();
		}
	}

	/** A follow that fails (the server gone) tells the user and leaves the row as it was. */
	@Test
	public void failedFollowIsShown() throws Exception {
		FollowersActivityTest.signIn("u1");
		FragmentActivity activity = show(new LivePagerAdapter().getPage(0));
		ListView list = (ListView) activity.findViewById(R.id.live_anchor_list);
		waitFor(list, 5);
		server.stop();
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_attention).performClick();
		for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(activity.getString(R.string.live_follow_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((Anchor) list.getAdapter().getItem(0)).attention);
	}

	/** With no server the page says the rooms could not be loaded. */
	@Test
	public void failedLoadIsShown() throws Exception {
		server.stop();
		BasePageFragment page = new LivePagerAdapter().getPage(0);
		FragmentActivity activity = show(page);
		TextView loading = (TextView) activity.findViewById(R.id.txt_loading);
		String failed = activity.getString(R.string.live_load_failed);
		for (int i = 0; i < 250 && !failed.equals(loading.getText().toString()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(failed, loading.getText().toString());
	}
}
