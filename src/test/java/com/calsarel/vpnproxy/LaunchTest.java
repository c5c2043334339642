/*
 * Starts the app through the launcher intent that Robolectric builds from the manifest, and checks
 * which screen opens and which permissions it asks for straight away.
 */
package com.calsarel.vpnproxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calsarel.vpnproxy.Splesh.First_spleshActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the app as a user does: the manifest's launcher entry. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws if the launcher entry names a class that is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, so the permission request made on launch is already
        // recorded.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launcherShowsFirstSplashAndAsksForItsPermissions() throws Exception {
        Activity activity = launch();

        assertEquals(First_spleshActivity.class, activity.getClass());
        // assertArrayEquals also checks order, so the five permissions must be requested in
        // exactly this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
