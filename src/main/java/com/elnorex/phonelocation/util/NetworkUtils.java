/*
 * Reads connection facts from system services: whether the active network is connected, the Wi-Fi
 * name and the mobile operator name. The two name readers return "" where the system gives null.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null info, which counts as disconnected; a network that is still
        // connecting is not connected either.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static String getWifiName(Context context) {
        WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // Returns the SSID as the system reports it, so a UTF-8 name arrives wrapped in double
        // quotes.
        return info != null && info.getSSID() != null ? info.getSSID() : "";
    }

    public static String getOperatorName(Context context) {
        String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        return name != null ? name : "";
    }
}
