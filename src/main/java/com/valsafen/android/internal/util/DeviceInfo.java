/*
 * Reads device, network and app facts from Android and Java APIs and returns them as plain
 * strings. A null result marks anything that could not be found. The methods share no state and
 * may be called in any order.
 */
package com.valsafen.android.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceInfo {
    public static String getDeviceType(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // The TV check runs first, so a television reports "tv" whatever its screen width.
        if ((configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            return "tv";
        }
        // For example, a smallest width of 720dp gives "tablet" and 411dp gives "phone".
        return configuration.smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }

    /**
     * The first non-loopback IPv4 address of the device, or null.
     */
    public static String getIPaddress() {
        try {
            // getNetworkInterfaces can return null when the device has no interfaces.
            if (NetworkInterface.getNetworkInterfaces() == null) {
                return null;
            }
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped. The first remaining address in
                    // enumeration order is returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    /**
     * The Android release as major.minor.patch, missing parts filled with 0.
     */
    public static String getOSMajorMinorPatch() {
        String[] parts = String.valueOf(Build.VERSION.RELEASE).split("\\.");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            builder.append(i > 0 ? "." : "").append(i < parts.length ? parts[i] : "0");
        }
        return builder.toString();
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // The label is a CharSequence, so it is turned into a String here.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static String getApplicationVersion(Context context) {
        try {
            // versionName is returned as it is and may be null. A package that can't be found also
            // yields null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * "wifi", "ethernet" or "cellular" for the active network; null when there is none.
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || manager.getActiveNetwork() == null) {
            return null;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) {
            return null;
        }
        // Wi-Fi is checked before ethernet and cellular, so a network with several transports
        // reports the first match. Any other transport gives null.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "cellular" : null;
    }
}
