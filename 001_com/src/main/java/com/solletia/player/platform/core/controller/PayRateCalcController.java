/*
 * Parses a JSON array of per-pay-type rate settings, keeps the rate tiers and repeat-gift tiers
 * that apply to one pay type, and turns a payment amount into a credited total. parseCurrencyRate
 * must run first: it stores the chosen tiers, sorted by ascending amount, in mRateList and
 * mRepeatGiftList, which calcAmout reads through findExchangeRate. Rate selection falls back from
 * the exact pay type to its referenced type, then to a default-flagged entry, then to the first
 * entry. calcAmout returns a map of rate, total cut to one decimal place and gift text, or null
 * when no tier applies.
 */
package com.solletia.player.platform.core.controller;

import com.solletia.player.platform.activity.bean.PayRate;
import com.solletia.player.platform.activity.bean.PayRepeatGift;
import com.solletia.player.platform.activity.bean.PayResult;
import com.solletia.player.platform.activity.bean.PayTypeRates;
import com.solletia.player.utils.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计算充值汇率和金额，并判断是否有额外赠送
 * 
 */
public class PayRateCalcController {

	private final String TAG = "PayRateCalcController";
	/**
	 * Null until parseCurrencyRate finds a non-empty tier list; a later call that finds none keeps
	 * the earlier list.
	 */
	private List<PayRate> mRateList;
	/**
	 * Replaced only when a rate list was found and the gift list is non-null, so it can outlive
	 * the rate list it was parsed with.
	 */
	private List<PayRepeatGift> mRepeatGiftList;

	/**
	 * 解析服务器支持的币种和汇率
	 * 
	 * @param currencyRate
	 * @param payType
	 */
	public void parseCurrencyRate(String currencyRate, int payType) {
		// A null string leaves both fields as they were.
		if (currencyRate != null) {
			List<PayTypeRates> typeRatesList = parseJsonPayTypeRates(currencyRate);

			// A failed parse yields null here, which findCurrentPayRates turns into null and so
			// into the error log below.
			List<PayRate> rateList = findCurrentPayRates(typeRatesList, payType);
			if (rateList != null && rateList.size() != 0) {
				// 按金额排序
				sort(rateList);
				mRateList = rateList;

				// 查找重复支付的赠送方案
				List<PayRepeatGift> giftList = findCurrentPayGift(typeRatesList, payType);
				// A null gift list leaves any earlier mRepeatGiftList in place.
				if (giftList != null) {
					sortRepeatGift(giftList);
					mRepeatGiftList = giftList;
				}
			} else {
				Log.e(TAG, "未获取到合适的汇率");
			}
		}
	}

