// Stand-in for the VPN SDK (not served by any registry): no tunnel, just enough for the app to run.
package com.anchorfree.sdk;

import com.anchorfree.partner.api.data.Country;
import com.anchorfree.vpnsdk.callbacks.CompletableCallback;
import com.anchorfree.vpnsdk.exceptions.VpnException;
import com.anchorfree.vpnsdk.vpnservice.VPNState;

public class VPN {

    VPN() {
    }

    public void start(SessionConfig config, CompletableCallback callback) {
        String location = config.getVirtualLocation();
        String country = pickCountry(location);
        if (country == null) {
            UnifiedSDK.post(() -> callback.error(new VpnException("Location not available: " + location)));
            return;
        }
        change(VPNState.CONNECTING_VPN, VPNState.CONNECTED, country, callback);
    }

    public void stop(String reason, CompletableCallback callback) {
        change(VPNState.DISCONNECTING, VPNState.IDLE, null, callback);
    }

    // Passes through one state on the way to the next. Each step is posted from the previous one
    // after its listeners were told, so whatever the listeners post (e.g. getVpnState) runs before
    // the next state change.
    private static void change(VPNState passing, VPNState end, String country, CompletableCallback callback) {
        UnifiedSDK.setState(passing, null);
        UnifiedSDK.post(() -> {
            UnifiedSDK.notifyState();
            UnifiedSDK.post(() -> {
                UnifiedSDK.setState(end, country);
                UnifiedSDK.notifyState();
                callback.complete();
            });
        });
    }

    // Empty or null location means auto-select: the first served country. Null if none fits.
    private static String pickCountry(String location) {
        if (location == null || location.isEmpty()) {
            return UnifiedSDK.SERVED_COUNTRIES.isEmpty() ? null : UnifiedSDK.SERVED_COUNTRIES.get(0).getCountry();
        }
        for (Country country : UnifiedSDK.SERVED_COUNTRIES) {
            if (location.equals(country.getCountry())) {
                return location;
            }
        }
        return null;
    }
}
