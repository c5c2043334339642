// Stand-in for the VPN SDK (not served by any registry): no tunnel, just enough for the app to run.
package com.anchorfree.sdk;

public class SessionInfo {

    // The stand-in's credentials are just the connected server's country code (null if none).
    private final String credentials;

    public SessionInfo(String credentials) {
        this.credentials = credentials;
    }

    public String getCredentials() {
        return credentials;
    }
}
