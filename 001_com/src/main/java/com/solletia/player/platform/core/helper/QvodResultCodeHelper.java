/*
 * Translates payment error codes and server status strings. getErrorCode maps a status string to a
 * numeric code, and getFailMsg maps a code to localized text with a caller-supplied fallback.
 * isPayRedirectError marks the codes that PayListenerHelper drops without showing anything. The
 * three share one code space, so a code returned by getErrorCode can be silenced by
 * isPayRedirectError before getFailMsg is ever asked for it.
 */
package com.solletia.player.platform.core.helper;

import android.content.Context;

import com.solletia.player.platform.pay.R;

public class QvodResultCodeHelper {
	/**
	 * True only for the fifteen listed codes; every other value, including negative ones, gives
	 * false. For example, 1304 (order add failure) is silenced, while 1302 is not listed here and
	 * goes on to the caller's switch.
	 */
	public static boolean isPayRedirectError(int errCode) {
		switch (errCode) {
		case 1000:
		case 1001:
		case 1002:
		case 1004:
		case 1005:
		case 1006:
		case 1008:
		case 1303: //充值失败
		case 1304: //添加订单失败
		case 1305:
		case 1309:
		case 1331:
		case 1334:
		case 1336:
		case 1337:
			return true;
		}
		return false;
	}
	
	public static int getErrorCode(String status) {
		// 1001 is the result for a null status and for any string not matched below; since 1001 is
		// a redirect code, such statuses lead PayListenerHelper to show nothing.
		int errCode = 1001;
		if (status != null) {
			// Matching is exact and case-sensitive, and no string appears twice, so the branch
			// order does not change the result. Several strings share one code; for example, both
			// sign errors give 1100.
			if ("ERR.INVALID_SIGN".equals(status)) {
				errCode = 1100;
			} else if ("ERR.INVALID_SIGN_FORMAT".equals(status)) { //签名格式非法
				errCode = 1100;
			} else if ("ERR.NOT_LOGIN".equals(status)) { //未登录
				errCode = 1102;
			} else if ("ERR.INVALID_PARTNER_ID".equals(status)) { //非法合作伙伴ID
				errCode = 1103;
			} else if ("ERR.INVALID_PARTNER_ID_FORMAT".equals(status)) { //合作伙伴ID格式非法
				errCode = 1103;
			} else if ("ERR.INVALID_PARTNER".equals(status)) { //非法合作伙伴
				errCode = 1103;
			} else if ("ERR.PARTNER_NOT_ACTIVE".equals(status)) { //合作伙伴->账号未激活
				errCode = 1103;
			} else if ("ERR.INVALID_OUT_TRADE_NUM".equals(status)) { //非法外部订单号
				errCode = 1104;
			} else if ("ERR.INVALID_OUT_TRADE_NUM_FORMAT".equals(status)) { //外部订单号格式非法
				errCode = 1104;
			} else if ("ERR.INVALID_PAY_AMOUNT_FORMAT".equals(status)) { //充值金额格式非法
				errCode = 1101;
			} else if ("ERR.INVALID_SUBJECT".equals(status)) { //非法商品描述
				errCode = 1105;
			} else if ("ERR.INVALID_NOTIFY_URL".equals(status)) { //异步通知URL非法
				errCode = 1106;
			} else if ("ERR.INVALID_NOTIFY_URL_FORMAT".equals(status)) { //异步通知URL格式非法
				errCode = 1106;
			} else if ("ERR.INVALID_RETURN_URL_FORMAT".equals(status)) { //同步跳转URL格式非法
				errCode = 1107;
			} else if ("ERR.NOT_INVALID_ARGS".equals(status)) { //提交参数不全
				errCode = 1108;
			} else if ("ERR.INVALID_ARGS".equals(status)) { //包含非法参数
				errCode = 1108;
			} else if ("ERR.INVALID_PAYMENT_TYPE".equals(status)) { //包含非法支付类型
				errCode = 1108;
			} else if ("ERR.PASSWORD".equals(status)) { //支付密码不正确
				errCode = 1301;
			} else if ("ERR.BALANCE.LACK".equals(status)) { //余额不足
				errCode = 1302;
			} else if ("ERR.PAY.ERROR".equals(status)) { //支付失败
				errCode = 1303;
			} else if ("ERR.ORDER.ADD".equals(status)) { //添加订单失败
				errCode = 1304;
			} else if ("ERROR.EXCEPT".equals(status)) { //系统错误
				errCode = 1305;
			} else if ("ERR.NOT_HAVE_PARAMETER".equals(status)) { //参数不全
				errCode = 1306;
			} else if ("ERR.INVALID_USER_ID".equals(status)) { //非法支付用户ID
				errCode = 1307;
			} else if ("INVALID_USER_IP".equals(status)) { //非法支付用户IP
				errCode = 1308;
			} else if ("ERR.DB_ERROR".equals(status)) { //数据操作失败
				errCode = 1309;
			} else if ("ERR.USER_NOT_EXIST".equals(status)) { //用户不存在
				errCode = 1307;
			} else if ("ERR.SYSTEM_ERROR".equals(status)) {//系统错误
				errCode = 1305;
			} else if ("ERR.BALANCE_NOT_ENOUGH".equals(status) || "BALANCE_NOT_ENOUGH".equals(status)) {//余额不足
				errCode = 1310;
			} else if ("ERR.CARD_INFO".equals(status) || "ERR.CARD_NUM".equals(status) || "ERR.CARD_PWD".equals(status)) {//无效的卡信息
				errCode = 1311;
			} else if ("ERR.CARD_PRICE".equals(status)) {//无效的卡面值
				errCode = 1312;
			} else if ("SYSTEM_ERROR".equals(status)) {//系统忙
				errCode = 1313;
			} else if ("PWD_IN_PROCESS".equals(status)) {//密码处理中
				errCode = 1314;
			} else if ("CARDNUM_PWD".equals(status) || "CARDNUM_PWD_ERROR".equals(status)) {//卡号或密码错误
				errCode = 1315;
			} else if ("NONSUPPORT".equals(status)) {//不支持的卡类型
				errCode = 1316;
			} else if ("CARD_PRICE_ERROR".equals(status)) {//卡面值错误
				errCode = 1312;
			} else if ("PAYMONEY_ERROR".equals(status)) {//卡内余额不足
				errCode = 1317;
			} else if ("ERR.QUERY.ERROR".equals(status)) {
				errCode = 1318;
			}
		}
		return errCode;
	}
	
