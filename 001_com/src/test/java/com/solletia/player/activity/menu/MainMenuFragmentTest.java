package com.solletia.player.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.account.AccountApi;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.LoginActivity;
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
 * The main menu's account area: signed out it offers the sign-in, whose tap opens the sign-in
 * screen; after a sign-in it shows the user's name and coin balance.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuFragmentTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		AccountHandlers accounts = AccountHandlers.register(server);
		accounts.addUser("carol", "pw", "Carol");
		accounts.setBalance("carol", 12);
	}

	@After
	public void stop() {
		VipManager.release();
		server.stop();
	}

	@Test
	public void signedOutOffersSignInThenShowsTheUser() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MainMenuFragment menu = new MainMenuFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		View root = menu.getView();
		TextView name = (TextView) root.findViewById(R.id.txt_name);
		assertEquals(activity.getString(R.string.menu_login), name.getText().toString());
		assertEquals(View.VISIBLE, root.findViewById(R.id.btn_login_text).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.menu_user_info_container).getVisibility());

		root.findViewById(R.id.head_container).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertNotNull(login);
		assertEquals(LoginActivity.class.getName(), activity.getPackageManager()
				.resolveActivity(login, 0).activityInfo.name);

		Context context = RuntimeEnvironment.getApplication();
		((CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE))
				.setUserInfo(AccountApi.login("carol", "pw"));
		VipManager.getInstance().login(context);
		menu.onLoginStateChanged(true);
		assertEquals("carol", name.getText().toString());
		assertEquals(View.GONE, root.findViewById(R.id.btn_login_text).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.menu_user_info_container).getVisibility());
		// the coin balance the pay server holds for the user
		TextView coins = (TextView) root.findViewById(R.id.txtKuaibiAmount);
		for (int i = 0; i < 500 && coins.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("12" + activity.getString(R.string.menu_kuaibi), coins.getText().toString());
	}
}
