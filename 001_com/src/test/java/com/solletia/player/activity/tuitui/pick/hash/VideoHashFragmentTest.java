package com.solletia.player.activity.tuitui.pick.hash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.ExtraHolder;
import com.solletia.player.activity.model.SelectionItemContainer;
import com.solletia.player.core.api.mapping.params.TTUserInfo;
import com.solletia.player.core.p2p.service.P2PService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Picking videos to push into a web room: the page hands the choice and how to send it back to the chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoHashFragmentTest {
	private FragmentActivity activity;

	private void open(boolean login) {
		// the video list reads the P2P service, as on the main screen
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, P2PService.class);
		android.os.IBinder binder = Robolectric.buildService(P2PService.class, bind).create().get().onBind(bind);
		shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, P2PService.class), binder);
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ExtraHolder extra = new ExtraHolder();
		extra.type = 1;
		extra.bundle = new Bundle();
		extra.bundle.putBoolean("isLogin", login);
		ArrayList<TTUserInfo> users = new ArrayList<TTUserInfo>();
		for (String name : new String[] {"Ann", "Bob"}) {
			TTUserInfo user = new TTUserInfo();
			user.name = name;
			user.connectionId = 7 + users.size();
			user.address = "Room " + name;
			user.deviceManufacturerResId = R.drawable.ic_tt_sex_male;
			users.add(user);
		}
		extra.bundle.putSerializable("userList", users);
		VideoHashFragment page = new VideoHashFragment();
		page.setExtra(extra);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** the send check runs on a worker and answers on the main thread */
	private void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.call());
	}

	@Test
	public void allVideosPushedToEveryone() throws Exception {
		open(true);
		// with nothing picked, a logged-in user is offered all videos
		assertTrue(((android.widget.CheckBox) activity.findViewById(R.id.panel_select_all_video)).isChecked());
		activity.findViewById(R.id.panel_tui_pub).performClick();
		waitUntil(() -> activity.isFinishing());
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Intent result = shadow.getResultIntent();
		assertTrue(result.getBooleanExtra("isSendAllFile", false));
		assertTrue(result.getBooleanExtra("isSendAllUser", false));
		assertFalse(result.getBooleanExtra("isSendPrivate", true));
		assertTrue(((SelectionItemContainer) result.getSerializableExtra("items")).items.isEmpty());
	}

	/** the members are listed on the choose-users page; the one tapped gets the push */
	@Test
	public void privatePushGoesToTheUsersPicked() throws Exception {
		open(true);
		activity.findViewById(R.id.panel_tui_pri).performClick();
		waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		WebTTChooseUserActivity choose = Robolectric.buildActivity(WebTTChooseUserActivity.class, asked.intent).setup().get();
		idle();
		Screenshot.save(choose.getWindow().getDecorView(), "choose-users");
		ListView list = (ListView) choose.findViewById(R.id.listview);
		assertEquals(2, list.getChildCount());
		assertTrue(list.getChildAt(1).getHeight() > 0 && choose.findViewById(R.id.check_all).isShown() && choose.findViewById(R.id.btn_submit).isShown());
		list.performItemClick(list.getChildAt(0), 0, 0);
		choose.findViewById(R.id.btn_submit).performClick();
		assertTrue(choose.isFinishing());

		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(java.util.Arrays.asList(7), result.getSerializableExtra("targets"));
		assertTrue(result.getBooleanExtra("isSendPrivate", false));
		assertTrue(result.getBooleanExtra("isSendAllFile", false));
	}

	/** without login there is no "all videos", and an empty pick sends nothing */
	@Test
	public void emptyPickIsRefused() throws Exception {
		open(false);
		assertEquals(View.GONE, activity.findViewById(R.id.panel_all).getVisibility());
		activity.findViewById(R.id.panel_tui_pub).performClick();
		idle();
		assertEquals(activity.getString(R.string.pick_nothing_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
