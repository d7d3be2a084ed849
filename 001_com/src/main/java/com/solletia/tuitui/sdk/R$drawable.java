/*
 * Integer identifiers for drawable resources: one launcher icon plus one icon per device brand or
 * platform, keyed by the name suffix after ic_tt_.
 */
package com.solletia.tuitui.sdk;

public final class R$drawable {
	public static final int ic_launcher = 0x7f02036d;
	/**
	 * Each ic_tt_ suffix matches a tt_device_name_ string except android, while the strings google
	 * and other have no icon here.
	 */
	public static final int ic_tt_android = 0x7f020418;
	public static final int ic_tt_coolpad = 0x7f020420;
	public static final int ic_tt_htc = 0x7f02042c;
	public static final int ic_tt_huawei = 0x7f02042d;
	public static final int ic_tt_ios = 0x7f020431;
	public static final int ic_tt_lenovo = 0x7f020432;
	public static final int ic_tt_lg = 0x7f020433;
	public static final int ic_tt_meizu = 0x7f020435;
	public static final int ic_tt_moto = 0x7f020439;
	public static final int ic_tt_nokia = 0x7f020442;
	public static final int ic_tt_oppo = 0x7f020443;
	public static final int ic_tt_samsung = 0x7f020455;
	public static final int ic_tt_sharp = 0x7f020459;
	public static final int ic_tt_windows = 0x7f02045e;
	public static final int ic_tt_xiaomi = 0x7f02045f;
	public static final int ic_tt_zte = 0x7f020460;
}
