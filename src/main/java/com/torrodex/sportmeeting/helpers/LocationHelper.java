/*
 * Picks the newest last-known fix among the enabled location providers and returns it as a
 * two-element array. No new fix is requested, so the result can be old, or missing on a device
 * that has not found its position recently.
 */
package com.torrodex.sportmeeting.helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the last known position of the device, without waiting for a new fix.
 */
public class LocationHelper {

    private static LocationHelper instance = new LocationHelper();

    public static LocationHelper getInstance() {
        return instance;
    }

    /**
     * Returns {latitude, longitude} of the most recent fix of the enabled providers, or null when
     * there is none or location access is not granted.
     */
    public double[] getGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location bestLocation = null;
        try {
            // getProviders(true) lists only enabled providers. Providers with no stored fix are
            // skipped, and the fix with the largest timestamp wins: for example, a network fix
            // from 10 s ago beats a GPS fix from 5 min ago.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (bestLocation == null || location.getTime() > bestLocation.getTime())) {
                    bestLocation = location;
                }
            }
        } catch (SecurityException e) {
            // Thrown when the app lacks location permission, and treated the same as having no
            // fix.
            return null;
        }
        if (bestLocation == null) {
            return null;
        }
        return new double[] { bestLocation.getLatitude(), bestLocation.getLongitude() };
    }
}
