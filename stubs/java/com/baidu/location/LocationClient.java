// Stands in for the Baidu location SDK's com.baidu.location.LocationClient (the SDK has no package
// here), a device service: start() hands every registered listener the newest last known fix
// that Android's LocationManager holds for any provider (plain WGS84 degrees), and nothing when
// there is none or location access is not granted.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		Location newest = lastKnownLocation();
		if (newest == null)
			return;
		BDLocation location = new BDLocation(newest.getLatitude(), newest.getLongitude());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
			listener.onReceiveLocation(location);
	}

	/** Nothing keeps running after start(), so there is nothing to stop. */
	public void stop() {
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return null;
		Location newest = null;
		for (String provider : manager.getAllProviders()) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime()))
					newest = location;
			} catch (SecurityException | IllegalArgumentException e) {
				// no access to this provider
			}
		}
		return newest;
	}
}
