/*
 * Declares integer result codes and a listener interface with one method per connection event:
 * progress, error, success, disconnection, airplane mode and ChinaNet detection. It also has two
 * boolean queries that the implementer answers.
 */
package com.dallario.wifi;

public interface IChinaNetWifiCallback {
	public final static int	SUCCESS							= 0; 		//连接成功

	/**
	 * ERROR_ and STATUS_ constants share one numbering, so each code from 1 to 34 is distinct
	 * whatever its prefix.
	 */
	public final static int	ERROR_UNKNOWN					= 1;
	public final static int	ERROR_GPRS_NOT_OPEN				= 2;
	public final static int	ERROR_GPRS_TIMEOUT				= 3;
	public final static int	ERROR_WEAK_WIFI					= 4; 		//wifi信号弱
	public final static int	ERROR_CONNECTING			 	= 5;
	public final static int	ERROR_NO_CHINANET				= 6; 		//connect ChinaNet fails continually
	public final static int	ERROR_OPEN_ACCOUNT				= 7; 		//但是你的开通状态正在开通中，请稍后再试
	public final static int	ERROR_NO_ORDER					= 8; 		//但是您未订购此业务
	public final static int	ERROR_ACCOUNT_OUT				= 9; 		//您的WLAN帐号已经用完或者过期，请及时续费
	public final static int	ERROR_OUT_OF_CONNECTION			= 10; 		//此帐号同时在线设备达到最大数
	public final static int	ERROR_OUT_OF_APPLICATION		= 11; 		//登录请求过多，不能同时登录
	public final static int	ERROR_EXIST_MEMBER				= 12; 		//会员号码为空，或存在多个
	public final static int	ERROR_TIME_FORMAT				= 13; 		//上网时间间隔格式错误，其格式必须为：上网间隔::上一次下线时间
	public final static int	ERROR_ACTIVE					= 14; 		//但是该帐号未激活，刚才已经申请帮您激活了，请耐心等待，或您也可以重新发起连接
	public final static int	ERROR_DISCONNECTING				= 15; 		//正在注销，请稍后重试
	public final static int	ERROR_TIMEOUT					= 16; 		//连接超时，请重试
	public final static int	ERROR_AIRPLANE_MODE				= 17; 		//当前处于飞行模式检测飞行模式
	public final static int	ERROR_FAILED_SMS_VALIDATION		= 18; 		//试使用手机短信认证
	public final static int	ERROR_ERROR_HOT					= 19;
	public final static int	ERROR_CONNECTED_TO_WIFI_OK		= 20; 		//已经连接到wifi热点，请尝试打开网页或者重试
	public final static int	ERROR_ORDERED_CANNOT_TODY		= 21; 		//您已定购了该产品，如需长期使用请进行产品续订
	public final static int	ERROR_ORDERED_CANNOT_ALL		= 22; 		//您已定购了该产品，不允许再定购本品
	public final static int	STATUS_FAILURE_MAX_TIMES		= 23; 		//已经到达最大失败次数
	public final static int	STATUS_FAILURE_SNDA_NO_ORDER	= 24; 		//您未订购此业务
	public final static int	STATUS_FAILURE_PROBATION_CODE	= 25; 		//无效存取码
	public final static int	STATUS_FAILURE_TELCOM			= 26; 		//移动用户无法开通宽带
	public final static int	STATUS_FAILURE_CARD				= 27; 	//激活码错误
	public final static int	STATUS_FAILURE_PROBATION_REGION	= 28; 	//当前地区不允许试用，如需使用请先购买ChinaNet套餐！
	public final static int	STATUS_FAILURE_ACTIVIATION		= 29; 	//等待该账号激活，请耐心等待，或您也可以重新发起连接
	public final static int	ERROR_NO_EXIST_ORDER			= 30; 	//您没有可用的ChinaNet连接服务！
	public final static int	ERROR_ORDER_EXIST_ALREADY		= 31; 	//您已经拥有我们的服务，无需重复开通。
	public final static int	STATUS_SHOULD_STOP_HEART_BEAT	= 32; 	//停止心跳
	public final static int	ERROR_OPEN_ACCOUNT_WHITE		= 33; 	//开通包月/开通白名单账号
	public final static int	ERROR_NET_DISCONTINUITY			= 34; 	//网络连接异常，请选择“切换网络”后再重试
	/**
	 * Breaks the run: the values 35 to 49 have no constant here.
	 */
	public final static int	ERROR_LOGIN_PORTAL				= 50; // 登录portal失败

	/**
	 * Pairs an int progress value with a phone number string; the int is a separate parameter from
	 * onConnectError's errorCode.
	 */
	public void onConnectProgress(int message,String phoneNumber);

	public void onConnectError(int errorCode);

	public void onConnectSuccess();

	public void onDisconnectError(String errMessage);

	public void onDisconnectSuccess();

	/**
	 * isAutoScanEnabled and isGoOn are the only methods here that return a value, so the
	 * implementer answers a question instead of just receiving an event.
	 */
	public boolean isAutoScanEnabled();

	public void airplaneModeDetected();

	public void onDisconnectUnexpectedly();

	public void chinaNetFound();

	public void onOpenCardFailByWhite(int bizId);

	public void onDiscontinuity(int failType);

	/**
	 * Receives a long under the parameter name parseLong.
	 */
	public void onConnected(long parseLong);

	public boolean isGoOn();
}
