/*
 * Integer identifiers for string resources: a few app labels and a display name for each device
 * brand or platform.
 */
package com.solletia.tuitui.sdk;

public final class R$string {
	public static final int action_settings = 0x7f0a0010;
	public static final int app_name = 0x7f0a0001;
	public static final int hello_world = 0x7f0a0011;
	
	/**
	 * These values do not rise in declaration order, so refer to each constant by name rather than
	 * assuming a sequence.
	 */
	public static final int tt_device_name_moto = 0x7f0a0088;
	public static final int tt_device_name_samsung = 0x7f0a0087;
	public static final int tt_device_name_htc = 0x7f0a0086;
	public static final int tt_device_name_lenovo = 0x7f0a008a;
	public static final int tt_device_name_huawei = 0x7f0a0090;
	public static final int tt_device_name_zte = 0x7f0a0095;
	public static final int tt_device_name_xiaomi = 0x7f0a0089;
	public static final int tt_device_name_lg = 0x7f0a008b;
	public static final int tt_device_name_windows = 0x7f0a0094;
	public static final int tt_device_name_sharp = 0x7f0a0093;
	public static final int tt_device_name_nokia = 0x7f0a0092;
	public static final int tt_device_name_oppo = 0x7f0a008d;
	public static final int tt_device_name_coolpad = 0x7f0a008e;
	public static final int tt_device_name_meizu = 0x7f0a008f;
	public static final int tt_device_name_ios = 0x7f0a0091;
	public static final int tt_device_name_google = 0x7f0a008c;
	/**
	 * tt_device_name_other holds the highest value in this group and has no matching ic_tt_
	 * drawable.
	 */
	public static final int tt_device_name_other = 0x7f0a0096;
}
