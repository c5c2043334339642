// Stand-in for the VPN SDK (not served by any registry): no tunnel, just enough for the app to run.
package com.anchorfree.vpnsdk.transporthydra;

import com.anchorfree.vpnsdk.exceptions.VpnException;

public class HydraVpnTransportException extends VpnException {

    private final int code;

    public HydraVpnTransportException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
