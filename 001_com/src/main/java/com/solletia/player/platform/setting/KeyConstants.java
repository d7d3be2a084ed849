/*
 * Holds shared constants for the payment flow: payment-channel ids, intent extra keys, activity
 * request codes, payment result and error codes, and prepaid-card face values. It also has one
 * lookup that turns a channel id into a display name. All values are static, so the code that
 * sends an intent or activity result and the code that reads it must use the same constant to
 * agree. getPayTypeName needs a Context only to resolve string resources, and it returns null when
 * it cannot name the channel. The code families reuse small integers, so each value has meaning
 * only inside its own family.
 */
package com.solletia.player.platform.setting;

import android.content.Context;

import com.solletia.player.platform.pay.R;

/**
 * 设置模块常量
 * 
 */

public class KeyConstants {

    // 第三方SDK回调类型
    public static final String AUTH_CALLBACK_TYPE = "OTHER_SDK";

    // 支持支付类型
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_CREDIT_CARD = 2;
    public static final int PAY_TYPE_DEPOSIT_CARD = 3;
    public static final int PAY_TYPE_MOBILE = 4;
    public static final int PAY_TYPE_UNICOM = 5;
    public static final int PAY_TYPE_TELECOM = 6;
    public static final int PAY_TYPE_QVOD = 7;//快播币
    public static final int PAY_TYPE_MDO = 8;
    public static final int PAY_TYPE_UNION = 9;
    public static final int PAY_TYPE_RDO = 10;
    /**
     * Only ids 1 through 10 have a case in getPayTypeName, so 100 falls to the default branch and
     * its name lookup returns null.
     */
    public static final int PAY_TYPE_SP = 100;
    
    // 支付参数
    public static final String INTENT_PARAM_APP_NAME = "appName";
    public static final String INTENT_PARAM_SERVICE_NAME = "serviceName";
    public static final String INTENT_PARAM_PAY_TYPE = "payType";
    public static final String INTENT_PARAM_PAY_AMOUNT = "payAmount";
    public static final String INTENT_PARAM_SESSION_ID = "sessionId";
    public static final String INTENT_PARAM_USER_NAME = "accountName";
    public static final String INTENT_PARAM_CALLING_PID = "callingPid";
    public static final String INTENT_PARAM_ACCESS_TOKEN = "accessToken";
    public static final String INTENT_PARAM_NEED_CALL_FINISH = "needCallFinish";
    public static final String INTENT_PARAM_SERVICE_INFO = "serviceInfo";
    public static final String INTENT_PARAM_SERVICE_INFO_ALL = "serviceInfoAll";
    public static final String INTENT_PAY_RESULT_STATE = "PayResultState"; // 支付结果状态
    
    /**
     * The key "result_pay" is a different extra from "PayResultState" above, so a value stored
     * under one is not found under the other.
     */
    public static final String PAY_PARAM_RESULT_STATE = "result_pay";
    public static final String PAY_APK_ALIPAY_PACKAGE_NAME = "com.alipay.android.app";
    public static final String PAY_APK_UNIONPAY_PACKAGE_NAME = "com.unionpay.uppay"; // 银联支付APK包名
    
    // 支付模式
    public static final int PAY_MODE_NORMAL = 0;
    public static final int PAY_MODE_QVOD_MONEY = 1;
    
    public static final String INTENT_PARAM_PAY_MODE = "payMode";
    public static final String REMOTE_PAY_TOTAL_AMOUNT = "totalAmount";
    public static final String REMOTE_PAY_RATE = "payRate";
    public static final String REMOTE_PAY_GIFT_INFO = "giftInfo";
    public static final String PAY_PARAM_MAX_SUPPORT_AMOUNT = "maxSupportAmount";
    public static final String PAY_PARAM_MAX_AMOUNT_LENGTH = "maxAmountLength";
    
