/*
 * Reports whether Wi-Fi in particular is connected, so a connection over mobile data or any other
 * network counts as offline.
 */
package com.braranex.pluginads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AnotherUtil {

    /**
     * True only while the device's Wi-Fi network is connected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo gives null on a device without Wi-Fi, which counts as not connected.
        return wifi != null && wifi.isConnected();
    }
}
