package com.solletia.player.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solletia.player.Screenshot;
import com.solletia.player.platform.core.setting.SettingPreference;
import com.solletia.player.platform.pay.R;
import com.solletia.player.widget.ListItemData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.PayHandlers;
import stubs.server.StubServer;

/** Phone-card recharge: the card is checked and the order placed, then its status is polled to a result code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhoneChargeActivityTest {

	private static final String CARD = "13800138000123";
	private StubServer server;
	private PayHandlers pay;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		pay = PayHandlers.register(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** as PhoneCardPayChannel starts it: a mobile card (4) for 10 yuan */
	private PhoneChargeActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneChargeActivity.class);
		intent.putExtra("payType", 4);
		intent.putExtra("payAmount", 10f);
		intent.putExtra("sessionId", "session-1");
		intent.putExtra("paySign", "sign");
		intent.putExtra("payStr", "pay-data");
		return Robolectric.buildActivity(PhoneChargeActivity.class, intent).setup().get();
	}

	private static void submit(PhoneChargeActivity activity, String card, String pwd) {
		((EditText) activity.findViewById(R.id.edit_card_id)).setText(card);
		((EditText) activity.findViewById(R.id.edit_card_pwd)).setText(pwd);
		activity.onActionBarItemClicked(new ListItemData(0, 4));
	}

	/** Runs the main looper until the screen finishes or the error text shows. */
	private static void await(PhoneChargeActivity activity) throws InterruptedException {
		View error = activity.findViewById(R.id.tv_error_tip);
		for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (error.getVisibility() == View.VISIBLE) {
				return;
			}
			Thread.sleep(10);
		}
	}

	@Test
	public void unpaidCardEndsWithTheFailureResult() throws Exception {
		PhoneChargeActivity activity = open();
		submit(activity, "1380 0138 0001 23", "12345678901");
		await(activity);
		assertTrue(activity.isFinishing());
		assertEquals(PhoneChargeActivity.ACTIVITY_RESULT_ERROR, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(1337, result.getIntExtra(PhoneChargeActivity.INTNET_RESULT_PAY_CODE, 0));
		assertTrue(result.getStringExtra(PhoneChargeActivity.INTNET_RESULT_ERROR_INFO).contains("1000"));
		// the accepted card is kept for the next recharge
		assertEquals(CARD, SettingPreference.getString(activity, 4, null));
	}

	@Test
	public void paidCardEndsWithSuccess() throws Exception {
		pay.setPaid(CARD);
		PhoneChargeActivity activity = open();
		submit(activity, CARD, "12345678901");
		await(activity);
		assertEquals(PhoneChargeActivity.ACTIVITY_RESULT_SUC, shadowOf(activity).getResultCode());
	}

	@Test
	public void emptyOrRefusedCardShowsTheMessageAndStays() throws Exception {
		PhoneChargeActivity activity = open();
		TextView error = (TextView) activity.findViewById(R.id.tv_error_tip);
		submit(activity, "", "12345678901");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.qvod_pay_input_phone_card_or_pwd), error.getText().toString());

		submit(activity, CARD, "12");
		error.setVisibility(View.GONE);
		await(activity);
		assertEquals("invalid card password", error.getText().toString());
		assertTrue(!activity.isFinishing());
	}

	/** an amount above every mobile face value leaves nothing to choose, and the screen still opens */
	@Test
	public void amountAboveEveryFaceValueStillOpens() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneChargeActivity.class);
		intent.putExtra("payType", 4);
		intent.putExtra("payAmount", 600f);
		intent.putExtra("sessionId", "session-1");
		PhoneChargeActivity activity = Robolectric.buildActivity(PhoneChargeActivity.class, intent).setup().get();
		assertTrue(!activity.isFinishing());
		assertEquals("", ((TextView) activity.findViewById(R.id.chose_amount_text)).getText().toString());
	}

	/** the empty card number and password fields each show their own hint */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cardFieldsShowTheirHint() throws Exception {
		PhoneChargeActivity activity = open();
		Screenshot.save(activity.getWindow().getDecorView(), "phone-charge-hints");
		EditText card = (EditText) activity.findViewById(R.id.edit_card_id);
		EditText pwd = (EditText) activity.findViewById(R.id.edit_card_pwd);
		assertEquals("", card.getText().toString() + pwd.getText());
		assertTrue(card.getHint().length() > 0 && pwd.getHint().length() > 0);
		assertNotEquals(card.getHint().toString(), pwd.getHint().toString());
	}
}
