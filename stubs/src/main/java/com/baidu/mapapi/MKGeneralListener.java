// Stand-in for the Baidu map SDK's MKGeneralListener: the map engine's network and key-check callbacks.
package com.baidu.mapapi;

/** Told of the map engine's network state and of the result of the key check. */
public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