	/**
	 * Starts from the fallback and overwrites it only for listed codes, so an unlisted code such
	 * as 1320 returns defaultErrMsg unchanged; context is read only when a listed code needs a
	 * string resource.
	 */
	public static String getFailMsg(Context context, int errCode, String defaultErrMsg) {
		String errMsg = defaultErrMsg;
		// Every code getErrorCode can return has a case here except its default 1001, which gets
		// the fallback.
		switch (errCode) {
		case 1007:
			errMsg = context.getString(R.string.pay_err_order); //订单号错误
			break;
		// 1009 and 1010 are logged by PayListenerHelper instead of toasted, so this text only
		// reaches other callers.
		case 1009:
			errMsg = context.getString(R.string.pay_err_ser_updating);//服务器升级 维护 
			break;
		case 1010:
			errMsg = context.getString(R.string.pay_err_user_cancer_operate); //用户取消操作
			break;
		case 1011://网络错误
			errMsg = context.getString(R.string.pay_err_network);
			break;
		case 1002://系统错误
		// 1002 and 1305 share the generic system-error text.
		case 1305:
			errMsg = context.getString(R.string.pay_err_system);
			break;
		case 1109://支付方式错误
			errMsg = context.getString(R.string.pay_err_payment_type);
			break;
		case 1003://数据格式错误
			errMsg = context.getString(R.string.pay_err_data_format);
			break;
		// This code and the other binding codes 1005, 1006 and 1008 are redirect codes, so
		// handlerPayOrderEvent never asks for their text.
		case 1004://支付宝账号冻结
			errMsg = context.getString(R.string.pay_err_alipay_account_freeze);
			break;
		case 1005://支付宝解除绑定
			errMsg = context.getString(R.string.pay_err_alipay_remove_bind);
			break;
		case 1006://支付宝未绑定
			errMsg = context.getString(R.string.pay_err_alipay_no_bind);
			break;
		case 1008://支付宝重新绑定
			errMsg = context.getString(R.string.pay_err_alipay_rebind);
			break;
		case 1100:
			errMsg = context.getString(R.string.pay_err_sign);//签名错误
			break;
		case 1101:
			errMsg = context.getString(R.string.pay_err_amount_format);//金额格式错误
			break;
		case 1102:
			errMsg = context.getString(R.string.pay_err_no_login);//未登录
			break;
		case 1103:
			errMsg = context.getString(R.string.pay_err_partner_id);//合作伙伴ID错误
			break;
		case 1104:
			errMsg = context.getString(R.string.pay_err_order_num);//订单号错误
			break;
		case 1105:
			errMsg = context.getString(R.string.pay_err_subject);//商品描述错误
			break;
		case 1106:
			errMsg = context.getString(R.string.pay_err_notify_url);//异步通知URL错误
			break;
		case 1107:
			errMsg = context.getString(R.string.pay_err_return_url);//同步跳转URL错误
			break;
		case 1108:
			errMsg = context.getString(R.string.pay_err_invalid_arg);//非法参数
			break;
		case 1300:
			errMsg = context.getString(R.string.pay_err_order_sign);//订单签名错误
			break;
		case 1301:
			errMsg = context.getString(R.string.pay_err_password);//密码错误
			break;
		case 1302://余额不足
		case 1310://余额不足
			errMsg = context.getString(R.string.pay_err_balance_lack);
			break;
		case 1303:
			errMsg = context.getString(R.string.pay_err_recharge);//充值失败
			break;
		case 1304:
			errMsg = context.getString(R.string.pay_err_add_order);//添加订单失败
			break;
		case 1306:
			errMsg = context.getString(R.string.pay_err_not_have_parameter); //参数不全
			break;
		case 1307:
			errMsg = context.getString(R.string.pay_err_invalid_user_id);//非法支付用户ID
			break;
		case 1308:
			errMsg = context.getString(R.string.pay_err_invalid_ip);//非法支付用户IP
			break;
		case 1309:
			errMsg = context.getString(R.string.pay_err_invalid_db);//更新数据失败
			break;
		case 1311:
			errMsg = context.getString(R.string.pay_err_invalid_card_info);//无效的卡信息
			break;
		case 1312:
			errMsg = context.getString(R.string.pay_err_invalid_card_amount); //无效的卡面额
			break;
		case 1313:
			errMsg = context.getString(R.string.pay_err_card_sys_busy); //系统繁忙
			break;
		case 1314:
			errMsg = context.getString(R.string.pay_err_pwd_in_process);//密码处理中
			break;
		case 1315:
			errMsg = context.getString(R.string.pay_err_card_or_pwd);//卡号或密码错误
			break;
		case 1316:
			errMsg = context.getString(R.string.pay_err_card_no_support);//不支持的卡类型
			break;
		case 1317:
			errMsg = context.getString(R.string.pay_err_card_payment); //卡内余额不足
			break;
		// 1334 and 1336 are also redirect codes, so PayListenerHelper returns before reaching this
		// text; other callers still get it.
		case 1334:
			errMsg = context.getString(R.string.pay_err_deduction_telephone);
			break;
		case 1335:
			errMsg = context.getString(R.string.pay_err_not_support_operator);//不支持的运营商
			break;
		case 1336: //支付服务停止
			errMsg = context.getString(R.string.pay_err_mdo_ser_stop);
			break;
		case 1338:
			errMsg = context.getString(R.string.qvod_pay_mdo_pay_err);   //支付错误
			break;
		case 1318://查询订单状态出错
			errMsg = context.getString(R.string.pay_err_query_order_state);
			break;
		case 1319:
		case 1337:
			// These two return an empty string rather than null or the fallback, so a caller that
			// only tests for null still gets a value to show.
			errMsg = "";
			break;
		case 1323: //当前用户已经购买过
			errMsg = context.getString(R.string.pay_err_is_purchased);
			break;
		case 1326:
			errMsg = context.getString(R.string.pay_err_mdo_pay_ser);
			break;
		}
		return errMsg;
	}
}
