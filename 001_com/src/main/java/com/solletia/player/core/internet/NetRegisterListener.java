/*
 * NetRegister calls this after a device id upload succeeds and has been marked.
 */
package com.solletia.player.core.internet;

public interface NetRegisterListener {
	
	/**
	 * UUID上传成功
	 */
	void onSuccess();

}
