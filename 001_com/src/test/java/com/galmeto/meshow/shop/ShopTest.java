package com.galmeto.meshow.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.room.poplayout.VipPopup;
import com.solletia.player.config.AppConfig;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.MeshowHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private StubServer server;
	private MeshowHandlers live;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		live = MeshowHandlers.register(server);
		UserSession.init(RuntimeEnvironment.getApplication());
		VipShop.seniorVipPrice = null;
		VipShop.commonVipPrice = null;
		AppConfig.payConfigs = null;
	}

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private <T extends Activity> T open(Class<T> type) {
		ActivityController<T> c = Robolectric.buildActivity(type).setup();
		opened.add(c);
		return c.get();
	}

	@After
	public void stop() {
		// each page leaves the one event bus
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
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

	private static void waitFor(Callable<Boolean> done) throws Exception {
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	private static AlertDialog dialogSaying(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && text.equals(String.valueOf(shadowMessage(d)));
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static CharSequence shadowMessage(AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d).getMessage();
	}

	private void vipItems() {
		live.addVipItem(100001, 1, 1, 300);
		live.addVipItem(100001, 2, 12, 3000);
		live.addVipItem(100002, 3, 1, 100);
	}

	private VipShop openVip() throws Exception {
		final VipShop shop = open(VipShop.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return VipShop.seniorVipPrice != null;
			}
		});
		return shop;
	}

	/** opens the period list of the senior or common VIP and picks a row */
	private static void pick(VipShop shop, boolean senior, int row) {
		shop.findViewById(senior ? R.id.senior_buy : R.id.common_buy).performClick();
		VipPopup popup = (VipPopup) shop.popupLayout.getContent();
		popup.performItemClick(null, row, 0);
	}

	@Test
	public void vipPeriodsAreListedAndBuyingWithoutMoneyEndsInAnUnpaidTopUp() throws Exception {
		signIn("u1");
		vipItems();
		live.addAmount(100);
		live.addAmount(500);
		UserSession.getInstance().setPayMode(1);

		VipShop shop = openVip();
		assertEquals(2, VipShop.seniorVipPrice.items.size());
		shop.findViewById(R.id.senior_buy).performClick();
		ListView popup = (ListView) shop.popupLayout.getContent();
		assertEquals(2, popup.getAdapter().getCount());
		assertEquals(shop.getString(R.string.kk_vip_price_item, 12, 3000L), popup.getAdapter().getItem(1));

		popup.performItemClick(null, 0, 0);
		AlertDialog noMoney = dialogSaying(shop.getString(R.string.kk_not_enough_money));
		noMoney.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the pay options come from the server and the first is chosen
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.getListView() != null && d.getListView().getCount() == 2;
			}
		});
		org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !shop.progressDialog.isShowing();
			}
		});
		assertEquals("[u1:100]", live.orders.toString());
		assertEquals(0, live.moneyOf("u1"));
		assertNull(live.vipOf("u1"));
	}

	@Test
	public void buyingAVipTakesItsPriceAndAVisitorIsAskedToLogIn() throws Exception {
		vipItems();
		VipShop visitor = openVip();
		pick(visitor, false, 0);
		// nobody signed in: the login note instead of a purchase
		assertTrue(visitor.popupLayout.getContent() instanceof com.galmeto.meshow.room.poplayout.LoginPopup);
		visitor.popupLayout.getContent().findViewById(R.id.kk_login_button).performClick();
		assertEquals("COM.QVOD.PLAYER.ACTION.LOGIN",
				org.robolectric.Shadows.shadowOf(visitor).getNextStartedActivity().getAction());

		signIn("u2");
		live.setMoney("u2", 500);
		VipShop shop = openVip();
		pick(shop, false, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(shop.getString(R.string.kk_buy_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(100002), live.vipOf("u2"));
		assertEquals(400, live.moneyOf("u2"));
		assertEquals(400, UserSession.getInstance().getMoney());
	}

	@Test
	public void aVipShopOpenedOfflineOffersTheVipOnceTheNetworkIsBack() throws Exception {
		vipItems();
		openVip();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		VipShop shop = open(VipShop.class);
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(online);
		shop.findViewById(R.id.common_buy).performClick();
		assertTrue(shop.popupLayout.isShowing());
	}

	@Test
	public void carsAreListedWithPricesAndOneBoughtShowsAsOwned() throws Exception {
		signIn("u1");
		live.addShopCar(21, "红色跑车", 300);
		live.addShopCar(22, "白色轿车", 900);
		live.setMoney("u1", 500);

		final CarShop shop = open(CarShop.class);
		final GridView grid = shop.carGrid;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 2;
			}
		});
		Car first = (Car) grid.getAdapter().getItem(0);
		assertEquals("红色跑车", first.carName);
		assertEquals(300, first.price);
		assertFalse(first.owned);

		Button buy = (Button) grid.getAdapter().getView(0, null, grid).findViewById(R.id.car_buy);
		buy.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((Car) grid.getAdapter().getItem(0)).owned;
			}
		});
		assertEquals(200, live.moneyOf("u1"));
		Button owned = (Button) grid.getAdapter().getView(0, null, grid).findViewById(R.id.car_buy);
		assertEquals(shop.getString(R.string.kk_car_owned), owned.getText().toString());
		assertFalse(owned.isEnabled());

		// too little money for the second: once the balance was checked, the top-up is offered
		UserSession.getInstance().setFillState(1);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.car_buy).performClick();
		dialogSaying(shop.getString(R.string.kk_not_enough_money));
		assertFalse(((Car) grid.getAdapter().getItem(1)).owned);
		assertEquals(200, live.moneyOf("u1"));
	}

	@Test
	public void aFailedCarListShowsTheErrorWithARetry() throws Exception {
		signIn("u1");
		// a server that cannot be reached
		System.setProperty(StubServer.SERVER_PROPERTY, "http://127.0.0.1:1");
		CarShop shop = open(CarShop.class);
		final TextView info = shop.loadingInfo;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return info.getText().toString().endsWith(RuntimeEnvironment.getApplication().getString(R.string.kk_please_retry));
			}
		});
		assertTrue(info.getText().toString().startsWith(shop.getString(R.string.kk_error_no_network)));
		assertEquals(android.view.View.GONE, shop.carGrid.getVisibility());
	}

	@Test
	public void theShopOpensOnTheVipTabAndTheCarTabSwitches() throws Exception {
		signIn("u1");
		Shop shop = open(Shop.class);
		TextView title = (TextView) shop.findViewById(R.id.kk_title_text);
		assertEquals(shop.getString(R.string.kk_qvod_kktv_shop), title.getText().toString());
		assertEquals("vip", shop.getTabHost().getCurrentTabTag());

		shop.findViewById(R.id.tab_buy_car).performClick();
		assertEquals("car", shop.getTabHost().getCurrentTabTag());
		assertEquals(shop.getString(R.string.kk_buy_car), title.getText().toString());
	}
}
