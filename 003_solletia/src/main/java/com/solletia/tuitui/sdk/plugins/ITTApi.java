/*
 * Contract for one plugin's link to the host: set a listener, start or stop events, query devices,
 * send commands.
 */
package com.solletia.tuitui.sdk.plugins;

import android.content.Context;

public interface ITTApi {

	void setListener(TTPluginEventListener listener);

	void listenEvent(Context context);

	void unListenEvent(Context context);

	void getDevices(Context context);

	void sendCmd(Context context, TTCmd cmd);
}
