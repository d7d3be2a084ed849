package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.webkit.RoomMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.MeshowHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FansOrFollowsTest {

	private StubServer server;
	private MeshowHandlers live;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		live = MeshowHandlers.register(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void settle(FansOrFollows activity) throws InterruptedException {
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 250 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** opens the user's name card and from it the list, as a user does */
	private static FansOrFollows openFromNameCard(int userId, int button) throws InterruptedException {
		Intent card = new Intent(RuntimeEnvironment.getApplication(), NameCard.class);
		card.putExtra("userid", userId);
		NameCard nameCard = Robolectric.buildActivity(NameCard.class, card).setup().get();
		nameCard.findViewById(button).performClick();
		Intent next = shadowOf(nameCard).getNextStartedActivity();
		FansOrFollows activity = Robolectric.buildActivity(FansOrFollows.class, next).setup().get();
		settle(activity);
		return activity;
	}

	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			sb.append(item == null ? "…" : ((RoomMember) item).userName).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void aUsersFansAndFollowsAreListed() throws Exception {
		live.addUser(5, "主播");
		live.addUser(21, "阿杰");
		live.addUser(22, "小雨");
		live.follow(21, 5);
		live.follow(22, 5);
		live.follow(5, 22);

		FansOrFollows fans = openFromNameCard(5, R.id.namecard_fans);
		assertEquals(fans.getString(R.string.kk_friend_fans), ((TextView) fans.findViewById(R.id.kk_title_text)).getText().toString());
		assertEquals("阿杰 小雨", names(fans.getListView()));
		fans.finish();

		FansOrFollows follows = openFromNameCard(5, R.id.namecard_follows);
		assertEquals("小雨", names(follows.getListView()));
	}

	@Test
	public void aLongListComesAPageAtATimeAndNoFansShowsItsText() throws Exception {
		live.addUser(5, "主播");
		for (int i = 0; i < FansAdapter.PAGE_SIZE + 3; i++) {
			live.addUser(100 + i, "粉丝" + i);
			live.follow(100 + i, 5);
		}
		FansOrFollows fans = openFromNameCard(5, R.id.namecard_fans);
		ListView list = fans.getListView();
		// a page and the loading row
		assertEquals(FansAdapter.PAGE_SIZE + 1, list.getAdapter().getCount());
		// drawing the loading row asks for the next page
		list.getAdapter().getView(FansAdapter.PAGE_SIZE, null, list);
		for (int i = 0; i < 250 && list.getAdapter().getCount() != FansAdapter.PAGE_SIZE + 3; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(FansAdapter.PAGE_SIZE + 3, list.getAdapter().getCount());
		assertEquals("粉丝22", ((RoomMember) list.getAdapter().getItem(FansAdapter.PAGE_SIZE + 2)).userName);
		fans.finish();

		live.addUser(6, "新人");
		FansOrFollows none = openFromNameCard(6, R.id.namecard_fans);
		assertEquals(none.getString(R.string.kk_no_fans), none.errorInfo.getText().toString());
	}

	@Test
	public void theNextPageStillComesAfterItFailedOnce() throws Exception {
		live.addUser(5, "主播");
		for (int i = 0; i < FansAdapter.PAGE_SIZE + 3; i++) {
			live.addUser(100 + i, "粉丝" + i);
			live.follow(100 + i, 5);
		}
		FansOrFollows fans = openFromNameCard(5, R.id.namecard_fans);
		ListView list = fans.getListView();
		// the server is down while the loading row asks for the next page
		String base = server.base();
		server.stop();
		System.setProperty(StubServer.SERVER_PROPERTY, base);
		list.getAdapter().getView(FansAdapter.PAGE_SIZE, null, list);
		for (int i = 0; i < 250 && fans.adapter.isLoadingMore(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(FansAdapter.PAGE_SIZE + 1, list.getAdapter().getCount());

		server = StubServer.start();
		live = MeshowHandlers.register(server);
		live.addUser(5, "主播");
		for (int i = 0; i < FansAdapter.PAGE_SIZE + 3; i++) {
			live.addUser(100 + i, "粉丝" + i);
			live.follow(100 + i, 5);
		}
		list.getAdapter().getView(FansAdapter.PAGE_SIZE, null, list);
		for (int i = 0; i < 250 && list.getAdapter().getCount() != FansAdapter.PAGE_SIZE + 3; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(FansAdapter.PAGE_SIZE + 3, list.getAdapter().getCount());
	}

	@Test
	public void theNextPageStillComesAfterTheListWasCoveredAndShownAgain() throws Exception {
		live.addUser(5, "主播");
		for (int i = 0; i < FansAdapter.PAGE_SIZE + 3; i++) {
			live.addUser(100 + i, "粉丝" + i);
			live.follow(100 + i, 5);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansOrFollows.class);
		intent.putExtra("functionTag", 10003004);
		intent.putExtra("userid", 5);
		ActivityController<FansOrFollows> c = Robolectric.buildActivity(FansOrFollows.class, intent).setup();
		settle(c.get());
		// another screen covers the list, then the user comes back to it
		c.pause().stop().restart().resume();
		ListView list = c.get().getListView();
		list.getAdapter().getView(FansAdapter.PAGE_SIZE, null, list);
		for (int i = 0; i < 250 && list.getAdapter().getCount() != FansAdapter.PAGE_SIZE + 3; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(FansAdapter.PAGE_SIZE + 3, list.getAdapter().getCount());
	}
}
