// Stand-in for the VPN SDK (not served by any registry): no tunnel, just enough for the app to run.
package com.anchorfree.sdk;

import android.os.Handler;
import android.os.Looper;

import com.anchorfree.partner.api.data.Country;
import com.anchorfree.vpnsdk.callbacks.Callback;
import com.anchorfree.vpnsdk.callbacks.TrafficListener;
import com.anchorfree.vpnsdk.callbacks.VpnStateListener;
import com.anchorfree.vpnsdk.vpnservice.VPNState;

import java.util.ArrayList;
import java.util.List;

public class UnifiedSDK {

    /** Test input: the countries the backend serves. Starts empty; tests fill it. */
    public static final List<Country> SERVED_COUNTRIES = new ArrayList<>();

    private static UnifiedSDK instance;
    private static final List<VpnStateListener> stateListeners = new ArrayList<>();
    private static final List<TrafficListener> trafficListeners = new ArrayList<>();
    private static VPNState state = VPNState.IDLE;
    private static String serverCountry;
    private static NotificationConfig notificationConfig;

    private final Backend backend = new Backend();
    private final VPN vpn = new VPN();

    private UnifiedSDK() {
    }

    public static synchronized UnifiedSDK getInstance() {
        if (instance == null) {
            instance = new UnifiedSDK();
        }
        return instance;
    }

    public Backend getBackend() {
        return backend;
    }

    public VPN getVPN() {
        return vpn;
    }

    public static void addVpnStateListener(VpnStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    /**
     * In this stub traffic listeners are stored but never called, as no traffic flows; the real
     * SDK reports byte counts to them.
     */
    public static void addTrafficListener(TrafficListener listener) {
        if (!trafficListeners.contains(listener)) {
            trafficListeners.add(listener);
        }
    }

    public static void removeVpnStateListener(VpnStateListener listener) {
        stateListeners.remove(listener);
    }

    public static void removeTrafficListener(TrafficListener listener) {
        trafficListeners.remove(listener);
    }

    public static void getVpnState(Callback<VPNState> callback) {
        post(() -> callback.success(state));
    }

    public static void getStatus(Callback<SessionInfo> callback) {
        post(() -> callback.success(new SessionInfo(serverCountry)));
    }

    /**
     * This stub only stores the config; the real SDK applies it to its VPN notification.
     */
    public static void update(NotificationConfig config) {
        notificationConfig = config;
    }

    static void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }

    static void setState(VPNState newState, String country) {
        state = newState;
        serverCountry = country;
    }

    static void notifyState() {
        VPNState current = state;
        for (VpnStateListener listener : new ArrayList<>(stateListeners)) {
            listener.vpnStateChanged(current);
        }
    }
}
