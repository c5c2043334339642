// Stand-in for the VPN SDK (not served by any registry): no tunnel, just enough for the app to run.
package com.anchorfree.vpnsdk.exceptions;

public class NetworkRelatedException extends VpnException {

    public NetworkRelatedException(String message) {
        super(message);
    }
}
