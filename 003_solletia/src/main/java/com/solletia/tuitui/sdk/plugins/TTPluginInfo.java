/*
 * Holds a plugin's app id and type, passed to the factory.
 */
package com.solletia.tuitui.sdk.plugins;

public class TTPluginInfo {
	public String appId;
	public int pluginType;
}