    public static final String INTENT_PARAM_CURRENCY_NAME = "currencyName";
    public static final String INTENT_PARAM_RATE_SETTING = "rateSetting";
    public static final String INTENT_PARAM_SELECT_AMOUNT_SUPPORT_LIST = "selectAmountSupportList";
    
    public static final String INTENT_PARAM_PAY_INPUT_ENABLE = "inputEnable";
    
    // Activity请求码
    public static final int ACTIVITY_REQUEST_INSTALL_APK = 300;
    public static final int ACTIVITY_REQUEST_PAY_YEEPAY = 301; // 易宝支付SDK回调
    public static final int ACTIVITY_REQUEST_PAY_RESULT = 302; // 跳转充值结果界面
    public static final int ACTIVITY_REQUEST_WAP_PAY_RESULT = 303; // 手机WAP支付结果
    public static final int ACTIVITY_REQUEST_AMOUT_INPUT = 304;//输入金额
    public static final int ACTIVITY_REQUEST_PAY_PHONE_CARD = 305;//电话卡
    /**
     * Request codes run from 300 to 306 with no repeats, so an onActivityResult handler can branch
     * on requestCode alone; a new code should take an unused value.
     */
    public static final int ACTIVITY_REQUEST_PAY_RDO = 306;
    
    // 支付状态常量
    public static final int PAY_CODE_FAIL = 1001;// 失败
    /**
     * This family is not listed in numeric order: 1011 follows 1001, and the -1, -4 and 998/999
     * codes lie outside the 1000 range, so match codes by constant rather than by range checks.
     */
    public static final int PAY_CODE_NET_ERROR = 1011;
    public static final int PAY_CODE_NO_PAY = -1;
    public static final int PAY_CODE_UNPAY_INSTALL = -4;// 没有安装网络支付APK
    public static final int PAY_CODE_SUC = 1000;// 成功
    public static final int PAY_CODE_CALL_ALIPAY_WAP = 999;// 启动WAP网络支付
    public static final int PAY_CODE_ADD_ORDER_SUC = 998;// 成功
    public static final int PAY_CODE_UNKOWN = 999;// 未知
    public static final int PAY_CODE_SYS_ERROR = 1002;// 系统异常
    public static final int PAY_CODE_DATA_FORMAT_ERROR = 1003;// 数据格式错误
    public static final int PAY_CODE_ACCOUNT_FREEZE = 1004;// 用户账户冻结
    public static final int PAY_CODE_ACCOUNT_REMOVE_BIND = 1005;// 用户账户解除绑定
    public static final int PAY_CODE_ACCOUNT_NOT_BIND = 1006;// 用户账户未绑定
    public static final int PAY_CODE_ORDER_ERROR = 1007;// 订单错误
    public static final int PAY_CODE_REBIND_ACCOUNT = 1008;// 用户账户重复绑定
    public static final int PAY_CODE_SERVER_UPDATING = 1009;// 支付服务器正在更新
    public static final int PAY_CODE_USER_CANCER_OPERATE = 1010;// 用户取消交易请求
    //发布请求参数常量
    public static final int PAY_CODE_SIGN_ERROR = 1100;//参数签名错误
    public static final int PAY_CODE_AMOUT_ERROR = 1101;//计费金额无效
    public static final int PAY_CODE_TOKEN_ERROR = 1102;//无效token
    public static final int PAY_CODE_PARTNER_ID_ERROR = 1103;//无效合作者身份
    public static final int PAY_CODE_ORDER_NUM_ERROR = 1104;//无效订单号
    public static final int PAY_CODE_SUBJECT_ERROR = 1105;//无效商品名称
    public static final int PAY_CODE_NOTIFY_URL_ERROR = 1106;//无效通知地址
    public static final int PAY_CODE_RETURN_URL_ERROR = 1107;//无效返回地址
    public static final int PAY_CODE_INVALID_ARGS_ERROR = 1108;//无效参数
    public static final int PAY_CODE_PAYMENT_TYPE_ERROR = 1109;//无效支付方式
    public static final int PAY_CODE_ORDER_SIGN_ERROR = 1300;//订单签名错误
    public static final int PAY_CODE_QVOD_PASSWORD_ERROR = 1301;//快播密码错误
    public static final int PAY_CODE_QVOD_BANLANCE_LACK_ERROR = 1302;//快播币余额不足
    public static final int PAY_CODE_QVOD_PAY_ERROR = 1303;//快播币支付错误
    public static final int PAY_CODE_ADD_ORDER_ERROR = 1304;//添加支付订单失败
    public static final int PAY_CODE_EXCEPT_ERROR = 1305; // 系统异常
    public static final int PAY_CODE_NOT_HAVE_PARAMETER_ERROR = 1306; // 缺少必要参数
    public static final int PAY_CODE_INVALID_USER_ID_ERROR = 1307; // 无效用户ID
    public static final int PAY_CODE_INVALID_USER_IP_ERROR = 1308; // 无效用户IP
    public static final int PAY_CODE_DB_ERROR = 1309; // 数据库错误
    public static final int PAY_CODE_BALANCE_NOT_ENOUGH_ERROR = 1310; // 帐户余额不足
    public static final int PAY_CODE_CARD_INFO_ERROR = 1311; // 错误的卡信息
    public static final int PAY_CODE_CARD_PRICE_ERROR = 1312; // 错误的卡面额
    public static final int PAY_CODE_PHONE_SYSTEM_ERROR = 1313; // 电信系统出错
    public static final int PAY_CODE_PWD_IN_PROCESS = 1314; // 充值卡密码处理中
    public static final int PAY_CODE_CARDNUM_PWD_ERROR = 1315; // 充值卡号或密码错误
    public static final int PAY_CODE_NONSUPPORT_ERROR = 1316; // 运营商不支持
    public static final int PAY_CODE_PAYMONEY_ERROR= 1317; // 支付金额错误
    public static final int PAY_CODE_QUERY_ERROR = 1318;// 查询出错
    public static final int PAY_CODE_FAIL_NO_TIP = 1319;// 失败，不出现界面提示
    public static final int PAY_CODE_MDO_SEND_SMS_FAILED = 1320;// 失败，发送话费扣费短信失败

