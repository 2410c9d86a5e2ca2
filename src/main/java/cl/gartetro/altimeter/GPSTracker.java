/*
 * Tracks the device position for the altimeter screen. getLocation registers this listener with
 * each enabled provider in PROVIDERS and seeds the result from that provider's last known fix.
 * After that, the LocationManager keeps calling onLocationChanged, which keeps the newest fix in
 * the one shared field. canGetLocation tells whether either provider is on, and showSettingsAlert
 * lets the user open the system location settings when neither is.
 */
package cl.gartetro.altimeter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Keeps the newest fix of the GPS or network provider. The app asks for location permission in its
 * manifest only, so it is granted at install.
 */
public class GPSTracker implements LocationListener {

    /**
     * Updates are asked for no more often than every 10000 ms and only after a move of 10 m, so
     * repeated getLocation calls do not flood the listener.
     */
    private static final long MIN_TIME_BW_UPDATES = 10000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    /**
     * GPS is asked first. When both providers have fixes with equal times, the network fix wins,
     * because onLocationChanged keeps an incoming fix whose time is equal or newer.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when either provider is switched on; it says nothing about whether a fix exists yet.
     */
    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks each enabled provider for updates and returns the newest fix, or null before any fix.
     */
    public Location getLocation() {
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    // Goes through onLocationChanged so that a stale last-known fix never replaces
                    // a newer one already held.
                    onLocationChanged(last);
                }
            }
        }
        return location;
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.gps_settings_title)
                .setMessage(R.string.gps_settings_message)
                .setPositiveButton(R.string.gps_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system screen where location providers can be switched on.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location fix) {
        // Keeps the fix with the larger time, and an equal time lets the incoming fix win. For
        // example, a held fix at time 1000 is replaced by one at 1000 or 1500 but not by one at
        // 900.
        if (location == null || fix.getTime() >= location.getTime()) {
            location = fix;
        }
    }

    // Abstract before API 30.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
