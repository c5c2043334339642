// Stand-in for the VPN SDK (not served by any registry): no tunnel, just enough for the app to run.
package com.anchorfree.sdk;

import com.anchorfree.partner.api.auth.AuthMethod;
import com.anchorfree.partner.api.response.AvailableCountries;
import com.anchorfree.partner.api.response.User;
import com.anchorfree.vpnsdk.callbacks.Callback;
import com.anchorfree.vpnsdk.callbacks.CompletableCallback;

import java.util.ArrayList;

public class Backend {

    private boolean loggedIn;

    Backend() {
    }

    public void login(AuthMethod authMethod, Callback<User> callback) {
        UnifiedSDK.post(() -> {
            loggedIn = true;
            callback.success(new User());
        });
    }

    public void logout(CompletableCallback callback) {
        UnifiedSDK.post(() -> {
            loggedIn = false;
            callback.complete();
        });
    }

    public void isLoggedIn(Callback<Boolean> callback) {
        UnifiedSDK.post(() -> callback.success(loggedIn));
    }

    /**
     * In this stub countries comes from the test-filled SERVED_COUNTRIES, not from the partner
     * backend the real SDK queries.
     */
    public void countries(Callback<AvailableCountries> callback) {
        UnifiedSDK.post(() -> callback.success(
                new AvailableCountries(new ArrayList<>(UnifiedSDK.SERVED_COUNTRIES))));
    }
}
