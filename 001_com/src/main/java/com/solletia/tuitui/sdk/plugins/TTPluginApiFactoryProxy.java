/*
 * Process-wide entry point for getting an ITTApi: registration goes to a factory installed through
 * setObj. Without one, registration returns a new broadcast-based TTApiBroadcastImpl and
 * unregistering does nothing.
 */
package com.solletia.tuitui.sdk.plugins;

public class TTPluginApiFactoryProxy implements ITTFactory {

    final static boolean DEBUG = true;

    static final String TAG = "TTPluginApiFactoryProxy";

    private static TTPluginApiFactoryProxy sInstance = null;

    private ITTFactory mFactoryObj;

    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static TTPluginApiFactoryProxy getInstance() {
        if (sInstance == null) {
            sInstance = new TTPluginApiFactoryProxy();
        }
        return sInstance;
    }

    /**
     * Passing null switches back to the broadcast fallback.
     */
    public void setObj(ITTFactory obj) {
        this.mFactoryObj = obj;
    }

    @Override
    public ITTApi registerPlugin(TTPluginInfo pluginInfo) {
        if (this.mFactoryObj != null) {
            return this.mFactoryObj.registerPlugin(pluginInfo);
        }
        // Each call without a factory returns a fresh instance, so receivers and listeners are not
        // shared between plugins.
        return new TTApiBroadcastImpl();
    }

    @Override
    public void unregisterPlugin(TTPluginInfo pluginInfo) {
        if (this.mFactoryObj != null) {
            this.mFactoryObj.unregisterPlugin(pluginInfo);
        }
    }
}
