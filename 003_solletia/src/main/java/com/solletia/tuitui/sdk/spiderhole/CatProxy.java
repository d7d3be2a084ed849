/*
 * Lazily created singleton, guarded by the class lock, that forwards device queries to an
 * ICatService set through setProxy. Before one is set, or after null is set, both getters return
 * null.
 */
package com.solletia.tuitui.sdk.spiderhole;

import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

public class CatProxy implements ICatService{

	private static CatProxy sInstance;
	private ICatService mCatFuncs;

	
	public static synchronized CatProxy getInstance() {
		if (sInstance == null) {
			sInstance = new CatProxy();
		}
		return sInstance;

	}
		

	public void setProxy(ICatService catFuncs) {
		mCatFuncs = catFuncs;
	}


	@Override
	public TTDevice getLocalDevice() {
		
		return mCatFuncs == null ? null : mCatFuncs.getLocalDevice();
	}

	@Override
	public List<TTDevice> getConnectedDevices() {
		
		return mCatFuncs == null ? null : mCatFuncs.getConnectedDevices();
	}

}