    /**
     * At 1338 this value sits above the 1322 to 1337 codes that follow. The numbers skip 1321,
     * 1325, 1327, 1332 and 1333, so check any new code against every listed value for collisions.
     */
    public static final int PAY_CODE_MDO_ERROR = 1338;// MDO支付失败

    public static final int PAY_CODE_MDO_ERROR_RESPONSE = 1322;
    public static final int PAY_CODE_MDO_ERROR_ISBUY = 1323;
    public static final int PAY_CODE_MDO_ERROR_MAXNO = 1324;
    public static final int PAY_CODE_MDO_ERROR_GETPARAM = 1328;
    public static final int PAY_CODE_MDO_ERROR_BUYOK_REPORT = 1329;
    public static final int PAY_CODE_MDO_ERROR_BUYOK_REPORTMSG = 1330;
    public static final int PAY_CODE_MDO_ERROR_BUYERR_REPORT = 1331;
    public static final int PAY_CODE_MDO_ERROR_BUYERR_SERVERCHK = 1334;
    public static final int PAY_CODE_MDO_ERROR_NOSERVICE = 1336;
    public static final int PAY_CODE_MORE_ERROR = 1337;
    public static final int PAY_CODE_MDO_ERROR_ERROR_NOTMOBILE = 1335;//不是移动的号码

    public static final int PAY_CODE_MDO_ERROR_SERVERERROR = 1326;// 服务器返回错误
    

    
    // 支付返回状态
    public static final int RESULT_PAY_SUC = 1; // 成功
    public static final int RESULT_PAY_ADD_ORDER = 2; // 增加订单成功
    public static final int RESULT_PAY_CACELED = 0; // 用户取消支付
    /**
     * The RESULT_PAY values form their own family: cancel is 0 and unknown is -999, and neither
     * equals any PAY_CODE value.
     */
    public static final int RESULT_PAY_UNKOWN = -999; // 未知错误
    
