package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.model.TaskItem;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.vip.VipManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.MeshowHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

	private StubServer server;
	private MeshowHandlers live;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		live = MeshowHandlers.register(server);
		UserSession.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		VipManager.release();
		server.stop();
	}

	/** The test's own user, handed over as the user service would after a login */
	private static void signIn(final String name) {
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

	private static TaskActivity open() throws InterruptedException {
		TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 250 && activity.loadingProgress.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return activity;
	}

	@Test
	public void theSignedInUsersTasksAreListed() throws Exception {
		signIn("u1");
		live.addTask("u1", 10000001, "签到", 50, 0);
		live.addTask("u1", 10000007, "会员充值", 500, 1);
		live.setMoney("u1", 1200);
		UserSession.getInstance().setMoney(10);

		TaskActivity activity = open();
		ListView list = activity.taskList;
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("签到", ((TaskItem) list.getAdapter().getItem(0)).title);
		// the top-up task's state and the balance come over from the server
		assertEquals(1, UserSession.getInstance().getFillState());
		assertEquals(1200, UserSession.getInstance().getMoney());
	}

	@Test
	public void withNobodySignedInTheServerRefusesAndTheFailureShows() throws Exception {
		TaskActivity activity = open();
		assertEquals(View.GONE, activity.taskList.getVisibility());
		assertEquals(activity.getString(R.string.kk_error_server_rc), activity.loadingInfo.getText().toString());
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(true, done.call());
	}

	@Test
	public void aRoomsAdventuresAreListedAndOneStartsWhenTheMoneyIsThere() throws Exception {
		signIn("u1");
		live.addAdventure(88, 1, "寻宝", 10000);
		live.addAdventure(88, 2, "探险", 20000);
		live.setMoney("u1", 15000);
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), AdventureActivity.class);
		intent.putExtra("com.galmeto.meshow.room.AdventureActivity.roomid", 88);
		org.robolectric.android.controller.ActivityController<AdventureActivity> c =
				Robolectric.buildActivity(AdventureActivity.class, intent).setup();
		final AdventureActivity activity = c.get();
		waitFor(() -> activity.listView.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, activity.listView.getVisibility());
		assertEquals(View.GONE, activity.progressBar.getVisibility());
		assertEquals("寻宝", ((com.galmeto.meshow.model.Adventure) activity.listView.getAdapter().getItem(0)).name);

		// the first costs 10000: it starts and the balance drops
		activity.listView.getAdapter().getView(0, null, activity.listView).findViewById(R.id.adventure_start).performClick();
		waitFor(() -> live.started.size() == 1);
		waitFor(() -> !activity.progressDialog.isShowing());
		assertEquals("[u1:88:1]", live.started.toString());
		assertEquals(5000, live.moneyOf("u1"));
		assertEquals(activity.getString(R.string.kk_crazy_adventure_started), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// the second costs more than is left: once the balance was checked, the top-up is offered and stays unpaid
		UserSession.getInstance().setFillState(1);
		live.addAmount(100);
		activity.listView.getAdapter().getView(1, null, activity.listView).findViewById(R.id.adventure_start).performClick();
		waitFor(() -> {
			android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && activity.getString(R.string.kk_not_enough_money)
					.equals(String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage()));
		});
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> {
			android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && d.getListView() != null && d.getListView().getCount() == 1;
		});
		org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> live.orders.size() == 1);
		assertEquals("[u1:88:1]", live.started.toString());
		assertEquals(5000, live.moneyOf("u1"));
		c.pause().stop().destroy();
	}

	@Test
	public void aRoomWithoutAdventuresSaysSo() throws Exception {
		final AdventureActivity activity = Robolectric.buildActivity(AdventureActivity.class).setup().get();
		waitFor(() -> activity.errorInfo.getText().toString().equals(activity.getString(R.string.kk_crazy_adventure_none)));
		assertEquals(View.GONE, activity.progressBar.getVisibility());
	}
}
