/*
 * Converts a payment amount into a credited total, using a JSON table of tiered exchange rates and
 * bonuses. parseCurrencyRate must run first: it parses the table, picks the rate and repeat-bonus
 * lists for one pay type, sorts both by ascending threshold and keeps them in fields. calcAmout
 * then takes the highest tier the amount reaches and multiplies by its rate. It adds either a
 * fixed or a repeating bonus and truncates the result to one decimal place.
 */
package com.solletia.player.platform.core.helper;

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

public class RateSettingCalcHelper {
	private final String TAG = "PayRateCalcController";
	
	/**
	 * Held in ascending threshold order; findExchangeRate depends on that order when it scans from
	 * the end.
	 */
	private List<PayRate> mRateList;
	/**
	 * Stays null when no repeat list was ever found, and keeps an older list when a later parse
	 * finds none.
	 */
	private List<PayRepeatGift> mRepeatGiftList;
	
	private PayResult findExchangeRate(float amount) {
		if (mRateList == null || mRateList.size() == 0) {
			return null;
		}
		
		PayRate payRate = null;
		// Scanning down an ascending list finds the largest threshold not above amount: with tiers
		// 10, 50 and 100, an amount of 60 picks 50, and an amount of 5 picks none, giving null.
		for (int i = mRateList.size() - 1; i >= 0; i--) {
			PayRate rate = mRateList.get(i);
			if (amount >= rate.getAmout()) {
				payRate = rate;
				break;
			}
		}
		if (payRate == null) {
			return null;
		}
		
		PayResult result = new PayResult();
		result.setPayRate(payRate);
		if (mRepeatGiftList != null) {
			PayRepeatGift repeatGift = null;
			for (int i = mRepeatGiftList.size() - 1; i >= 0; i--) {
				PayRepeatGift gift = mRepeatGiftList.get(i);
				if (amount >= gift.getAmout()) {
					repeatGift = gift;
					break;
				}
			}
			
			if (repeatGift == null) {
				return result;
			}
			// A rate tier without a fixed gift always takes the repeat tier. A tier with a gift
			// gives way only to a repeat tier at least as high; for example, rate tier 50 with
			// gift 5 beats repeat tier 30 but not repeat tier 50.
			if (payRate.getGift() <= 0) {
				result.setPayRepeatGift(repeatGift);
			} else {
				if (repeatGift.getAmout() >= payRate.getAmout()) {
					Log.v(TAG, "使用Repeat金额");
					result.setPayRepeatGift(repeatGift);
				}
			}
		}
		
		return result;
	}
	
	public Map<String, String> calcAmout(float amount) {
		Map<String, String> map = null;
		PayResult result = findExchangeRate(amount);
		if (result != null) {
			PayRate payRate = result.getPayRate();
			PayRepeatGift payRepeatGift = result.getPayRepeatGift();
			
			String giftInfo = null;
			double buyRate = payRate.getRate();
			float gift = payRate.getGift();
			
			//计算金额
			BigDecimal valueBD = new BigDecimal(amount).multiply(new BigDecimal(buyRate));
			
			if (payRepeatGift != null) {
				// The quotient is cut to whole repeats before multiplying: amount 120, repeat
				// threshold 50 and gift 8 give (int)2.4 = 2, so a bonus of 16.
				int bonus = (int)(amount / payRepeatGift.getAmout()) * payRepeatGift.getGift();
				valueBD = valueBD.add(new BigDecimal(bonus));
				giftInfo = payRepeatGift.getGiftInfo();
				Log.v(TAG, "计算Repeat金额");
			} else if (gift > 0) {
				valueBD = valueBD.add(new BigDecimal(gift));
				giftInfo = payRate.getGiftInfo();
				Log.v(TAG, "计算固定金额");
			}
			
			// Worked case: amount 60 against a tier with threshold 50, rate 10 and gift 5, with no
			// repeat list, gives 600 plus 5, the string "605".
			String goldbeans = formartAmount(valueBD.toString());
			map = new HashMap<String, String>();
			// The rate is parsed as an int but stored as a double, so it prints with a decimal
			// point; for example, 10 becomes "10.0".
			map.put("payRate", "" + buyRate);
			map.put("totalAmount", goldbeans);
			map.put("giftInfo", giftInfo);
		}

		return map;
	}
	
