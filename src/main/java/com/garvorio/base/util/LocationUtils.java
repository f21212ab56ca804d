/*
 * Picks the device's freshest cached fix across the enabled location providers, reverse-geocodes
 * it to a locality name, and returns both in a LocationInfo. No new fix is requested, so the
 * result may be old or absent.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /**
     * Immutable pair of the chosen location and its city. Its constructor is package-private, so
     * only code in this package creates one.
     */
    public static class LocationInfo {
        private final String city;
        private final Location location;

        LocationInfo(String city, Location location) {
            this.city = city;
            this.location = location;
        }

        public String getCity() {
            return city;
        }

        public Location getLocation() {
            return location;
        }
    }

    /**
     * The newest last known location of the enabled providers and its city, named in locale
     * (Chinese when null) by the Geocoder. Null when there is no location or no location
     * permission; the city is null when the Geocoder can't name it. Geocoding may use the network,
     * so this runs off the UI thread.
     */
    public static LocationInfo getCNBylocation(Context context, Locale locale) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // getProviders(true) lists only enabled providers. Without location permission,
            // getLastKnownLocation throws the SecurityException caught below.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                // The newest fix wins: fixes at 1000 ms and 5000 ms keep the one at 5000. A
                // provider with no cached fix is skipped.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (best == null) {
            return null;
        }
        String city = null;
        try {
            List<Address> addresses = new Geocoder(context, locale == null ? Locale.CHINA : locale)
                    .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                city = addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LocationInfo(city, best);
    }
}
