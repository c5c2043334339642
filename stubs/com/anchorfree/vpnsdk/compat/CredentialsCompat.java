// Stand-in for the VPN SDK (not served by any registry): no tunnel, just enough for the app to run.
package com.anchorfree.vpnsdk.compat;

public class CredentialsCompat {

    private CredentialsCompat() {
    }

    // The stand-in's credentials are the server country code itself (see SessionInfo).
    public static String getServerCountry(String credentials) {
        return credentials;
    }
}
