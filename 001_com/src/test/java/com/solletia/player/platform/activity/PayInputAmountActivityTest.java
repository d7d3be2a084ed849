package com.solletia.player.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solletia.player.activity.account.AccountApi;
import com.solletia.player.platform.pay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountHandlers;
import stubs.server.StubServer;
import stubs.server.VipPayHandlers;

/** The coin recharge, as the pay choose screen opens it for Alipay: an amount's coins, then its coin order and pay order, which stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayInputAmountActivityTest {
	private StubServer server;
	private VipPayHandlers pay;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		AccountHandlers.register(server).addUser("erin", "pw", "Erin");
		pay = VipPayHandlers.register(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void amountShowsItsCoinsAndItsOrderEndsUnpaid() throws Exception {
		String session = AccountApi.login("erin", "pw").szSessionID;
		// the extras of the menu's recharge (RechargePayment), which the pay choose screen passes on
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayInputAmountActivity.class)
				.putExtra("accountName", "erin").putExtra("accessToken", session).putExtra("sessionId", session)
				.putExtra("payMode", 1).putExtra("appName", "Player").putExtra("currencyName", "coins")
				.putExtra("payType", 1);
		PayInputAmountActivity activity = Robolectric.buildActivity(PayInputAmountActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.edit_input_amout)).setText("6");
		TextView coins = (TextView) activity.findViewById(R.id.tv_tip_pay_game_currency);
		for (int i = 0; i < 200 && coins.getText().length() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Recharge 6.0 coins", coins.getText().toString());

		activity.findViewById(R.id.btn_sumit).performClick();
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the pay order of the coin order reached the Alipay channel of the pay server, unsigned
		assertEquals("[malipay]", pay.payOrders.values().toString());
		assertEquals(activity.getString(R.string.pay_err_order_sign), ShadowToast.getTextOfLatestToast());
	}
}
