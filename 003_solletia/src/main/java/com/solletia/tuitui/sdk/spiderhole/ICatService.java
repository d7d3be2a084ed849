package com.solletia.tuitui.sdk.spiderhole;

import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

public interface ICatService {

	public List<TTDevice> getConnectedDevices();

	/**
	 * get device info about yourself, you can either use this info as
	 * sender-info directly, or send this info to other devices to let
	 * them know about yourself
	 */
	public TTDevice getLocalDevice();
	

}
