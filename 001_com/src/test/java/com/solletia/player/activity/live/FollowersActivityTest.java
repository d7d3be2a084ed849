package com.solletia.player.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.api.live.LiveApi;
import com.solletia.player.core.api.mapping.result.Anchor;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.http.OnRequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.ApiHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FollowersActivityTest {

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

	/** The test's own user, handed over as the user service would after a login */
	static void signIn(final String name) {
		Context app = RuntimeEnvironment.getApplication();
		PlatformRegistry.register(PlatformRegistry.CLOUD_SERVICE, new CloudService(app) {
			@Override
			public synchronized int getVipUserInfo(VipUserInfo out) {
				out.szUserName = name;
				out.szSessionID = "s-" + name;
				return 0;
			}
		});
		VipManager.getInstance().login(app);
	}

	private static void follow(String user, Anchor a) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		LiveApi.toggleAttention(user, (int) a.id, 0, a.siteId, new OnRequestListener() {
			public void onResponse(String url, int state, Object result, int requestType) {
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	private static Anchor anchor(long id, int site) {
		Anchor a = new Anchor();
		a.id = id;
		a.siteId = site;
		return a;
	}

	private static void waitFor(ListView list, int count) throws InterruptedException {
		for (int i = 0; i < 200 && list.getAdapter().getCount() != count; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(count, list.getAdapter().getCount());
	}

	private static String nick(ListView list, int row) {
		return ((Anchor) list.getAdapter().getItem(row)).nickName;
	}

	@Test
	public void followedAnchorsAreListedUnfollowDropsOneAndARowOpensItsRoom() throws Exception {
		signIn("u1");
		follow("u1", anchor(1003, 4));
		follow("u1", anchor(1001, 1));

		ActivityController<FollowersActivity> c = Robolectric.buildActivity(FollowersActivity.class).setup();
		FollowersActivity activity = c.get();
		ListView list = (ListView) activity.findViewById(R.id.mListView);
		waitFor(list, 2);
		// hottest first (AnchorComparator)
		assertEquals("小雨", nick(list, 0));
		assertEquals("阿杰", nick(list, 1));
		View row = list.getAdapter().getView(0, null, list);
		Button button = (Button) row.findViewById(R.id.btn_attention);
		assertEquals(activity.getString(R.string.live_unfollow), button.getText().toString());

		// unfollow 小雨: the server drops it, the row turns to "follow" and the next load leaves it out
		button.performClick();
		for (int i = 0; i < 200 && ((Anchor) list.getAdapter().getItem(0)).attention != 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(0, ((Anchor) list.getAdapter().getItem(0)).attention);
		c.pause().resume();
		waitFor(list, 1);
		assertEquals("阿杰", nick(list, 0));

		// the row opens its room through the relay page
		shadowOf(activity).clearNextStartedActivities();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowLooper.idleMainLooper();
		Intent room = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.solletia.player.activity.live.GotoLiveRoomActivity", room.getComponent().getClassName());
		Anchor sent = (Anchor) room.getSerializableExtra("anchor");
		assertEquals(1003, sent.id);
		assertEquals(4, sent.siteId);
	}

	@Test
	public void withNobodySignedInTheListIsEmptyAndFollowAsksForTheLogin() throws Exception {
		FollowersActivity activity = Robolectric.buildActivity(FollowersActivity.class).setup().get();
		FrameLayout empty = (FrameLayout) activity.findViewById(R.id.layout_no_attention);
		for (int i = 0; i < 200 && empty.getChildCount() == 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(activity.getString(R.string.live_no_attention),
				((TextView) empty.findViewById(R.id.text)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.txt_loading).getVisibility());

		// a follow button pressed while signed out: toast and the login page
		FollowersFragment fragment = (FollowersFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_followers);
		Button b = new Button(activity);
		fragment.onClick(b);
		assertEquals(activity.getString(R.string.live_toast_login), ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals("COM.QVOD.PLAYER.ACTION.LOGIN", login.getAction());
		assertEquals(101, login.getIntExtra("SOURCE_TYPE", 0));
	}
}
