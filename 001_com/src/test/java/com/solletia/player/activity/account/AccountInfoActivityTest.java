package com.solletia.player.activity.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.vip.VipManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AccountHandlers;
import stubs.server.StubServer;

/**
 * The account screen after a sign-in: a user the server answers as non-VIP is shown as such;
 * after a test's own paid answer and the next sign-in the same user shows as VIP. The cloud
 * stand-in refuses every session, so the space shows as unknown.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {
	private StubServer server;
	private AccountHandlers accounts;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		accounts = AccountHandlers.register(server);
		accounts.addUser("bob", "pw", "Bob");
	}

	@After
	public void stop() {
		VipManager.release();
		server.stop();
	}

	private static void signIn(String user, String password) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		((CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE))
				.setUserInfo(AccountApi.login(user, password));
		VipManager.getInstance().login(context);
	}

	private static AccountInfoActivity open() throws InterruptedException {
		AccountInfoActivity activity = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		for (int i = 0; i < 500 && activity.loadTask != null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private static String text(AccountInfoActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void nonVipUserThenPaidVip() throws Exception {
		signIn("bob", "pw");
		AccountInfoActivity activity = open();
		assertEquals("Bob", text(activity, R.id.acct_info_name));
		assertEquals(activity.getString(R.string.account_info_upgrade_vip), text(activity, R.id.acct_info_vip_level));
		assertEquals("--", text(activity, R.id.acct_info_cloud_total));
		assertEquals(View.GONE, activity.progressView.getVisibility());

		accounts.setVip("bob", 1, 3, 2000000000L);
		signIn("bob", "pw");
		activity = open();
		assertEquals(activity.getString(R.string.account_info_vip_member) + " VIP3",
				text(activity, R.id.acct_info_vip_level));
	}
}