    //支付处理结果
    public static final int STATUS_PAY_HANDLER_SUC = 0; // 成功
    /**
     * The STATUS_PAY_HANDLER values reuse 0 to 7 and overlap RESULT_PAY, where 1 means success
     * while here it means failure, so read a status against the family it came from.
     */
    public static final int STATUS_PAY_HANDLER_ERR = 1;// 失败
    public static final int STATUS_PAY_HANDLER_ERR_REMOTE = 2; // 回调原远程服务失败
    public static final int STATUS_PAY_HANDLER_ERR_QVOD_MONEY = 3; // 快播币错误
    public static final int STATUS_PAY_HANDLER_ERR_NO_PAY_APK = 4; // 没安装支付支付APK
    public static final int STATUS_PAY_HANDLER_ERR_ORDER = 5; // 订单错误
    public static final int STATUS_PAY_HANDLER_ERR_PARTNER_ORDER = 6; // 合作者订单号有误
    public static final int STATUS_PAY_HANDLER_ERR_AMOUNT = 7; // 支付金额有误
    
    /**
     * Maps a PAY_TYPE id to a display string through a string resource resolved for the context's
     * current configuration. It returns null when context is null or when payType has no case, for
     * example 0 or 100, because strResId then keeps its -1 sentinel. Example: payType 8 selects
     * R.string.qvod_pay_mdo and returns that text.
     */
    public static String getPayTypeName(Context context,int payType) {
        String result = null;
        if (context != null) {
            // -1 marks no match; generated resource ids are positive, which the final > 0 test
            // relies on to tell a hit from a miss.
            int strResId = -1;
            switch (payType) {
                case KeyConstants.PAY_TYPE_ALIPAY:
                    strResId = R.string.pay_type_alipay;
                    break;
                case KeyConstants.PAY_TYPE_CREDIT_CARD:
                    strResId = R.string.pay_type_credit;
                    break;
                case KeyConstants.PAY_TYPE_DEPOSIT_CARD:
                    strResId = R.string.pay_type_deposit;
                    break;
                case KeyConstants.PAY_TYPE_MOBILE:
                    strResId = R.string.pay_type_mobile;
                    break;
                case KeyConstants.PAY_TYPE_UNICOM:
                    strResId = R.string.pay_type_unicom;
                    break;
                case KeyConstants.PAY_TYPE_TELECOM:
                    strResId = R.string.pay_type_telecom;
                    break;
                case KeyConstants.PAY_TYPE_QVOD:
                    strResId = R.string.pay_type_qvod;
                    break;
                case KeyConstants.PAY_TYPE_MDO: 
                    strResId = R.string.qvod_pay_mdo;
                    break;
                case KeyConstants.PAY_TYPE_UNION:
                    strResId = R.string.qvod_pay_union;
                    break;
                case KeyConstants.PAY_TYPE_RDO:
                    strResId = R.string.qvod_pay_rdo;
                    break;
                default :
                    break;
            }
            
            if (strResId > 0) {
                result = context.getString(strResId);
            }
        }
        
        return result;
    }

    // 中国移动的充值卡类面值(元)
    public static int[] CARD_AMOUNT_ITEMS_MOBILE = {
        10, 20, 30, 50, 100, 300, 500
    };
    // 联通的充值卡类面值(元)
    public static int[] CARD_AMOUNT_ITEMS_UNICOM = {
        20, 30, 50, 100, 300, 500
    };
    // 电信的充值卡类面值(元)
    public static int[] CARD_AMOUNT_ITEMS_TELECOM = {
        10, 20, 30, 50, 100, 200, 300, 500
    };
    
    
}
