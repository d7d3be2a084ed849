package com.solletia.player.platform.core.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Currency amounts from the rate setting: tier, fixed gift, repeat gift, fallback and truncation. */
@RunWith(RobolectricTestRunner.class)
public class RateSettingCalcHelperTest {
	private static final String SETTING = "["
			+ "{\"payType\":1,\"payRates\":[{\"amount\":100,\"rate\":12,\"gift\":5,\"giftInfo\":\"fixed\"},"
			+ "{\"amount\":10,\"rate\":10}],"
			+ "\"repeatGift\":[{\"amount\":50,\"gift\":20,\"giftInfo\":\"repeat\"}]},"
			+ "{\"payType\":4,\"payTypeRefrence\":1},"
			+ "{\"payType\":9,\"default\":true,\"payRates\":[{\"amount\":1,\"rate\":8}]}]";

	private static Map<String, String> calc(int payType, float amount) {
		RateSettingCalcHelper helper = new RateSettingCalcHelper();
		helper.parseCurrencyRate(SETTING, payType);
		return helper.calcAmout(amount);
	}

	@Test
	public void tierAndGiftsFollowTheAmount() {
		// 60 is in the 10 tier (no fixed gift): the repeat gift counts each whole 50
		Map<String, String> low = calc(1, 60);
		assertEquals("10.0", low.get("payRate"));
		assertEquals("620", low.get("totalAmount"));
		assertEquals("repeat", low.get("giftInfo"));
		// 120 is in the 100 tier whose fixed gift wins over a lower repeat threshold
		Map<String, String> high = calc(1, 120);
		assertEquals("1445", high.get("totalAmount"));
		assertEquals("fixed", high.get("giftInfo"));
		// below the lowest tier nothing is computed
		assertNull(calc(1, 5));
	}

	@Test
	public void missingRatesFallBackToTheReferenceThenTheDefault() {
		assertEquals("10.0", calc(4, 60).get("payRate"));
		assertEquals("8.0", calc(7, 2).get("payRate"));
		RateSettingCalcHelper broken = new RateSettingCalcHelper();
		broken.parseCurrencyRate("[{\"payRates\":[]}]", 1);
		assertFalse(broken.isInited());
	}

	@Test
	public void amountsAreTruncatedToOneDecimal() {
		assertEquals("12.3", RateSettingCalcHelper.formartAmount("12.345"));
		assertEquals("1000", RateSettingCalcHelper.formartAmount("1000"));
	}
}
