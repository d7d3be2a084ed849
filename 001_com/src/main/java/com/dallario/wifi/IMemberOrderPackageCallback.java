package com.dallario.wifi;

/**
 * 订购套餐回调
 */
public interface IMemberOrderPackageCallback {

	public void onSuccess();

	/** 套餐已订购 */
	public void orderedAlready();

	public void onFail(String message);
}
