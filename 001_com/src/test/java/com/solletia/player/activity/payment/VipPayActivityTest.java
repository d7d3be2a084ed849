package com.solletia.player.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.account.AccountApi;
import com.solletia.player.activity.payment.sp.SPayActivity;
import com.solletia.player.activity.payment.sp.SPayStateActivity;
import com.solletia.player.activity.payment.sp.SpSmsSendActivity;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.vip.VipManager;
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

import stubs.server.AccountHandlers;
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

	static Intent await(android.app.Activity activity) throws InterruptedException {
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

	private VipPayActivity openPayScreen() throws InterruptedException {
		Intent proxyIntent = new Intent(RuntimeEnvironment.getApplication(), VipPayProxyActivity.class);
		proxyIntent.putExtra("sessionId", "session-1");
		proxyIntent.putExtra("accountName", "erin");
		VipPayProxyActivity proxy = Robolectric.buildActivity(VipPayProxyActivity.class, proxyIntent).setup().get();
		VipPayActivity activity = Robolectric.buildActivity(VipPayActivity.class, await(proxy)).setup().get();
		activity.agreeCheckBox.setChecked(true);
		return activity;
	}

	private static String stateText(SPayStateActivity state, String until) throws InterruptedException {
		TextView text = (TextView) state.findViewById(R.id.tv_phone_state);
		for (int i = 0; i < 500 && !text.getText().toString().contains(until); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return text.getText().toString();
	}

	/**
	 * Paying by phone bill (the SP entry of the pay screen): with no order yet the phone page
	 * opens; the number and operator bind the phone and send the order, the SMS page names the
	 * number, and the state page shows the order unpaid. Only the test's own paid answer makes the
	 * next visit show it paid.
	 */
	@Test
	public void phoneBillPayBindsThePhoneSendsTheOrderAndStaysUnpaid() throws Exception {
		AccountHandlers.register(server).addUser("erin", "pw", "Erin");
		((CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE))
				.setUserInfo(AccountApi.login("erin", "pw"));
		VipManager.getInstance().login(RuntimeEnvironment.getApplication());
		try {
			VipPayActivity activity = openPayScreen();
			activity.findViewById(R.id.btn_pay_type_sp).performClick();
			Intent phonePage = await(activity);
			assertEquals(SPayActivity.class.getName(), phonePage.getComponent().getClassName());

			SPayActivity sp = Robolectric.buildActivity(SPayActivity.class, phonePage).setup().get();
			((EditText) sp.findViewById(R.id.edit_phone_num)).setText("13812345678");
			((RadioGroup) sp.findViewById(R.id.sp_info_radio)).check(R.id.radio_sp_mobile);
			sp.findViewById(R.id.btn_confirm).performClick();
			Intent smsPage = await(sp);
			assertEquals(SpSmsSendActivity.class.getName(), smsPage.getComponent().getClassName());
			assertEquals("13812345678", smsPage.getStringExtra("payPhone"));

			SpSmsSendActivity sms = Robolectric.buildActivity(SpSmsSendActivity.class, smsPage).setup().get();
			sms.findViewById(R.id.btn_sended).performClick();
			Intent statePage = shadowOf(sms).getNextStartedActivity();
			SPayStateActivity state = Robolectric.buildActivity(SPayStateActivity.class, statePage).setup().get();
			assertTrue(stateText(state, "13812345678").startsWith("Phone 13812345678 ordered at"));
			assertEquals(android.view.View.VISIBLE, state.findViewById(R.id.btn_change_mobile).getVisibility());

			vip.setSpPaid(VipManager.getInstance().getUserId());
			activity = openPayScreen();
			activity.findViewById(R.id.btn_pay_type_sp).performClick();
			Intent again = await(activity);
			assertEquals(SPayStateActivity.class.getName(), again.getComponent().getClassName());
			state = Robolectric.buildActivity(SPayStateActivity.class, again).setup().get();
			assertEquals(state.getString(R.string.sp_pay_success), stateText(state, state.getString(R.string.sp_pay_success)));
		} finally {
			VipManager.release();
		}
	}
}
