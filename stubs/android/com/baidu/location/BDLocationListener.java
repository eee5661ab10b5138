/*
 * Stand-in for the Baidu location SDK (a device location service that is not served here): the
 * listener a LocationClient hands its fixes to.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