	public boolean isInited() {
		return mRateList != null;
	}
	
	/**
	 * Truncates rather than rounds, keeping at most one digit after the point: "605.37" becomes
	 * "605.3". Strings with no point, or with nothing after it, come back as given.
	 */
	public static String formartAmount(String amout) {
		String result = amout;
		if (result != null) {
			int index = result.indexOf(".");
			 if (index != -1 && result.length() >= index + 2) {
				 result = result.substring(0, index + 2);
			 }
		}
		return result;
	}
	
	private List<PayTypeRates> parseJsonPayTypeRates(String rateString) {
		List<PayTypeRates> resultList = null;
		try {
			resultList = new ArrayList<PayTypeRates>();
			JSONArray jsonArray = new JSONArray(rateString);
			JSONObject object;
			for (int i = 0; i < jsonArray.length(); i++) {
				object = jsonArray.getJSONObject(i);
				PayTypeRates typeRates = new PayTypeRates();
				List<PayRate> payRateList;
				List<PayRepeatGift> payRepeatGiftList;
				
				// payType is required in each entry, while default and payTypeRefrence are
				// optional, and payTypeRefrence defaults to -1. Any missing required field or bad
				// value throws, and the whole result becomes null.
				if (object.has("default")) {
					typeRates.setDefault(object.getBoolean("default"));
				}
				int payTypeRefrence = -1;
				if (object.has("payTypeRefrence")) {
					payTypeRefrence = object.getInt("payTypeRefrence");
				}
				int payType = object.getInt("payType");
				typeRates.setPayType(payType);
				typeRates.setPayTypeRefrence(payTypeRefrence);
				resultList.add(typeRates);
				
				if (object.has("payRates")) {
					payRateList = new ArrayList<PayRate>();
					typeRates.setPayRates(payRateList);
					JSONArray jsonArrays = object.getJSONArray("payRates");
					JSONObject objects;
					for (int j = 0; j < jsonArrays.length(); j++) {
						objects = jsonArrays.getJSONObject(j);
						// amount and rate are required here, while gift and giftInfo default to 0
						// and null.
						int amount = objects.getInt("amount");
						int rate = objects.getInt("rate");
						
						int gift = 0;
						String giftInfo = null;
						if (objects.has("gift")) {
							gift = objects.getInt("gift");
						}
						if (objects.has("giftInfo")) {
							giftInfo = objects.getString("giftInfo");
						}
						PayRate payRate = new PayRate();
						payRate.setAmout(amount);
						payRate.setRate(rate);
						payRate.setGift(gift);
						payRate.setGiftInfo(giftInfo);
						payRateList.add(payRate);
					}
				}
				
				if (object.has("repeatGift")) {
					payRepeatGiftList = new ArrayList<PayRepeatGift>();
					typeRates.setRepeatGift(payRepeatGiftList);
					JSONArray jsonArrays = object.getJSONArray("repeatGift");
					JSONObject objects;
					for (int j = 0; j < jsonArrays.length(); j++) {
						objects = jsonArrays.getJSONObject(j);
						// Unlike rate tiers, every repeat tier must carry amount, gift and
						// giftInfo.
						int amount = objects.getInt("amount");
						int gift= objects.getInt("gift");
						String giftInfo = objects.getString("giftInfo");
						PayRepeatGift payRepeatGift = new PayRepeatGift();
						payRepeatGift.setAmout(amount);
						payRepeatGift.setGift(gift);
						payRepeatGift.setGiftInfo(giftInfo);
						payRepeatGiftList.add(payRepeatGift);
					}
				}
			}
		} catch (Exception e) {
			resultList = null;
			e.printStackTrace();
		}
		return resultList;
	}
	
