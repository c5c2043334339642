// Stand-in for the ad SDK (not served by any registry): it shows no ads and lets every navigation go on.
package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AppManage {

    public static final String ADMOB = "admob";
    public static final String ADMOB_I1 = "admob_interstitial_1";
    public static final String FACEBOOK_I1 = "facebook_interstitial_1";
    public static final String ADMOB_N1 = "admob_native_1";
    public static final String FACEBOOK_N1 = "facebook_native_1";

    private static AppManage instance;
    private final List<MoreApp_Data> moreAppData = new ArrayList<>();

    public interface MyCallback {
        void callbackCall();
    }

    public static synchronized AppManage getInstance(Context context) {
        if (instance == null) {
            instance = new AppManage();
        }
        return instance;
    }

    /** No ad network: nothing to load. */
    public void loadintertialads(Activity activity, String admobId, String facebookId) {
    }

    /** No interstitial to show, so the caller goes on at once. */
    public void show_INTERSTIAL(Activity activity, MyCallback callback) {
        callback.callbackCall();
    }

    public void show_INTERSTIAL(Activity activity, MyCallback callback, String network) {
        show_INTERSTIAL(activity, callback);
    }

    /** No native ad: the container stays as its layout has it. */
    public void show_NATIVE(ViewGroup container, String admobId, String facebookId) {
    }

    /** The other apps this SDK promotes; the same list on every call. */
    public List<MoreApp_Data> get_MoreAppData() {
        return moreAppData;
    }
}
