/*
 * Lazily created singleton that forwards device queries to the ICatService installed with
 * setProxy; until one is set, or after null is set, both queries return null.
 */
package com.solletia.tuitui.sdk.spiderhole;

import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

public class CatProxy implements ICatService {

	private static CatProxy sInstance;

	public static synchronized CatProxy getInstance() {
		if (sInstance == null) {
			sInstance = new CatProxy();
		}
		return sInstance;
	}

	private ICatService mCatFuncs;

	public void setProxy(ICatService p) {
		this.mCatFuncs = p;
	}

	@Override
	public List<TTDevice> getConnectedDevices() {
		return mCatFuncs == null ? null : mCatFuncs.getConnectedDevices();
	}

	@Override
	public TTDevice getLocalDevice() {
		return mCatFuncs == null ? null : mCatFuncs.getLocalDevice();
	}

}
