package com.solletia.player.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.solletia.player.R;
import com.solletia.player.platform.core.helper.QvodResultCodeHelper;
import com.solletia.player.platform.core.api.PayApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import stubs.server.VipPayHandlers;

/**
 * Paying for VIP: the proxy loads the pay switch and products, the pay screen offers the channels, and each
 * channel's order is built from the product and sent; the answer carries no valid signature, so each pay
 * ends with the order-sign error the code shows.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayActivityTest {
	private StubServer server;
	private VipPayHandlers vip;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		vip = VipPayHandlers.register(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static Intent await(android.app.Activity activity) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(10);
		}
		return null;
	}

	@Test
	public void eachOfferedChannelSendsTheOrderAndEndsUnsigned() throws Exception {
		Intent proxyIntent = new Intent(RuntimeEnvironment.getApplication(), VipPayProxyActivity.class);
		proxyIntent.putExtra("sessionId", "session-1");
		proxyIntent.putExtra("accountName", "alice");
		VipPayProxyActivity proxy = Robolectric.buildActivity(VipPayProxyActivity.class, proxyIntent).setup().get();
		Intent payIntent = await(proxy);
		assertNotNull(payIntent);
		assertEquals(VipPayActivity.class.getName(), payIntent.getComponent().getClassName());

		VipPayActivity activity = Robolectric.buildActivity(VipPayActivity.class, payIntent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.pay_choose_grid);
		activity.agreeCheckBox.setChecked(true);
		// alipay, two union card tiles, three phone cards; the qvod-money tile asks for a password first
		int[] types = { 1, 9, 4, 5, 6 };
		assertEquals(7, grid.getAdapter().getCount());
		String signError = QvodResultCodeHelper.getFailMsg(activity, 1300,
				activity.getString(R.string.pay_err_add_order_fail));
		for (int position = 1; position < grid.getAdapter().getCount(); position++) {
			int type = activity.payChooseAdapter.getItem(position).type;
			int toasts = ShadowToast.shownToastCount();
			grid.performItemClick(null, position, position);
			for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertEquals("type " + type, signError, ShadowToast.getTextOfLatestToast());
			assertEquals(position, vip.payOrders.size());
		}
		for (int type : types) {
			assertTrue(vip.payOrders.containsValue(PayApi.getPaymentType(type)));
		}
		// no channel is started and no result screen opens
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(6, vip.payOrders.size());
	}
}
