/*
 * Builds JSON request bodies by hand, sends them to three payment endpoints through WebUtils, and
 * maps each JSON reply into a result object with ok, reason and an optional data part. addPayOrder
 * and pay each build a body, POST it with a JSON content type and parse the reply. queryBalance
 * instead sends a GET with the token or session id as a query parameter, then reports the elapsed
 * time and whether it succeeded to StatsReporter. No state is kept between calls.
 */
package com.solletia.player.platform.core.api;

import android.content.Context;

import com.solletia.player.core.proxy.StatsReporter;
import com.solletia.player.platform.core.mapping.QvodBanlanceData;
import com.solletia.player.platform.core.mapping.QvodBanlanceResult;
import com.solletia.player.platform.core.mapping.QvodMoneyOrderData;
import com.solletia.player.platform.core.mapping.QvodMoneyOrderResult;
import com.solletia.player.platform.core.mapping.QvodPayResult;
import com.solletia.player.platform.core.mapping.QvodPayResultData;
import com.solletia.player.utils.RsaSignUtils;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.utils.TripleDesUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class KuaiwanApi {

	/*
	 * 组装参数
	 */
	private String buildAddPayOrderparam(String sessionId, String token, String amount, String paySrc) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("{");
		if(token != null){
			sb.append("\"token\":\"");
			sb.append(token);
			sb.append("\",");
		}else if(sessionId != null){
			sb.append("\"session_id\":\"");
			sb.append(sessionId);
			sb.append("\",");
		}
		if(paySrc != null){
			sb.append("\"payment_type\":\"");
			sb.append(paySrc);
			sb.append("\",");
		}
		// pay_amount is always written last so the closing brace follows it directly. Each
		// optional field above ends with a comma for that reason.
		sb.append("\"pay_amount\":\"");
		sb.append(amount);
		sb.append("\"}");
		
		return sb.toString();
	}
	/**
	 * The password is encrypted twice, once with TripleDesUtils and once with RsaSignUtils under
	 * the given key string, and both forms go into the body.
	 */
	private String buildQvodPayParam(String sessionId,String token,String password,String paySign,String bankJson) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		String kbPassword = TripleDesUtils.encrypt(password, "PASSWORD_KEY_PLACEHOLDER"); //密码1
		String rsaPwd = RsaSignUtils.encrypt(password,"MIGfMA0GCStQRYi9JBQHZMRSG7KEHQNFtPQEiSFZFNrQI6vHjceD4QrBvTezYFobm2CVmuRH49d+u6jaV4k0O2t5+7K7UzKiJ952P9NXL5Nc3+7NcDz/ErBu3t/DjmiMKwqLb3x4IJfJ18WDMMpjwyjAYrx+F8fESVHTFPWe5r7DZuaSu0q7Xc3OiwqympFssXHKcKMeVN3cZnIELwKHJSZW", 2);//密码2
		
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// Only one identifier is written, token first. The quote that closes its value is appended
		// after the branch.
		if(token != null){
		    sb.append("\"token\":\"");
		    sb.append(token);
		}else if(sessionId != null){
			sb.append("\"session_id\":\"");
		    sb.append(sessionId);
		}
		sb.append("\",");
		sb.append("\"password\":\"");
		sb.append(rsaPwd);
		sb.append("\",");
		sb.append("\"password_kw\":\"");
		sb.append(kbPassword);
		sb.append("\",");
		sb.append("\"pay_sign\":\"");
		sb.append(paySign);
		sb.append("\"");
		// bankJson is read as a query string: pairs are split on & and each key from its value on
		// =, and each pair is added as another string field. Example: "bank=abc&card=1234" appends
		// ,"bank":"abc","card":"1234".
		String array[]=bankJson.split("&");
		
		if(array!=null&&array.length>0){
			for(String str:array){
				String keys[] = str.split("=");
				// 跳过没有值的项
				if(keys==null||keys.length<2){
					continue;
				}
				String key = keys[0];
				String value = keys[1];
				sb.append(",");
				sb.append("\"");
				sb.append(key);
				sb.append("\"");
				sb.append(":");
				sb.append("\"");
				sb.append(value);
				sb.append("\"");
			}
		}
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * ok, reason and data are required keys, so a reply missing any of them throws JSONException.
	 * A null reply gives null, and an empty data object leaves data unset on the result.
	 */
	private QvodMoneyOrderResult parseQvodOrder(String json) throws JSONException {
		if (json == null) {
			return null;
		}
		
		QvodMoneyOrderResult moneyOrder = new QvodMoneyOrderResult();

		JSONObject moneyOrderJs = new JSONObject(json); 
		boolean ok = moneyOrderJs.getBoolean("ok");
		String reason = moneyOrderJs.getString("reason");
		JSONObject moneyOrderInfo = moneyOrderJs.getJSONObject("data");
		// When data is non-empty, every order field read below must be present or parsing throws.
		if (moneyOrderInfo.length() > 0) {
			int partnerId = moneyOrderInfo.getInt("partner_id");
			String outTradeNum = moneyOrderInfo.getString("out_trade_num");
			String payAmount = moneyOrderInfo.getString("pay_amount");
			String subject = moneyOrderInfo.getString("subject");
			String notifyUrl = moneyOrderInfo.getString("notify_url");
			String returnUrl = moneyOrderInfo.getString("return_url");
			String sign = moneyOrderInfo.getString("sign");
			
			QvodMoneyOrderData data = new QvodMoneyOrderData();
			
			data.setNotifyUrl(notifyUrl);
			data.setOutTradeNum(outTradeNum);
			data.setPartnerId(partnerId);
			data.setPayAmount(payAmount);
			data.setReturnUrl(returnUrl);
			data.setSign(sign);
			data.setSubject(subject);
			
			moneyOrder.setData(data);
		}
		moneyOrder.setOk(ok);
		moneyOrder.setReason(reason);
		
		return moneyOrder;
	}
	
	/**
	 * Follows the same shape as the order parser: a null reply gives null, and amount is read as a
	 * double only when data has at least one key.
	 */
	private QvodBanlanceResult parseQvodBalance(String json) throws JSONException {
		if (json == null) {
			return null;
		}
		
		QvodBanlanceResult balance = new QvodBanlanceResult();

		JSONObject balanceJs = new JSONObject(json); 
		boolean ok = balanceJs.getBoolean("ok");
		String reason = balanceJs.getString("reason");
		JSONObject blcInfo = balanceJs.getJSONObject("data");
		if (blcInfo.length() > 0) {
			double amount = blcInfo.getDouble("amount");
			
			QvodBanlanceData data = new QvodBanlanceData();
			data.setAmount(amount);
			
			balance.setData(data);
		}
		balance.setOk(ok);
		balance.setReason(reason);
		
		return balance;
	}
	

	
	/*
	 * 返回的json中有ok和reason，data中有partner_id、out_trade_num、pay_amount、
	 * subject、notify_url、return_url和sign
	 */
	public QvodMoneyOrderResult addPayOrder(String sessionId,String token, String amount, String paySrc)
			throws IOException, JSONException {
		// The reply's ok flag is not checked here, so callers must test it on the returned result.
		String param = buildAddPayOrderparam(sessionId,token, amount, paySrc);
		Map<String, String> requestHeaders = new HashMap<String, String>();
		requestHeaders.put("Content-Type", "application/json");
		String result = WebUtils.doPost("https://pay.api.example/purchase/kuaib/pay/order/add/", param, null, requestHeaders);
		
		return parseQvodOrder(result);
	}
	
	public 	QvodPayResult pay(String sessionId,String token, String  password, String  paySrc,String bankJson)
			throws IOException, JSONException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// paySrc is passed on as the pay_sign value of the body.
		String param = buildQvodPayParam( sessionId,token,   password, paySrc,bankJson);

		
		Map<String, String> requestHeaders = new HashMap<String, String>();
		requestHeaders.put("Content-Type", "application/json");
		String result = WebUtils.doPost("https://pay.api.example/purchase/kuaib/pay/kuaiwanpay/", param, null, requestHeaders);
		
		return parseQvodPayResult(result);
	}

	/**
	 * Never throws: IO and JSON errors are printed and leave the result null. Success as reported
	 * means a reply was parsed, even when its ok flag is false.
	 */
	public QvodBanlanceResult queryBalance(Context context,String token,String sessionId){
		long startTime = System.currentTimeMillis();
		QvodBanlanceResult balanve = null;
		try {
				Map<String, String> params = new HashMap<String, String>();
				// Sends token if present, else session_id, else no parameter at all.
				if(token != null){
					params.put("token",token);
				}else if(sessionId != null){
					params.put("session_id", sessionId);
				}
				
			
				String result = WebUtils.doGet("https://pay.api.example/purchase/query/kuaib/amount/", params);
				
				balanve = parseQvodBalance(result);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		long endTime = System.currentTimeMillis();
		
		boolean success = balanve == null ? false : true;
		// The elapsed time is in milliseconds and is reported under category 2 along with the
		// success flag.
		StatsReporter.getInstance().report(context, endTime - startTime, success, 2);
		return balanve;
	}
	
	/*
	 * 返回的json中有ok和reason，data中有pay_success（是否完成支付）和next_url
	 */
	public static QvodPayResult parseQvodPayResult(String json) throws JSONException {
		if (json == null) {
			return null;
		}
		
		QvodPayResult payResult = new QvodPayResult();

		JSONObject payResultJs = new JSONObject(json); 
		boolean ok = payResultJs.getBoolean("ok");
		String reason = payResultJs.getString("reason");
		JSONObject payResultInfo = payResultJs.getJSONObject("data");
		if (payResultInfo.length() > 0) {
			boolean paySuccess = payResultInfo.getBoolean("pay_success");
			String nextUrl = payResultInfo.getString("next_url");
			
			QvodPayResultData data = new QvodPayResultData();
			data.setPaySuccess(paySuccess);
			data.setNextUrl(nextUrl);
			
			payResult.setData(data);
		}
		payResult.setOk(ok);
		payResult.setReason(reason);
		
		return payResult;
	}
}