	/**
	 * Builds one PayTypeRates per array element; "payType" is required, while "default" and
	 * "payTypeRefrence" are optional. The payRates and repeatGift lists stay null when their keys
	 * are absent, which findCurrentPayRates uses to decide whether to follow a reference. Any
	 * exception, such as bad JSON, a missing required key or a wrong type, throws away the whole
	 * list and returns null, never a partial result.
	 */
	private List<PayTypeRates> parseJsonPayTypeRates(String currencyRate) {
		List<PayTypeRates> typeRatesList = null;
		try {
			typeRatesList = new ArrayList<PayTypeRates>();
			JSONArray typeRatesJsonArr = new JSONArray(currencyRate);
			for (int i = 0; i < typeRatesJsonArr.length(); i++) {
				JSONObject typeRatesJson = typeRatesJsonArr.getJSONObject(i);
				PayTypeRates typeRates = new PayTypeRates();

				if (typeRatesJson.has("default")) {
					boolean isDefault = typeRatesJson.getBoolean("default");
					typeRates.setDefault(isDefault);
				}

				// -1 means no reference; findCurrentPayRates only follows values other than -1.
				int payTypeRefrence = -1;
				if (typeRatesJson.has("payTypeRefrence")) {
					payTypeRefrence = typeRatesJson.getInt("payTypeRefrence");
				}
				int payType = typeRatesJson.getInt("payType");
				typeRates.setPayType(payType);
				typeRates.setPayTypeRefrence(payTypeRefrence);

				typeRatesList.add(typeRates);

				// 解析汇率
				if (typeRatesJson.has("payRates")) {
					// An empty "payRates" array still gives a non-null empty list, so this type
					// counts as having rates and its reference is not followed.
					List<PayRate> rateList = new ArrayList<PayRate>();
					typeRates.setPayRates(rateList);

					JSONArray jsonArray = typeRatesJson.getJSONArray("payRates");
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject rateJson = jsonArray.getJSONObject(j);
						int amount = rateJson.getInt("amount");
						int rateValue = rateJson.getInt("rate");
						// 0 means no fixed gift; calcAmout only adds a fixed gift above zero.
						int gift = 0;
						if (rateJson.has("gift")) {
							gift = rateJson.getInt("gift");
						}
						String giftInfo = null;
						if (rateJson.has("giftInfo")) {
							giftInfo = rateJson.getString("giftInfo");
						}
						PayRate rate = new PayRate();
						rate.setAmout(amount);
						rate.setRate(rateValue);
						rate.setGift(gift);
						rate.setGiftInfo(giftInfo);
						rateList.add(rate);
					}
				}

				// 解析重复的赠送方案
				if (typeRatesJson.has("repeatGift")) {
					List<PayRepeatGift> giftList = new ArrayList<PayRepeatGift>();
					typeRates.setRepeatGift(giftList);

					JSONArray repeatGiftJsonArr = typeRatesJson.getJSONArray("repeatGift");
					for (int j = 0; j < repeatGiftJsonArr.length(); j++) {
						JSONObject repeatGiftJson = repeatGiftJsonArr.getJSONObject(j);
						// Here amount, gift and giftInfo are all required; a missing giftInfo
						// throws and discards the entire parse.
						int amount = repeatGiftJson.getInt("amount");
						int gift = repeatGiftJson.getInt("gift");
						String giftInfo = repeatGiftJson.getString("giftInfo");

						PayRepeatGift repeatGift = new PayRepeatGift();
						repeatGift.setAmout(amount);
						repeatGift.setGift(gift);
						repeatGift.setGiftInfo(giftInfo);
						giftList.add(repeatGift);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			typeRatesList = null;
		}
		return typeRatesList;
	}

	/**
	 * 汇率排序
	 * 
	 * @param rateList
	 */
	private void sort(List<PayRate> rateList) {
		// Collections.sort is stable, so tiers with equal amounts keep JSON order, and because
		// findExchangeRate scans from the end, the later duplicate wins.
		Collections.sort(rateList, new Comparator<PayRate>() {
			@Override
			public int compare(PayRate lhs, PayRate rhs) {
				if (lhs.getAmout() > rhs.getAmout()) {
					return 1;
				} else if (lhs.getAmout() < rhs.getAmout()) {
					return -1;
				} else {
					return 0;
				}
			}
		});
	}

	/**
	 * 重复支付礼物排序
	 * 
	 * @param giftList
	 */
	private void sortRepeatGift(List<PayRepeatGift> giftList) {
		// Same stable ascending order as sort; findExchangeRate relies on it to find the highest
		// reached tier.
		Collections.sort(giftList, new Comparator<PayRepeatGift>() {
			@Override
			public int compare(PayRepeatGift lhs, PayRepeatGift rhs) {
				if (lhs.getAmout() > rhs.getAmout()) {
					return 1;
				} else if (lhs.getAmout() < rhs.getAmout()) {
					return -1;
				} else {
					return 0;
				}
			}
		});
	}

	/**
	 * 计算转化率
	 * 
	 * @param amount
	 * @return
	 */
	public Map<String, String> calcAmout(float amount) {
		// Example: rate tiers at 10 and 50 with rates 10 and 12, no fixed gift, and a repeat tier
		// at 20 giving 5; amount 60 picks tier 50, so 60 x 12 = 720, plus (int)(60/20) = 3 repeats
		// x 5 = 15, giving "735". Returns null when findExchangeRate finds no tier.
		Map<String, String> amoutMap = null;
		PayResult payResult = findExchangeRate(amount);
		if (payResult != null) {
			PayRate rate = payResult.getPayRate();
			PayRepeatGift repeatGift = payResult.getPayRepeatGift();

			double rateValue = rate.getRate();
			float gift = rate.getGift();
			// new BigDecimal(float) carries the exact binary value of the amount, so the extra
			// digits are later cut, not rounded, by formartAmount.
			BigDecimal totalAmount = new BigDecimal(amount).multiply(new BigDecimal(rateValue));
			String giftInfo = null;

			// A chosen repeat gift replaces the fixed gift; the two are never added together.
			if (repeatGift != null) {
				// 按重复支付的次数累计赠送
				int count = (int) (amount / repeatGift.getAmout());
				int giftCoin = count * repeatGift.getGift();
				totalAmount = totalAmount.add(new BigDecimal(giftCoin));
				giftInfo = repeatGift.getGiftInfo();
				Log.v(TAG, "计算Repeat金额");
			} else if (gift > 0.0f) {
				// 固定金额赠送
				totalAmount = totalAmount.add(new BigDecimal(gift));
				giftInfo = rate.getGiftInfo();
				Log.v(TAG, "计算固定金额");
			}

			String formartAmount = formartAmount(totalAmount.toString());

			amoutMap = new HashMap<String, String>();
			// rateValue is a double, so an integer rate 12 is written as "12.0".
			amoutMap.put("payRate", "" + rateValue);
			amoutMap.put("totalAmount", formartAmount);
			// giftInfo stays null when no gift was applied.
			amoutMap.put("giftInfo", giftInfo);
		}

		return amoutMap;
	}

	/**
	 * 获取汇率
	 * 
	 * @param amount
	 * @return
	 */
	private PayResult findExchangeRate(float amount) {
		// Picks the highest tier whose amount is not above the payment by scanning the sorted list
		// from the end; a payment below the smallest tier, or no tiers at all, gives null.
		if (mRateList == null || mRateList.size() == 0) {
			return null;
		}

		PayRate aRate = null;
		for (int i = mRateList.size() - 1; i >= 0; i--) {
			PayRate rate = mRateList.get(i);
			if (amount >= rate.getAmout()) {
				aRate = rate;
				break;
			}
		}

		if (aRate == null) {
			return null;
		}

		PayResult payResult = new PayResult();
		payResult.setPayRate(aRate);

		// Repeat tiers are chosen the same way, independently of the rate tier, and may be absent.
		PayRepeatGift aRepeatGift = null;
		if (mRepeatGiftList != null) {
			for (int i = mRepeatGiftList.size() - 1; i >= 0; i--) {
				PayRepeatGift repeatGift = mRepeatGiftList.get(i);
				if (amount >= repeatGift.getAmout()) {
					aRepeatGift = repeatGift;
					break;
				}
			}

			// With a fixed gift on the rate tier, the repeat gift wins only if its threshold is at
			// least the rate tier's; e.g. rate tier 50 with a gift and repeat tier 20 keeps the
			// fixed gift.
			if (aRepeatGift != null) {
				// 如果汇率固定金额大于0
				if (aRate.getGift() > 0.0f) {
					// 重复支付赠送的标准不低于固定赠送标准，才使用重复支付赠送
					if (aRepeatGift.getAmout() >= aRate.getAmout()) {
						Log.v(TAG, "使用Repeat金额");
						payResult.setPayRepeatGift(aRepeatGift);
					}
				} else {
					// 没有固定金额赠送，可以使用重复支付赠送
					payResult.setPayRepeatGift(aRepeatGift);
				}
			}
		}

		return payResult;
	}

	/**
	 * 保留小数点后一位，其后去掉
	 * 
	 * @param amountStr
	 */
	public static String formartAmount(String amountStr) {
		// Truncates after one digit past the point: "735.00" becomes "735.0", "12.349" becomes
		// "12.3"; strings without a point, with nothing after it such as "5.", or null come back
		// unchanged.
		String formartStr = amountStr;
		if (amountStr == null) {
			formartStr = null;
		} else {
			int index = amountStr.indexOf(".");
			if (index != -1) {
				// 保留.号及其后一位
				int newIndex = index + 1 + 1;
				if (amountStr.length() >= newIndex) {
					formartStr = amountStr.substring(0, newIndex);
				}
			}
		}
		return formartStr;
	}

	/**
	 * 查找当前支付方式汇率
	 * 
	 * @param typeRatesList
	 * @param payType
	 * @return
	 */
	private List<PayRate> findCurrentPayRates(List<PayTypeRates> typeRatesList, int payType) {
		// The first pass stops at the first entry matching payType and only remembers the last
		// default-flagged entry seen before it. If the match has null payRates, the second pass
		// takes the first entry of the referenced type that has rates. Example: entries [type 1
		// default with rates, type 2 referencing 1 with none] and payType 2 give type 1's rates.
		List<PayRate> ratesList = null;
		if (typeRatesList != null && typeRatesList.size() != 0) {

			List<PayRate> defaultRates = null;// 默认汇率
			int payTypeRefrence = -1;

			for (PayTypeRates rates : typeRatesList) {
				if (rates == null) {
					continue;
				}
				if (payType != rates.getPayType()) {
					if (rates.isDefault()) {
						defaultRates = rates.getPayRates();
					}
				} else {
					Log.v(TAG, "取匹配的汇率");
					ratesList = rates.getPayRates();
					if (ratesList == null) {
						payTypeRefrence = rates.getPayTypeRefrence();
					}
					break;
				}
			}

			// 查找引用的汇率
			if (payTypeRefrence != -1) {
				for (PayTypeRates rates : typeRatesList) {
					if (rates == null) {
						continue;
					}
					int localPayType = rates.getPayType();
					if (localPayType == payTypeRefrence) {
						ratesList = rates.getPayRates();
						if (ratesList != null) {
							Log.v(TAG, "取refrenceType汇率");
							break;
						}
					}
				}
			}

			// Used when there is no match, or the match's reference found nothing; the first
			// entry's rates may themselves be null.
			if (ratesList == null) {
				if (defaultRates != null) {
					// 此支付方式没有对应的汇率，使用默认汇率
					Log.v(TAG, "取默认的汇率");
					ratesList = defaultRates;
				} else {
					// 如果也么有设置默认汇率，就取第一个汇率
					PayTypeRates rates = typeRatesList.get(0);
					if (rates != null) {
						Log.v(TAG, "取第一个的汇率");
						ratesList = rates.getPayRates();
					}
				}
			}
		}
		return ratesList;
	}

	/**
	 * 查找当前支付方式赠送方案
	 * 
	 * @param typeRatesList
	 * @param payType
	 * @return
	 */
	private List<PayRepeatGift> findCurrentPayGift(List<PayTypeRates> typeRatesList, int payType) {
		// Unlike findCurrentPayRates there is no reference step, and a matching entry's list is
		// returned even if null, skipping the default and first-entry fallbacks.
		List<PayRepeatGift> giftList = null;
		if (typeRatesList != null && typeRatesList.size() != 0) {

			List<PayRepeatGift> defaultGift = null;// 默认赠品

			for (PayTypeRates rates : typeRatesList) {
				if (rates == null) {
					continue;
				}
				if (payType != rates.getPayType()) {
					if (rates.isDefault()) {
						defaultGift = rates.getRepeatGift();
					}
				} else {
					return rates.getRepeatGift();
				}
			}

			if (defaultGift != null) {
				// 此支付方式没有对应的赠品，使用默认赠品
				Log.v(TAG, "取默认的赠品");
				giftList = defaultGift;
			} else {
				// 如果也没有设置默认赠品，就取第一个的赠品
				PayTypeRates rates = typeRatesList.get(0);
				if (rates != null) {
					Log.v(TAG, "取第一个的赠品");
					giftList = rates.getRepeatGift();
				}
			}
		}
		return giftList;
	}
}
