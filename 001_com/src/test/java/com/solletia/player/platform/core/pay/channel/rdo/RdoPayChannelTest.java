package com.solletia.player.platform.core.pay.channel.rdo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solletia.player.platform.activity.rdo.RDORechargeValidateActivity;
import com.solletia.player.platform.core.mapping.GatewayInfo;
import com.solletia.player.platform.core.mapping.PayRetData;
import com.solletia.player.platform.core.mapping.PayRetParam;
import com.solletia.player.platform.core.pay.channel.IOnHandlerPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** An RDO pay order of 6.00 yuan, as the pay API writes amounts, goes to the SMS billing screen, which leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RdoPayChannelTest {

	@Test
	public void decimalAmountReachesTheBillingScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> codes = new ArrayList<Integer>();
		RdoPayChannel channel = new RdoPayChannel(10, new IOnHandlerPay() {
			public void onHandlerPayBegin(Activity a, int payType, int beginCode, Object tag) {
				codes.add(beginCode);
			}

			public void onHandlerPayFinish(Activity a, int payType, int retCode, Object tag, Map<String, String> more) {
				codes.add(retCode);
			}
		});
		PayRetParam order = new PayRetParam();
		order.data = new PayRetData();
		order.data.signed_url = "partnerId=1&orderNum=KB5000&amount=6.00&subject=6.00%20coins";
		order.data.gateway_info = new GatewayInfo();
		order.data.gateway_info.notify_url = "http://pay.api.example/notify/";
		channel.pay(activity, null, null, null, order, null);

		Intent billing = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RDORechargeValidateActivity.class.getName(), billing.getComponent().getClassName());
		assertEquals(6.0f, billing.getFloatExtra("Fee", 0), 0);
		Activity sms = Robolectric.buildActivity(RDORechargeValidateActivity.class, billing).setup().get();
		channel.checkActivityResult(activity, 306, Activity.RESULT_OK, shadowOf(sms).getResultIntent());
		assertEquals(Arrays.asList(0, 1001), codes);
	}
}
