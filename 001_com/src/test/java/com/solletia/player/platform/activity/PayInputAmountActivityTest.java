package com.solletia.player.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solletia.player.Screenshot;
import com.solletia.player.activity.account.AccountApi;
import com.solletia.player.platform.activity.adapter.PayChooseAdapter;
import com.solletia.player.platform.core.QvodCooperateService;
import com.solletia.player.platform.pay.R;
import com.solletia.player.platform.setting.AppSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountHandlers;
import stubs.server.StubServer;
import stubs.server.VipPayHandlers;

/**
 * The recharge amount screen, reached from the recharge channel screen as the account's recharge opens it;
 * an amount's coins, then its coin order and pay order, which stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
	public void reset() {
		AppSetting.PAY_USE_RDO = false;
		server.stop();
	}

	/** the channel screen as RechargePayment starts it; it binds the pay service, as the host does */
	private static PayChooseActivity openChannels() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		QvodCooperateService service = Robolectric.buildService(QvodCooperateService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QvodCooperateService.class),
				service.onBind(new Intent()));
		Intent intent = new Intent(app, PayChooseActivity.class);
		intent.putExtra("callingPid", Process.myPid());
		intent.putExtra("accountName", "alice");
		intent.putExtra("sessionId", "session-1");
		intent.putExtra("currencyName", "coins");
		return Robolectric.buildActivity(PayChooseActivity.class, intent).setup().get();
	}

	/** Opens the amount screen the channel screen started; every amount lies whole on screen above the rest. */
	private static PayInputAmountActivity openAmounts(PayChooseActivity channels, String shot) throws Exception {
		Intent started = shadowOf(channels).getNextStartedActivity();
		PayInputAmountActivity activity = Robolectric.buildActivity(PayInputAmountActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) activity.findViewById(R.id.pay_amout_grid);
		View window = activity.getWindow().getDecorView();
		assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
		Rect last = Screenshot.rect(grid.getChildAt(grid.getChildCount() - 1));
		assertTrue(last.height() > 0 && last.bottom <= Screenshot.rect(grid).bottom);
		assertTrue(Screenshot.rect(grid).bottom <= Screenshot.rect(activity.findViewById(R.id.edit_input_amout)).top);
		assertTrue(Screenshot.rect(activity.findViewById(R.id.btn_sumit)).bottom <= window.getHeight());
		Screenshot.save(window, shot);
		return activity;
	}

	/** a phone card's and the coins' amount pages; the coin password and balance show for coins only */
	@Test
	public void cardAndCoinPagesShowTheAmountsAndTheCoinPasswordOnlyForCoins() throws Exception {
		PayChooseActivity channels = openChannels();
		GridView tiles = (GridView) channels.findViewById(R.id.pay_choose_grid);
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			int type = ((PayChooseAdapter.ChooseType) tiles.getAdapter().getItem(i)).type;
			if (type != 4 && type != 7) {
				continue;
			}
			tiles.performItemClick(null, i, i);
			PayInputAmountActivity activity = openAmounts(channels, "pay-amount-" + type);
			int coinsOnly = type == 7 ? View.VISIBLE : View.GONE;
			assertEquals(coinsOnly, activity.findViewById(R.id.edit_qvod_pwd).getVisibility());
			assertEquals(coinsOnly, activity.findViewById(R.id.linear_qvod_balance).getVisibility());
			if (type == 7) {
				assertTrue(Screenshot.rect(activity.findViewById(R.id.text_qvod_balance)).bottom
						<= Screenshot.rect(activity.findViewById(R.id.btn_sumit)).top);
			}
		}
	}

	/** SMS recharge takes no typed amount: the amount is picked in the grid */
	@Test
	public void smsRechargeAmountIsPickedInTheGrid() throws Exception {
		AppSetting.PAY_USE_RDO = true;
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimOperator("46000");
		PayChooseActivity channels = openChannels();
		channels.findViewById(R.id.btn_pay_mdo).performClick();
		PayInputAmountActivity activity = openAmounts(channels, "pay-amount-sms");
		EditText amount = (EditText) activity.findViewById(R.id.edit_input_amout);
		assertFalse(amount.isEnabled());
		GridView grid = (GridView) activity.findViewById(R.id.pay_amout_grid);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("8", amount.getText().toString());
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
