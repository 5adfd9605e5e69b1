package com.renvavex.bikesampa.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Finds the best last known location among the device's providers.
 */
public class LastLocationFinder {

	private final LocationManager locationManager;

	public LastLocationFinder(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The most accurate last fix taken at or after minTime, or null when there is none. minDistance
	 * is the accuracy, in metres, that is good enough: the first such fix is kept.
	 */
	public Location getLastBestLocation(int minDistance, long minTime) {
		Location bestResult = null;
		for (String provider : locationManager.getAllProviders()) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && location.getTime() >= minTime
					&& (bestResult == null || location.getAccuracy() < bestResult.getAccuracy())) {
				bestResult = location;
				if (location.getAccuracy() <= minDistance) {
					break;
				}
			}
		}
		return bestResult;
	}
}
