/*
 * On/off flags for each payment channel; mdo and rdo both start from AppSetting.PAY_USE_RDO, and
 * all the others start false.
 */
package com.solletia.player.platform.core.mapping;

import com.solletia.player.platform.setting.AppSetting;

public class PayConfigChannel {
	public boolean alipay;
	public boolean alipayWap;
	public boolean qvod;
	public boolean phoneCard;
	public boolean unpay;
	public boolean mdo = AppSetting.PAY_USE_RDO;
	public boolean rdo = AppSetting.PAY_USE_RDO;
	
}
