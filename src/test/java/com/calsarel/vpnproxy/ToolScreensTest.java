/*
 * Opens each tool screen from a fresh home screen and checks what it shows. It uses a shadow
 * ActivityManager that frees memory on each kill, a local HTTP server for the speed test and
 * sticky battery broadcasts. The killed list and Glob.speed_test_link are static, so the tests
 * that use them set them first.
 */
package com.calsarel.vpnproxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.calsarel.vpnproxy.Actvity.HomeActivity;
import com.calsarel.vpnproxy.SubFile.Glob;
import com.calsarel.vpnproxy.appdata.activity.ConnectVPNActivity;
import com.calsarel.vpnproxy.appdata.speed_test.MainActivity;
import com.calsarel.vpnproxy.batterysaver.batterysaverActivity;
import com.calsarel.vpnproxy.speedbooster.speedboosterActivity;
import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToolScreensTest.Am.class)
public class ToolScreensTest {
    /**
     * MB is a mebibyte, 1,048,576 bytes, matching the binary units the booster shows; SIZE is the
     * download length in bytes.
     */
    static final long MB = 1 << 20;
    static final int SIZE = 1 << 20;
    /**
     * Shared by the shadow and the booster test, which clears it before use.
     */
    static final List<String> killed = new ArrayList<>();

    /** Records every package asked to end; each frees 128 MB. */
    @Implements(ActivityManager.class)
    public static class Am extends ShadowActivityManager {
        @Implementation
        protected void killBackgroundProcesses(String p) {
            // Availability becomes 256 MB plus 128 MB per recorded kill, so two kills give 512 MB
            // of 1024. setMemoryInfo is the base shadow's, and getMemoryInfo then reports it.
            killed.add(p);
            setMemoryInfo(mem(256 * MB + killed.size() * 128 * MB));
        }
    }

    static ActivityManager.MemoryInfo mem(long avail) {
        ActivityManager.MemoryInfo m = new ActivityManager.MemoryInfo();
        m.availMem = avail;
        // Total is fixed at 1024 MB, so used memory is 1024 MB minus avail.
        m.totalMem = 1024 * MB;
        return m;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T open(Activity from, int button, Class<T> c) {
        from.findViewById(button).performClick();
        // Null if the click started nothing, which makes the next line throw.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        // Built from the started intent so extras such as the VPN state reach the tool screen.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static <T extends Activity> T tool(int button, Class<T> c) {
        // A fresh home per call, so no started intent is left over from an earlier click.
        return open(Robolectric.buildActivity(HomeActivity.class).setup().get(), button, c);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, idling the main looper each time so posted UI work
        // such as showResult runs. The final assert fails if the condition never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static HttpServer server() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the link.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/f", x -> {
            // Declares exactly SIZE bytes, then sends that many zero bytes and closes the
            // exchange.
            x.sendResponseHeaders(200, SIZE);
            x.getResponseBody().write(new byte[SIZE]);
            x.close();
        });
        s.start();
        // The speed test reads this static field at each click, so it must be set before the
        // button is pressed.
        Glob.speed_test_link = "http://127.0.0.1:" + s.getAddress().getPort() + "/f";
        return s;
    }

    @Test
    public void speedTestFromHomeMeasuresLocalDownload() throws Exception {
        HttpServer s = server();
        try {
            MainActivity a = tool(R.id.testmySpeed, MainActivity.class);
            long t = System.nanoTime();
            a.findViewById(R.id.btnStart).performClick();
            waitFor(() -> text(a, R.id.txtSpeed).length() > 0);
            float v = ((PointerSpeedometer) a.findViewById(R.id.pointerSpeedometer)).getSpeed();
            // The elapsed time here spans the click, the download and the waits, so it is longer
            // than the screen's own timing and gives a lower bound. For example, 1,048,576 bytes
            // over 0.1 s requires at least about 83.9 Mbps.
            assertTrue(v >= SIZE * 8000f / (System.nanoTime() - t));
            // The text must use the same format string and value as the speedometer.
            assertEquals(a.getString(R.string.speed_result, v), text(a, R.id.txtSpeed));
        } finally {
            s.stop(0);
        }
    }

    @Test
    public void speedTestToastsOfflineAndWhenServerIsGone() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the click show the offline toast and start no download.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.btnStart).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // A server stopped at once leaves the link pointing at a closed port. The download throws,
        // the screen toasts the failure and the speed text stays empty.
        server().stop(0);
        a.findViewById(R.id.btnStart).performClick();
        waitFor(() -> "Speed test failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(a, R.id.txtSpeed));
    }

    @Test
    public void speedTestShowsVpnStateFromConnectExtra() {
        String idle = app().getString(R.string.state_idle);
        // From home there is no connect extra, so the state is idle.
        assertEquals(idle, text(tool(R.id.testmySpeed, MainActivity.class), R.id.txtVpnState));
        ConnectVPNActivity vpn = tool(R.id.vpn, ConnectVPNActivity.class);
        assertEquals(idle, text(open(vpn, R.id.testmySpeed, MainActivity.class), R.id.txtVpnState));
        ((TextView) vpn.findViewById(R.id.txtConnectionInfo)).setText(R.string.state_connected);
        assertEquals(app().getString(R.string.state_connected),
                text(open(vpn, R.id.testmySpeed, MainActivity.class), R.id.txtVpnState));
    }

    @Test
    public void boosterFromHomeEndsOtherAppsAndShowsFreedMemory() {
        killed.clear();
        // The two added packages and the app's own package are installed; only the other two may
        // be killed.
        shadowOf(app().getPackageManager()).addPackage("a.one");
        shadowOf(app().getPackageManager()).addPackage("b.two");
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem(256 * MB));
        Activity a = tool(R.id.speedbooster, speedboosterActivity.class);
        // 256 MB available of 1024 gives 768 MB used.
        assertEquals("Used 768.0 MiB of 1.0 GiB", text(a, R.id.txtMemory));
        a.findViewById(R.id.btnBoost).performClick();
        // Sorted so the check does not depend on the order the package manager lists packages in.
        Collections.sort(killed);
        assertEquals(Arrays.asList("a.one", "b.two"), killed);
        assertEquals("Used 512.0 MiB of 1.0 GiB", text(a, R.id.txtMemory));
        // 512 − 256 = 256 MB freed.
        assertEquals("Freed 256.0 MiB", text(a, R.id.txtFreed));
    }

    static Activity battery(int level, int status) {
        // The level is doubled against a scale of 200, so the screen's percentage comes back to
        // the given level, e.g. 84 of 200 gives 42%. A new sticky broadcast replaces the previous
        // one, so each call sets the state the next screen reads.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level * 2)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_STATUS, status));
        return tool(R.id.batterysaver, batterysaverActivity.class);
    }

    @Test
    public void batteryFromHomeShowsLevelChargingAndNot() {
        Activity a = battery(42, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("Battery 42%", text(a, R.id.txtBatteryLevel));
        assertEquals("Charging", text(a, R.id.txtBatteryState));
        a = battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("Battery 15%", text(a, R.id.txtBatteryLevel));
        assertEquals("Not charging", text(a, R.id.txtBatteryState));
    }

    @Test
    public void batterySaveOpensSettingsOrToastsWithoutHandler() {
        Activity a = Robolectric.buildActivity(batterysaverActivity.class).setup().get();
        a.findViewById(R.id.btnSave).performClick();
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // With checkActivities(true) the settings intent resolves to nothing and startActivity
        // throws, so the second click starts nothing and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.btnSave).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("No battery saver settings found", ShadowToast.getTextOfLatestToast());
    }
}
