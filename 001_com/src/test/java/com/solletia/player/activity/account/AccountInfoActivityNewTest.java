package com.solletia.player.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.menu.MainMenuFragment;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.platform.core.mapping.OrderInfo;
import com.solletia.player.platform.core.mapping.SubmitOrderParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountHandlers;
import stubs.server.VipPayHandlers;
import stubs.server.StubServer;

/**
 * The account screen as the menu opens it after a sign-in: the user from the account server, shown
 * as non-VIP, whose VIP acceleration stays closed; signing out from its action bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountInfoActivityNewTest {
	private StubServer server;
	private AccountHandlers accounts;
	private VipPayHandlers pay;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		accounts = AccountHandlers.register(server);
		accounts.addUser("dave", "pw", "Dave");
		pay = VipPayHandlers.register(server);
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

	/** A VIP user (whose profile the screen reads) who never changed it opens the screen from the menu. */
	@Test
	public void newUserOpensTheScreenFromTheMenu() throws Exception {
		accounts.setVip("dave", 1, 3, 2000000000L);
		((CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE))
				.setUserInfo(AccountApi.login("dave", "pw"));
		VipManager.getInstance().login(RuntimeEnvironment.getApplication());
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MainMenuFragment menu = new MainMenuFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		menu.onLoginStateChanged(true);
		menu.getView().findViewById(R.id.head_container).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		AccountInfoActivityNew activity = Robolectric.buildActivity(AccountInfoActivityNew.class, open).setup().get();
		TextView extra = (TextView) activity.findViewById(R.id.txtAcctExtraInfo);
		for (int i = 0; i < 500 && extra.getText().length() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(activity.getString(R.string.account_info_edit_info), extra.getText().toString());
		assertEquals("Dave", ((TextView) activity.findViewById(R.id.acct_info_name)).getText().toString());
		// the head (a new user has none yet) and the extra info's edit button show a picture
		ImageView head = (ImageView) activity.findViewById(R.id.headIcon);
		ImageView edit = (ImageView) activity.findViewById(R.id.btnEditExtraInfo);
		assertTrue(head.getDrawable() != null && head.isShown() && head.getHeight() > 0);
		Screenshot.save(activity.getWindow().getDecorView(), "account-new-user");
		edit.requestRectangleOnScreen(new Rect(0, 0, edit.getWidth(), edit.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = Screenshot.rect(edit);
		assertTrue(edit.getDrawable() != null && edit.isShown() && shown.height() > edit.getDrawable().getIntrinsicHeight());
		assertTrue(shown.top >= 0 && shown.bottom <= activity.getWindow().getDecorView().getHeight());
		Screenshot.save(activity.getWindow().getDecorView(), "account-new-user-edit");
	}

	/**
	 * A VIP user's screen lists the partner apps of the pay server with the user's balance in
	 * each; a recharge order for one is made by the partner API and comes back unsigned.
	 */
	@Test
	public void vipUserSeesPartnerAppsWithBalancesAndItsOrderIsMade() throws Exception {
		pay.addPartnerApp(11, "gameworld", "Game World", "gold", "25");
		accounts.setVip("dave", 1, 3, 2000000000L);
		accounts.setInfo("dave", "sex", "1");
		Context context = RuntimeEnvironment.getApplication();
		((CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE))
				.setUserInfo(AccountApi.login("dave", "pw"));
		VipManager.getInstance().login(context);

		AccountInfoActivityNew activity = Robolectric.buildActivity(AccountInfoActivityNew.class).setup().get();
		for (int i = 0; i < 500 && activity.loadTask != null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		LinearLayout list = (LinearLayout) ((ViewGroup) activity.partnerFragment.getView()).getChildAt(0);
		assertEquals(1, list.getChildCount());
		LinearLayout row = (LinearLayout) list.getChildAt(0);
		assertEquals("Game World 25 gold", ((TextView) row.getChildAt(0)).getText().toString());

		SubmitOrderParam param = new SubmitOrderParam();
		param.setPayAmount("10");
		param.setPayType(1);
		OrderInfo order = new PartnerPayListener(activity.partnerFragment, 11, "gameworld").createOrder(param);
		assertEquals(11, order.getPartnerId());
		assertEquals("", order.getSign());
		assertEquals("malipay", pay.payOrders.get(order.getOrderNum()));
		assertEquals(null, new PartnerPayListener(activity.partnerFragment, 12, "gameworld").createOrder(param));
	}
}
