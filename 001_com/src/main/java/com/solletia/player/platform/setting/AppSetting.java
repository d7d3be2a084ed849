package com.solletia.player.platform.setting;

/**
 * 支付模块的运行设置: 宿主包名、是否以插件方式运行、各支付渠道开关 (由支付开关配置改写)
 */
public class AppSetting {

	/** 播放器自身的包名; 其他包名下运行即为插件模式 */
	public static final String PLAYER_PACKAGE_NAME = "com.solletia.player";

	/** 网页支付 (支付宝 wap) 的浏览器动作 */
	public static final String WEB_PAY_ACTION = "com.solletia.player.action.webpay";

	public static String PACKAGE_NAME = PLAYER_PACKAGE_NAME;

	public static boolean IS_PLUG = false;

	/** 银行卡走银联控件 (否则走支付宝 wap) */
	public static boolean PAY_USE_UNION = true;

	/** 移动短信 (RDO) 与话费 (MDO) 支付, 由支付开关打开 */
	public static boolean PAY_USE_RDO = false;

	public static boolean PAY_USE_MDO = false;

	public static void initSetting(String packageName) {
		PACKAGE_NAME = packageName;
		IS_PLUG = !PLAYER_PACKAGE_NAME.equals(packageName);
	}
}