	/**
	 * Choice order is the matching pay type's own rates, then the rates of the type named in its
	 * payTypeRefrence, then the last default entry seen before the match, then the first entry's
	 * rates. Defaults after the match, and the match itself, are never recorded because the loop
	 * breaks there. Example: with entries A (default), B and C, where C matches, has no rates and
	 * references B, B's rates win.
	 */
	private List<PayRate> findCurrentPayRates(List<PayTypeRates> typesList, int currtPayType) {
		List<PayRate> payRates = null;
		if (typesList != null && typesList.size() != 0) {
			int referenceType = -1;
			List<PayRate> defaultPayRates = null;
			for (PayTypeRates type : typesList) {
				if (type == null) {
					continue;
				}
				if (currtPayType == type.getPayType()) {
					Log.v(TAG, "取匹配的汇率");
					payRates = type.getPayRates();
					if (payRates != null) {
						break;
					}
					referenceType = type.getPayTypeRefrence();
					break;
				}
				if (type.isDefault()) {
					defaultPayRates = type.getPayRates();
				}
			}
			if (referenceType != -1) {
				for (PayTypeRates type : typesList) {
					if (type == null) {
						continue;
					}
					if (type.getPayType() == referenceType) {
						payRates = type.getPayRates();
						if (payRates != null) {
							Log.v(TAG, "取refrenceType汇率");
							break;
						}
					}
				}
			}
			if (payRates == null && defaultPayRates != null) {
				payRates = defaultPayRates;
				Log.v(TAG, "取默认的汇率");
			}
			if (payRates == null) {
				PayTypeRates payTypeRate = typesList.get(0);
				if (payTypeRate != null) {
					Log.v(TAG, "取第一个的汇率");
					payRates = payTypeRate.getPayRates();
				}
			}
		}
		return payRates;
	}
	
	private List<PayRepeatGift> findCurrentPayGift(List<PayTypeRates> typesList, int currtPayType) {
		List<PayRepeatGift> payRepeatGifts = null;
		if (typesList != null && typesList.size() != 0) {
			List<PayRepeatGift> defaultPayRepeatGifts = null;
			for (PayTypeRates type : typesList) {
				if (type == null) {
					continue;
				}
				// No payTypeRefrence lookup is made here, unlike findCurrentPayRates.
				if (currtPayType == type.getPayType()) {
					// 匹配的支付类型直接使用其赠品，即使为空
					return type.getRepeatGift();
				}	
				if (type.isDefault()) {
					defaultPayRepeatGifts = type.getRepeatGift();
				}
			}
			
			if (payRepeatGifts == null && defaultPayRepeatGifts != null) {
				payRepeatGifts = defaultPayRepeatGifts;
				Log.v(TAG, "取默认的赠品");
			}
			if (payRepeatGifts == null) {
				PayTypeRates payTypeRate = typesList.get(0);
				if (payTypeRate != null) {
					Log.v(TAG, "取第一个的赠品");
					payRepeatGifts = payTypeRate.getRepeatGift();
				}
			}
		}
		return payRepeatGifts;
	}
	
	public void parseCurrencyRate(String jsonString, int currtPayType) {
		if (jsonString == null) {
			return;
		}		
		
		List<PayTypeRates> typesList = parseJsonPayTypeRates(jsonString);
		List<PayRate> currtPayRateList = findCurrentPayRates(typesList, currtPayType);
		// On null input, or when no usable rates are found, the previous lists are kept, so
		// isInited may still report true from an earlier call.
		if (currtPayRateList == null || currtPayRateList.size() == 0) {
			Log.e(TAG, "未获取到合适的汇率");
			return;
		}
		
		Collections.sort(currtPayRateList, new Comparator<PayRate>() {
			public int compare(PayRate arg0, PayRate arg1) {
				return arg0.getAmout() > arg1.getAmout() ? 1 : arg0.getAmout() < arg1.getAmout() ? -1 : 0;
			}
		});
		mRateList = currtPayRateList;
		
		List<PayRepeatGift> currtPayGiftList = findCurrentPayGift(typesList, currtPayType);
		if (currtPayGiftList != null) {
			Collections.sort(currtPayGiftList, new Comparator<PayRepeatGift>() {
				@Override
				public int compare(PayRepeatGift arg0, PayRepeatGift arg1) {
					return arg0.getAmout() > arg1.getAmout() ? 1 : arg0.getAmout() < arg1.getAmout() ? -1 : 0;
				}
			});
			mRepeatGiftList = currtPayGiftList;
		}
	}
}
