/*
 * Singleton holding the system LocationManager and the most recent location. initialize must run
 * before startLocationUpdates, because a null manager makes startLocationUpdates return without
 * requesting anything. The helper registers itself as the listener, so onLocationChanged
 * overwrites lastLocation and getLastLocation reads it.
 */
package com.altavex.smartstreaming;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Location for sessions: which location permissions are missing, and periodic updates once they are granted.
 */
public class PermissionLocationHelper implements LocationListener {
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static PermissionLocationHelper instance;
    private LocationManager locationManager;
    private Location lastLocation;

    /**
     * Lazily creates the one instance; synchronized so two first calls cannot each create one.
     */
    public static synchronized PermissionLocationHelper getInstance() {
        if (instance == null) instance = new PermissionLocationHelper();
        return instance;
    }

    /**
     * Returns the listed permissions not yet granted, in PERMISSIONS order; it is empty when both
     * are granted.
     */
    public static ArrayList<String> getMissingPermissions(Context context) {
        ArrayList<String> missing = new ArrayList<>();
        for (String p : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        return missing;
    }

    public void initialize(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Asks for network location every intervalSeconds; does nothing while a permission is missing. */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates(Context context, Integer intervalSeconds) {
        if (context == null || locationManager == null || intervalSeconds == null) return;
        if (getMissingPermissions(context).size() == PERMISSIONS.length) return;
        // Drops any earlier request first, so a second call replaces the old interval instead of
        // adding one.
        locationManager.removeUpdates(this);
        // Converts seconds in long arithmetic, so 30 becomes 30000 ms; zero minimum distance means
        // time alone triggers updates, delivered on the main thread.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, intervalSeconds * 1000L, 0f, this, Looper.getMainLooper());
    }

    /**
     * Null until the first update arrives.
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        lastLocation = location;
    }
}
