/*
 * Collects location fixes from the GPS and network providers through one internal dispatcher
 * listener, which passes every fix on to all registered listeners on the main thread. Call start()
 * to request updates from each enabled provider; it also pushes the newest cached fix at once.
 * stop() removes the dispatcher from every provider in one call. Listeners can be added or removed
 * at any time, and later ones only see later fixes.
 */
package com.example.service;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 用户定位：从 GPS 和网络定位取位置，交给注册的监听（在主线程）
 */
public class LocationService {
	private static final long MIN_TIME = 2000;// 毫秒
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private final LocationManager mManager;
	private final List<LocationListener> mListeners = new ArrayList<LocationListener>();

	private final LocationListener mDispatcher = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Iterates over a copy, so a listener may unregister itself during the callback
			// without breaking the loop.
			for (LocationListener listener : new ArrayList<LocationListener>(mListeners)) {
				listener.onLocationChanged(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationService(Context context) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerListener(LocationListener listener) {
		// Null and duplicate listeners are ignored, so each listener gets each fix once.
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unregisterListener(LocationListener listener) {
		mListeners.remove(listener);
	}

	/** 开始定位，先把最近一次已知位置交给监听 */
	public void start() {
		Location last = null;
		for (String provider : PROVIDERS) {
			try {
				// A provider that is disabled here gets no request, and since onProviderEnabled is
				// empty, it is not picked up later.
				if (!mManager.isProviderEnabled(provider)) {
					continue;
				}
				// A distance of 0 means only the 2000 ms interval throttles updates.
				mManager.requestLocationUpdates(provider, MIN_TIME, 0, mDispatcher,
						Looper.getMainLooper());
				Location location = mManager.getLastKnownLocation(provider);
				// Keeps the freshest cached fix; for example, a GPS fix at time 1000 loses to a
				// network fix at 5000.
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			} catch (SecurityException e) {
				// Thrown without location permission; that provider is skipped and the loop goes
				// on.
				e.printStackTrace();
			}
		}
		if (last != null) {
			mDispatcher.onLocationChanged(last);
		}
	}

	public void stop() {
		mManager.removeUpdates(mDispatcher);
	}
}
