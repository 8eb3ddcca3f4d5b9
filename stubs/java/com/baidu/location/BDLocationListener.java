// Stands in for the Baidu location SDK's com.baidu.location.BDLocationListener (the SDK has no
// package here): receives the fixes a LocationClient hands out.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
