// Stand-in for the VPN SDK (not served by any registry): no tunnel, just enough for the app to run.
package com.anchorfree.vpnsdk.exceptions;

public class VpnPermissionDeniedException extends VpnException {

    public VpnPermissionDeniedException(String message) {
        super(message);
    }
}
