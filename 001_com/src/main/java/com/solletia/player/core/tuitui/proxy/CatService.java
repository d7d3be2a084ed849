package com.solletia.player.core.tuitui.proxy;

import com.solletia.player.core.tuitui.TTService;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.spiderhole.ICatService;

import java.util.List;

/**
 * 猫眼服务: answers the spyhole's questions from the running TuiTui service.
 */
public class CatService implements ICatService {

	private TTService mService;

	public void setService(TTService service) {
		mService = service;
	}

	@Override
	public List<TTDevice> getConnectedDevices() {
		return mService == null ? null : mService.getConnectedDevices();
	}

	@Override
	public TTDevice getLocalDevice() {
		return mService == null ? null : mService.getLocalDevice();
	}
}
