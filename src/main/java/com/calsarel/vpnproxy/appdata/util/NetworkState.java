package com.calsarel.vpnproxy.appdata.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calsarel.vpnproxy.VpnProxyApplication;

public class NetworkState {

    /**
     * Same rule as the activities' own isOnline(): a network that is still connecting counts as
     * online, and no active network means offline.
     */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) VpnProxyApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
