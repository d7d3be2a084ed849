// Stand-in for the Baidu location SDK's BDLocationListener: receives location results.
package com.baidu.location;

/** Receives the results of LocationClient. */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
