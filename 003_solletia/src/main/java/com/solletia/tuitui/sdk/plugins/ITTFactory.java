/*
 * Creates an ITTApi from a plugin's info and later releases it.
 */
package com.solletia.tuitui.sdk.plugins;

public interface ITTFactory {

	ITTApi registerPlugin(TTPluginInfo pluginInfo);
	
	void unregisterPlugin(TTPluginInfo pluginInfo);
}
