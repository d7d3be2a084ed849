/*
 * Process-wide singleton that forwards plugin registration to a factory set through setObj. Until
 * one is set, registerPlugin hands out a broadcast-based ITTApi and unregisterPlugin does nothing.
 */
package com.solletia.tuitui.sdk.plugins;

public class TTPluginApiFactoryProxy implements ITTFactory {

	static final String TAG = "TTPluginApiFactoryProxy";
	static final boolean DEBUG = true;
	
	
	private static TTPluginApiFactoryProxy sInstance;
	private ITTFactory mFactoryObj;

	public void setObj(ITTFactory factory) {
		mFactoryObj = factory;
	}

	public static TTPluginApiFactoryProxy getInstance() {
		if (null == sInstance) {
			sInstance = new TTPluginApiFactoryProxy();
		}

		return sInstance;
	}

	@Override
	public ITTApi registerPlugin(TTPluginInfo pluginInfo) {
		if (null != mFactoryObj) {
			return mFactoryObj.registerPlugin(pluginInfo);
		}
		// A new instance for each call, so each caller keeps its own receiver and listener.
		return new TTApiBroadcastImpl();
	}

	@Override
	public void unregisterPlugin(TTPluginInfo pluginInfo) {
		if (null != mFactoryObj) {
			mFactoryObj.unregisterPlugin(pluginInfo);
		}
	}
}
