package com.solletia.player.platform.core.mapping;

/**
 * 手机充值参数
 */
public class MobileRechargeParam {
}
