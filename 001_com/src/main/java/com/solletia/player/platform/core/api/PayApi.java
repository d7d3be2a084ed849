/*
 * Validates a payment request, builds its JSON body, POSTs it to the pay endpoint with a 25-second
 * timeout and maps the reply into PayRetParam. doAddOrder is the entry point: validatePay returns
 * a code, and on 0 the code fills PayReqData, attaches an ExtOption only for the two
 * PAY_TYPE_ALIPAY types, calls pay and turns the outcome into a code. Codes are 0 for success, -1
 * for missing input or no parsed reply, -103 for an unsupported type, 11xx for format errors, 1011
 * for an IO failure, and otherwise whatever QvodResultCodeHelper maps the reason to. sign and
 * verify wrap RsaSignUtils over the string from buildSignStr, URL-encoding the signature.
 */
package com.solletia.player.platform.core.api;

import android.app.Activity;

import com.solletia.player.platform.core.helper.QvodResultCodeHelper;
import com.solletia.player.platform.core.mapping.ExtOption;
import com.solletia.player.platform.core.mapping.GatewayInfo;
import com.solletia.player.platform.core.mapping.PayReqData;
import com.solletia.player.platform.core.mapping.PayReqParam;
import com.solletia.player.platform.core.mapping.PayRetData;
import com.solletia.player.platform.core.mapping.PayRetParam;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.RsaSignUtils;
import com.solletia.player.utils.http.WebUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PayApi {
	private static final String TAG = "PayController";
	public static final String PAY_TYPE_ALIPAY = "malipay";
	public static final String PAY_TYPE_ALIPAY_WAP = "wapalipay";
	public static final String PAY_TYPE_YEEPAY = "yeepay";
	public static final String PAY_TYPE_QVOD = "kuaiwanpay";
	public static final String PAY_TYPE_MOBILE = "szfmobile";
	public static final String PAY_TYPE_UNICOM = "szfunicom";
	public static final String PAY_TYPE_TELECOM = "szftelecom";
	public static final String PAY_TYPE_MDO = "kbmdo";
	public static final String PAY_TYPE_UNION = "uppay";
	public static final String PAY_TYPE_RDO = "kbrdo";
	/**
	 * Timeout in milliseconds (25 * 1000 = 25000), passed to WebUtils.doPost in pay.
	 */
	public static final int CONNECTION_TIMEOUT = 25*1000;
	/**
	 * isSupportPay checks membership against this array. Every type that getPaymentType can return
	 * is listed here.
	 */
	public static final String[] PAY_TYPE_SUPPORTS = new String[] {PAY_TYPE_ALIPAY,PAY_TYPE_ALIPAY_WAP,PAY_TYPE_YEEPAY,PAY_TYPE_QVOD,PAY_TYPE_MOBILE,PAY_TYPE_UNICOM,PAY_TYPE_TELECOM,PAY_TYPE_MDO,PAY_TYPE_UNION,PAY_TYPE_RDO};
	public static final String PAY_SUPPORT_ALIPAY_WAP_CREDITCARD="CREDITCARD";
	public static final String PAY_SUPPORT_ALIPAY_WAP_DEBITCARD="DEBITCARD";
	/**
	 * Result codes returned by doAddOrder and validatePay, alongside the numeric 11xx and 1011
	 * codes written inline.
	 */
	public static final int ORDER_SUCCESS = 0;
	public static final int ORDER_ERROR_COMMON = -1;
	public static final int ORDER_ERROR_SUPPORT_TYPE = -103;
	

	/**
	 * The body nests order fields under pay_data and writes partner_id unquoted as a number.
	 * ext_info appears only when ext_info is an ExtOption with a non-null option.
	 */
	private static String getPayParamsFormat(PayReqParam payParam) {
		String notify_url = payParam.pay_data.notify_url;
		String out_trade_num = payParam.pay_data.out_trade_num;
		String subject = payParam.pay_data.subject;
		String pay_amount = payParam.pay_data.pay_amount;
		String sign = payParam.pay_data.sign;
		int partner_id = payParam.pay_data.partner_id;
		String payment_type = payParam.payment_type;
		String token = payParam.token;
		String session_id = payParam.session_id;
		String option = null;
		if(payParam.ext_info != null && payParam.ext_info instanceof ExtOption){
			option = ((ExtOption)payParam.ext_info).option;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		if (option != null) {
			sb.append("\"ext_info\":{\"option\":\"");
			sb.append(option);
			sb.append("\"},");
		}
		sb.append("\"pay_data\":{\"notify_url\":\"");
		sb.append(notify_url);
		sb.append("\",\"out_trade_num");
		sb.append("\":\"");
		sb.append(out_trade_num);
		sb.append("\",\"subject\":\"");
		sb.append(subject);
		sb.append("\",\"pay_amount\":\"");
		sb.append(pay_amount);
		sb.append("\",\"sign\":\"");
		sb.append(sign);
		sb.append("\",\"partner_id\":");
		sb.append(partner_id);
		sb.append("},\"payment_type\":\"");
		sb.append(payment_type);
		//追加session_id或token参数
		if(token != null){
			sb.append("\",\"token\":\"");
			sb.append(token);
		}
		if(session_id != null){
			sb.append("\",\"session_id\":\"");
			sb.append(session_id);
		}
		sb.append("\"}");

		return sb.toString();
	}
	/**
	 * ok, reason and data are required. Every key inside data is optional, and the result's data
	 * is non-null whenever parsing succeeds.
	 */
	private PayRetParam parsePayReturnParamJson(String jString) throws JSONException {
		if(jString==null){
			return null;
		}
		PayRetParam ret = null;
		PayRetData data = null;
		JSONObject jsonObject = new JSONObject(jString);
		boolean ok = jsonObject.getBoolean("ok");
		String reason = jsonObject.getString("reason");
		JSONObject responseJ = jsonObject.getJSONObject("data");
		data = new PayRetData();
		if(responseJ.has("signed_url")){
			data.signed_url = responseJ.getString("signed_url");
		}
		if(responseJ.has("pay_sign")){
			data.pay_sign = responseJ.getString("pay_sign");
		}
		if(responseJ.has("info_encode")){
			data.info_encode = responseJ.getString("info_encode");
		}
		if(responseJ.has("gateway_info")){
			GatewayInfo info = new GatewayInfo();
			data.gateway_info = info;
			if(responseJ.has("gateway_info")) {
				JSONObject gateway_infoJS = responseJ.getJSONObject("gateway_info");
				if(gateway_infoJS.has("pay_type")) {
					info.pay_type = gateway_infoJS.getString("pay_type");
				}
				if(gateway_infoJS.has("gateway")) {
					info.gateway = gateway_infoJS.getString("gateway");
				}
				if(gateway_infoJS.has("notify_url")) {
					info.notify_url = gateway_infoJS.getString("notify_url");
				}
				// The method field is read from the key spelled geteway_method.
				if(gateway_infoJS.has("geteway_method")) {
					info.gateway_method = gateway_infoJS.getString("geteway_method");
				}
				if(gateway_infoJS.has("sign_type")) {
					info.sign_type = gateway_infoJS.getString("sign_type");
				}
				if(gateway_infoJS.has("request_format")) {
					info.request_format = gateway_infoJS.getString("request_format");
				}
			}
		}
		ret = new PayRetParam();
		ret.ok = ok;
		ret.reason = reason;
		ret.data = data;
		return ret;
	}
	/**
	 * @param session_id
	 *  若token为null则必须传该参数
	 * @param token 
	 *  token和session_id二选一
	 * @param payment_type
	 * @param pay_data
	 * @param ext_info
	 *  可以为null，为ExtOption时附带其option
	 */
	private PayRetParam pay(String session_id,String token,
			String payment_type, PayReqData pay_data,Object ext_info) throws IOException,
			JSONException {
		PayRetParam reParam = null;
		if ((session_id != null||token != null) && payment_type != null && pay_data != null) {
			PayReqParam payParam = new PayReqParam();
			payParam.ext_info = ext_info;
			payParam.token = token;
			payParam.session_id = session_id;
			payParam.payment_type = payment_type;
			payParam.pay_data = pay_data;
			String params = getPayParamsFormat(payParam);
			Log.v(TAG, "pay request, payment_type: " + payment_type);
			
			Map<String, String> requestHeaders = new HashMap<String, String>();
			requestHeaders.put("Content-Type", "application/json");
			String result = WebUtils.doPost(
					"https://pay.api.example/purchase/pay/",params,
					null, requestHeaders,CONNECTION_TIMEOUT);
			// A null reply from doPost gives a null result, which doAddOrder treats as -1.
			reParam = parsePayReturnParamJson(result);
		}
		return reParam;
	}
	
	/**
	 * 组装签名串，解析时使用未编码原始串
	 * @param notifyUrl
	 * @param outTradeNum
	 * @param partnerId
	 * @param payAmount
	 * @param returnUrl
	 * @param subject
	 */
	public static String buildSignStr(String notifyUrl,String outTradeNum,String partnerId,String payAmount,String returnUrl,String subject){
		StringBuilder sb = new StringBuilder();
		String separ = "&";
		sb.append("notify_url=");
		sb.append(notifyUrl);
		sb.append(separ);
		sb.append("out_trade_num=");
		sb.append(outTradeNum);
		sb.append(separ);
		sb.append("partner_id=");
		sb.append(partnerId);
		sb.append(separ);
		sb.append("pay_amount=");
		sb.append(payAmount);
		if(returnUrl!=null){
			sb.append(separ);
			sb.append("return_url=");
			sb.append(returnUrl);
		}
		sb.append(separ);
		sb.append("subject=");
		sb.append(subject);
		return sb.toString();
	}
	
	/**
	 * 签名 返回的签名串已经过url编码
	 * @param notifyUrl
	 * @param outTradeNum
	 * @param partnerID
	 * @param payAmount
	 * @param returnUrl
	 * @param subject
	 * @param priKey
	 */
	public static String sign(String notifyUrl,String outTradeNum,String partnerID,String payAmount,String returnUrl,String subject,String priKey){
		String signStr = buildSignStr(notifyUrl,outTradeNum , partnerID , payAmount , returnUrl , subject);
		String doSign = null;
		String result = null;
		try {
			doSign = RsaSignUtils.sign(signStr, priKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(doSign!=null){
			result = URLEncoder.encode(doSign);
		}
		return result;
	}
	
	/**
	 * Reverses sign: URL-decodes the signature before checking it against data and pubKey. Any
	 * exception from the check yields false.
	 */
	public static boolean verify(String data,String decodedSign,String pubKey){
		decodedSign = URLDecoder.decode(decodedSign);
		boolean verify = false;
		try {
			verify = RsaSignUtils.verify(data, decodedSign, pubKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verify;
	}
	
	/**
	 * 验证参数是否符合格式要求
	 */
    private boolean isFormat(String str,String pattern) {
        Pattern p1 = Pattern.compile(pattern);
		Matcher m = p1.matcher(str);
		return m.matches();
    }
    
    private boolean isFormatAmount(String str) {
    	// Digits, then any single character, then exactly two digits. For example "12.50" matches
    	// and "12.5" does not.
    	String pattern = "\\d+.[0-9]{2}";
    	return isFormat(str,pattern);
    }
    
    private boolean isFormatToken(String str) {
    	// One or more ASCII letters or digits, with nothing else allowed.
    	String pattern = "[A-Za-z0-9]+";
    	return isFormat(str,pattern);
    }
    
    private boolean isFormatUrl(String str) {
    	String pattern = "[http|https]+[://]+[0-9A-Za-z:/[-]_#[?][&][=%][.]]*";
    	return isFormat(str,pattern);
    }
    
    /**
     * Returns false for null. Otherwise it does an exact, case-sensitive match against
     * PAY_TYPE_SUPPORTS.
     */
    public static boolean isSupportPay(String paySources){
    	if(paySources != null ){
	    	for(int i=0;i<PAY_TYPE_SUPPORTS.length;++i)
	    		if(PAY_TYPE_SUPPORTS[i].equals(paySources))
	    			return true;
    	}
		return false;
    }
    
    /**
     * Checks run in a fixed order and the first failure wins. For example, paymentType "abc" with
     * payAmount "1" returns -103 before the amount is checked. Lengths are in chars: subject at
     * most 50, outTradeNum at most 40, returnUrl at most 100.
     */
    private int validatePay(Activity activity,String sessionId,
			String token,
			int partnerId,String paymentType,
			String subject,String outTradeNum,String payAmount,String notifyUrl,String returnUrl,String sign){
    	 if(activity == null ||
    			(sessionId == null && token == null)  || 
    			payAmount == null || subject == null || paymentType == null || notifyUrl == null ||
    			activity.isFinishing() || sign == null){
    		return -1;
    	} 
    	 
    	if (PayApi.isSupportPay(paymentType) == false)
    		return ORDER_ERROR_SUPPORT_TYPE;//无效的支付方式
       	if(isFormatAmount(payAmount) == false)
    		return 1101;//支付金额格式有误"1101"
    	if(token!=null && isFormatToken(token) == false)
    		return 1102;//token格式有误"1102"
    	if(subject.length()>50)
    		return 1105;//商品名长度大于50
    	if(outTradeNum.length()>40)
    		return 1104;//订单号长度大于40
    	if(isFormatUrl(notifyUrl) == false)
    		return 1106;//notify_url格式有误
		if(returnUrl !=null && (isFormatUrl(returnUrl) == false || returnUrl.length()>100))
			return 1107;//return_url格式有误或长度大于100

    	return ORDER_SUCCESS;//ORDER_SUCCESS表示检验成功
    }
    /**
     * 2 and 3 both map to the wap type. Any unknown code gives null, which validatePay rejects
     * with -1.
     */
    public static String getPaymentType(int paySrc){
		String payType = null;
		if(paySrc == 1){
			payType = PayApi.PAY_TYPE_ALIPAY;
		}else if(paySrc == 2||paySrc == 3){
			payType = PayApi.PAY_TYPE_ALIPAY_WAP;
		}else if(paySrc == 7){
			payType = PayApi.PAY_TYPE_QVOD;
		}else if(paySrc == 4){
			payType = PayApi.PAY_TYPE_MOBILE;
		}else if(paySrc == 5){
			payType = PayApi.PAY_TYPE_UNICOM;
		}else if(paySrc == 6){
			payType = PayApi.PAY_TYPE_TELECOM;
		}else if(paySrc == 8){
			payType = PayApi.PAY_TYPE_MDO;
		}else if(paySrc == 9){
			payType = PayApi.PAY_TYPE_UNION;
		}else if(paySrc == 10){
			payType = PayApi.PAY_TYPE_RDO;
		}
		return payType;
	}
	/**
	 * Returns a result code. retParam is an optional out-parameter that is filled only on success.
	 */
	public int doAddOrder(Activity activity,String sessionId,String token,int partnerId,
			String paymentType,String subject,String outTradeNum,String payAmount,String notifyUrl,String returnUrl,String option,String sign,PayRetParam retParam){
		int validateRet = validatePay(activity,sessionId,token , partnerId ,paymentType , subject ,outTradeNum, payAmount, notifyUrl, returnUrl,sign);
		if(validateRet == 0){
			PayReqData payData = new PayReqData();
			payData.notify_url = notifyUrl;
			payData.partner_id = partnerId;
			payData.out_trade_num = outTradeNum;
			payData.pay_amount = payAmount;
			payData.return_url = returnUrl;
			payData.subject = subject;
			payData.sign = sign;
			PayRetParam param = null;
			ExtOption ext_info = null;
			//目前只有支付宝支付和支付宝wap支付可以传option
			if(option!=null && !option.equals("") && (paymentType.equals(PayApi.PAY_TYPE_ALIPAY) || paymentType.equals(PayApi.PAY_TYPE_ALIPAY_WAP))){
				ext_info = new ExtOption();
				ext_info.option = option;
			}
			try {
				param = pay(sessionId,token , paymentType, payData,ext_info);
			} catch (IOException e1) {
				e1.printStackTrace();
				// An IO failure returns 1011 at once. A JSONException leaves param null, which
				// becomes -1 below.
				validateRet = 1011;
				return validateRet;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(param == null){
				validateRet = ORDER_ERROR_COMMON;
			}else if(!param.ok){
				validateRet = QvodResultCodeHelper.getErrorCode(param.reason);
			}else{
				if(retParam != null){
					retParam.ok = param.ok;
					retParam.reason = param.reason;
					retParam.data = param.data;
				}
				// param.ok is true on this branch, so the result is 0.
				validateRet = param.ok?0:ORDER_ERROR_COMMON;//ORDER_SUCCESS表示检验成功
			}
		}
		return validateRet;
	}
}
