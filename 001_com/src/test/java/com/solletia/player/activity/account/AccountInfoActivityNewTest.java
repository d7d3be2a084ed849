package com.solletia.player.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountHandlers;
import stubs.server.StubServer;

/**
 * The account screen as the menu opens it after a sign-in: the user from the account server, shown
 * as non-VIP, whose VIP acceleration stays closed; signing out from its action bar.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityNewTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		AccountHandlers.register(server).addUser("dave", "pw", "Dave");
		Context context = RuntimeEnvironment.getApplication();
		((CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE))
				.setUserInfo(AccountApi.login("dave", "pw"));
		VipManager.getInstance().login(context);
	}

	@After
	public void stop() {
		VipManager.release();
		server.stop();
	}

	@Test
	public void showsTheSignedInNonVipUserAndSignsOut() throws Exception {
		AccountInfoActivityNew activity = Robolectric.buildActivity(AccountInfoActivityNew.class).setup().get();
		for (int i = 0; i < 500 && activity.loadTask != null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Dave", ((TextView) activity.findViewById(R.id.acct_info_name)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.acct_info_vip_level).getVisibility());
		assertEquals(activity.getString(R.string.pay_button_open),
				((Button) activity.findViewById(R.id.btnPay)).getText().toString());

		activity.findViewById(R.id.acct_info_chb_vip_acc).performClick();
		assertEquals(activity.getString(R.string.account_info_upgrade_vip), ShadowToast.getTextOfLatestToast());
		assertFalse(VipManager.getInstance().isVipAccEnabled(activity));

		activity.onActionBarItemClicked(activity.createActionBarConfig().rightItem);
		assertFalse(VipManager.getInstance().isLoggedIn());
		assertTrue(activity.isFinishing());
	}
}
