/*
 * Robolectric tests that drive the VPN screens the way a user does: HomeActivity, then
 * ConnectVPNActivity, then VpnServerListActivity, each opened from the Intent the previous click
 * started. UnifiedSDK answers every backend and VPN call by posting to the main looper, so nothing
 * is seen until idle() or a looper step runs those posts. Login, VPN state and the served
 * countries live in UnifiedSDK statics that outlive a test, so reset() puts them back after each
 * one. The helpers build on each other: vpn() opens the connect screen, list() opens and lays out
 * the server list, row() reads its holders, and connected() combines them to reach CONNECTED.
 */
package com.calsarel.vpnproxy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.anchorfree.partner.api.data.Country;
import com.anchorfree.sdk.SessionConfig;
import com.anchorfree.sdk.UnifiedSDK;
import com.anchorfree.sdk.exceptions.PartnerApiException;
import com.anchorfree.vpnsdk.callbacks.Callback;
import com.anchorfree.vpnsdk.callbacks.CompletableCallback;
import com.anchorfree.vpnsdk.exceptions.*;
import com.anchorfree.vpnsdk.transporthydra.HydraVpnTransportException;
import com.anchorfree.vpnsdk.vpnservice.VPNState;
import com.calsarel.vpnproxy.Actvity.HomeActivity;
import com.calsarel.vpnproxy.appdata.activity.ConnectVPNActivity;
import com.calsarel.vpnproxy.appdata.activity.VpnServerListActivity;
import com.calsarel.vpnproxy.appdata.speed_test.MainActivity;
import com.calsarel.vpnproxy.appdata.util.Converter;
import com.github.anastr.speedviewlib.PointerSpeedometer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VpnScreensTest {
    /**
     * No-op callback for SDK calls whose outcome the tests don't check; its error method drops the
     * exception, so reset keeps going past it.
     */
    private final CompletableCallback done = new CompletableCallback() {
        public void complete() {}
        public void error(VpnException e) {}
    };
    /**
     * One-slot holder, so the anonymous Callback in reset can hand back the state it receives; it
     * is set only once the looper runs the posted callback.
     */
    private final VPNState[] state = new VPNState[1];

    /**
     * Reads the VPN state, stops the VPN unless it is IDLE, logs out and empties SERVED_COUNTRIES,
     * so the next test starts idle, logged out and with no countries.
     */
    @After
    public void reset() {
        UnifiedSDK.getVpnState(new Callback<VPNState>() {
            public void success(VPNState s) { state[0] = s; }
            public void failure(VpnException e) {}
        });
        // getVpnState only posts its callback, so state[0] is unset until the looper is drained
        // here.
        idle();
        if (state[0] != VPNState.IDLE) UnifiedSDK.getInstance().getVPN().stop("test", done);
        UnifiedSDK.getInstance().getBackend().logout(done);
        // Drains again so the posted stop steps and the logout finish before the country list is
        // cleared.
        idle();
        UnifiedSDK.SERVED_COUNTRIES.clear();
    }

    /**
     * Runs the tasks due on the paused main looper; the SDK delivers its callbacks and state steps
     * through such posts, so tests call this after each action.
     */
    private static void idle() { shadowOf(getMainLooper()).idle(); }

    private static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Gives the resource id the ImageView's drawable was made from, so flags are compared as ids
     * such as R.drawable.de.
     */
    private static int flag(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the next Intent the activity started, or null when the click started none; tests use
     * null to show a click was refused.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Adds each code as a served country with 4 servers, then clicks R.id.vpn on a set-up
     * HomeActivity and builds ConnectVPNActivity from the resulting Intent. With no codes the
     * served list stays as reset left it: empty.
     */
    private static ConnectVPNActivity vpn(String... codes) {
        for (String c : codes) UnifiedSDK.SERVED_COUNTRIES.add(new Country(c, 4));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent i = click(home, R.id.vpn);
        ConnectVPNActivity a = Robolectric.buildActivity(ConnectVPNActivity.class, i).setup().get();
        idle();
        return a;
    }

    /**
     * Measures and lays the RecyclerView out at 1080 by 1920 so its rows get view holders;
     * findViewHolderForAdapterPosition in row gives null for rows that were never laid out.
     */
    private static VpnServerListActivity list(Activity a, int id) {
        VpnServerListActivity l = Robolectric.buildActivity(VpnServerListActivity.class, click(a, id)).setup().get();
        idle();
        RecyclerView rv = l.findViewById(R.id.rvCountryList);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return l;
    }

    private static RecyclerView.ViewHolder row(VpnServerListActivity l, int pos) {
        return ((RecyclerView) l.findViewById(R.id.rvCountryList)).findViewHolderForAdapterPosition(pos);
    }

    /**
     * Row 1 is the first served country, after the auto-select row at 0; the idle lets the two
     * posted connect steps reach CONNECTED.
     */
    private static ConnectVPNActivity connected(String... codes) {
        ConnectVPNActivity a = vpn(codes);
        row(list(a, R.id.btnConnect), 1).itemView.performClick();
        idle();
        return a;
    }

    /**
     * A second screen is opened after FlowTest.offline(), and only that one must show the
     * No_Connection_Dialog, which cannot be cancelled.
     */
    @Test
    public void opensLoggedInOnlineAndWithLockedDialogOffline() {
        Boolean[] in = new Boolean[1];
        ConnectVPNActivity a = vpn();
        // The answer arrives through a post, hence the idle before in[0] is read.
        UnifiedSDK.getInstance().getBackend().isLoggedIn(new Callback<Boolean>() {
            public void success(Boolean b) { in[0] = b; }
            public void failure(VpnException e) {}
        });
        idle();
        assertTrue(in[0]);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("No_Connection_Dialog"));
        FlowTest.offline();
        DialogFragment d = (DialogFragment) vpn().getSupportFragmentManager().findFragmentByTag("No_Connection_Dialog");
        assertTrue(d.getDialog().isShowing());
        assertFalse(d.isCancelable());
    }

    @Test
    public void serverListShowsAutoSelectAdRowAndFlags() {
        VpnServerListActivity l = list(vpn("DE", "FR", "GB", "NL", "US"), R.id.btnConnect);
        String[] names = {str(R.string.placeholder_auto_select), "Germany", "France", null, "United Kingdom", "Netherlands", "United States"};
        int[] flags = {R.drawable.ic_defalut, R.drawable.de, R.drawable.fr, 0, R.drawable.gb, R.drawable.nl, R.drawable.us};
        // Five countries give 7 items: auto-select at 0, the countries in the given order, and an
        // ad row at 3, before the fourth row.
        assertEquals(7, row(l, 0).getBindingAdapter().getItemCount());
        for (int p = 0; p < 7; p++) {
            RecyclerView.ViewHolder h = row(l, p);
            // The ad row has a native_container but no title or flag, so only the others are
            // checked; the 0 in flags is never compared.
            if (p == 3) { assertNotNull(h.itemView.findViewById(R.id.native_container)); continue; }
            assertEquals(names[p], ((TextView) h.itemView.findViewById(R.id.region_title)).getText().toString());
            assertEquals(flags[p], shadowOf(((ImageView) h.itemView.findViewById(R.id.region_image)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void setRegionsKeepsEveryCountryAdOnlyBeforeAFourthRow() {
        VpnServerListActivity l = list(vpn("FR", "DE"), R.id.serverStatusContainer);
        VpnServerListActivity.CountryListAdapter ad = (VpnServerListActivity.CountryListAdapter) row(l, 0).getBindingAdapter();
        assertEquals(3, ad.getItemCount());
        assertEquals("DE", ad.regions.get(2).getCountry());
        // Copies the served list so adding US changes only what setRegions receives, not
        // SERVED_COUNTRIES.
        List<Country> three = new ArrayList<>(UnifiedSDK.SERVED_COUNTRIES);
        three.add(new Country("US", 1));
        ad.setRegions(three);
        assertEquals(5, ad.getItemCount());
        assertEquals("COUNTRY_ADS", ad.regions.get(3).getCountry());
        assertEquals("US", ad.regions.get(4).getCountry());
        ad.setRegions(new ArrayList<>());
        assertEquals("", ad.regions.get(0).getCountry());
        assertEquals(1, ad.getItemCount());
    }

    @Test
    public void tappingCountryConnectsAndClosesList() {
        ConnectVPNActivity a = vpn("FR", "DE");
        VpnServerListActivity l = list(a, R.id.btnConnect);
        // Position 2 is Germany: auto-select, FR, DE.
        row(l, 2).itemView.performClick();
        assertEquals("Connecting Germany", ShadowToast.getTextOfLatestToast());
        List<String> seen = new ArrayList<>();
        ShadowLooper looper = shadowOf(getMainLooper());
        // Steps one task at a time and records each change of the status text, so the order idle,
        // connecting, connected is checked, not just the end state.
        while (!looper.isIdle()) {
            looper.runOneTask();
            String s = text(a, R.id.txtConnectionInfo);
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(s)) seen.add(s);
        }
        assertEquals(List.of(str(R.string.state_idle), str(R.string.state_connecting), str(R.string.state_connected)), seen);
        assertEquals("Germany", text(a, R.id.txtSelectedCountry));
        assertEquals(R.drawable.de, flag(a, R.id.ic_select_country));
        assertTrue(((DialogFragment) l.getSupportFragmentManager().findFragmentByTag("fragment_alert")).getDialog().isShowing());
        assertTrue(l.isFinishing());
        assertNotNull(l.getSystemService(NotificationManager.class).getNotificationChannel("CHANNEL_ID_ACTIVITY"));
    }

    @Test
    public void autoSelectConnectsToFirstServedCountry() {
        ConnectVPNActivity a = vpn("FR", "DE");
        row(list(a, R.id.btnConnect), 0).itemView.performClick();
        idle();
        assertEquals(str(R.string.state_connected), text(a, R.id.txtConnectionInfo));
        assertEquals("France", text(a, R.id.txtSelectedCountry));
    }

    @Test
    public void notLoggedInGivesGettingReady() {
        ConnectVPNActivity a = vpn("DE");
        // The logout is only posted; the idle inside list runs it before the row is tapped, so the
        // tap finds the backend logged out.
        UnifiedSDK.getInstance().getBackend().logout(done);
        VpnServerListActivity l = list(a, R.id.btnConnect);
        row(l, 1).itemView.performClick();
        idle();
        assertEquals(str(R.string.message_getting_ready), ShadowToast.getTextOfLatestToast());
        assertNull(l.getSupportFragmentManager().findFragmentByTag("fragment_alert"));
        assertFalse(l.isFinishing());
        assertEquals(str(R.string.state_idle), text(a, R.id.txtConnectionInfo));
    }

    @Test
    public void stoppedOrClosedScreensGetNoVpnCallbacksUntilStartedAgain() {
        UnifiedSDK.SERVED_COUNTRIES.add(new Country("DE", 4));
        ActivityController<ConnectVPNActivity> c = Robolectric.buildActivity(ConnectVPNActivity.class).setup();
        ActivityController<VpnServerListActivity> l = Robolectric.buildActivity(VpnServerListActivity.class).setup();
        idle();
        l.pause().stop().destroy();
        c.pause().stop();
        // Starts the VPN to DE straight through the SDK, not through a screen.
        UnifiedSDK.getInstance().getVPN().start(new SessionConfig.Builder().withVirtualLocation("DE").build(), done);
        idle();
        assertEquals(str(R.string.state_idle), text(c.get(), R.id.txtConnectionInfo));
        assertFalse(l.get().isFinishing());
        c.restart().resume();
        idle();
        assertEquals(str(R.string.state_connected), text(c.get(), R.id.txtConnectionInfo));
    }

    @Test
    public void connectButtonWhileConnectedDisconnectsAndVibrates() {
        ConnectVPNActivity a = connected("DE");
        // Tapping connect while connected starts no activity; it returns to idle, resets the
        // selected location and flag, and vibrates for 200 ms.
        assertNull(click(a, R.id.btnConnect));
        assertEquals(str(R.string.state_idle), text(a, R.id.txtConnectionInfo));
        assertEquals(str(R.string.placeholder_select_location), text(a, R.id.txtSelectedCountry));
        assertEquals(R.drawable.ic_select_country, flag(a, R.id.ic_select_country));
        Vibrator v = a.getSystemService(Vibrator.class);
        assertTrue(shadowOf(v).isVibrating());
        assertEquals(200, shadowOf(v).getMilliseconds());
    }

    @Test
    public void connectedRefusesServerBoxAndSpeedTestGetsConnectFlag() {
        ConnectVPNActivity a = vpn("DE");
        Intent i = click(a, R.id.testmySpeed);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // -1 is the default for a missing extra, so 0 here and 1 after connecting show the flag is
        // always sent.
        assertEquals(0, i.getIntExtra("connect", -1));
        a = connected("DE");
        assertNull(click(a, R.id.serverStatusContainer));
        assertEquals("VPN already connected, please disconnect it first", ShadowToast.getTextOfLatestToast());
        assertEquals(1, click(a, R.id.testmySpeed).getIntExtra("connect", -1));
    }

    @Test
    public void trafficUpdatesFillLabelsAndSpeedometer() {
        ConnectVPNActivity a = vpn();
        // 1536 / 1024 = 1.5 KiB upload; 2,500,000 / 1,048,576 ≈ 2.38, shown as 2.4 MiB.
        a.onTrafficUpdate(1536, 2_500_000);
        assertEquals("Upload: 1.5 KiB", text(a, R.id.txtTrafficUpload));
        assertEquals("Download: 2.4 MiB", text(a, R.id.txtTrafficDownload));
        assertEquals(2f, ((PointerSpeedometer) a.findViewById(R.id.pointerSpeedometer)).getSpeed(), 0f);
    }

    @Test
    public void handleErrorMessagePerExceptionType() {
        ConnectVPNActivity a = vpn();
        Object[][] cases = {
                {new HydraVpnTransportException(181, "x"), "Connection with vpn server was lost"},
                {new HydraVpnTransportException(191, "x"), "Client traffic exceeded"},
                {new HydraVpnTransportException(1, "x"), "Error in VPN transport"},
                {new PartnerApiException("NOT_AUTHORIZED"), "User unauthorized"},
                {new PartnerApiException("TRAFFIC_EXCEED"), "Server unavailable"},
                {new PartnerApiException("x"), "Other error. Check PartnerApiException constants"},
                {new NetworkRelatedException("x"), "Check internet connection"},
                {new VpnPermissionRevokedException("x"), "User revoked vpn permissions"},
                {new VpnPermissionDeniedException("x"), "User canceled to grant vpn permissions"},
                {new VpnException("x"), "Error in VPN Service"}};
        // Each case goes through handleError and must leave its text as the latest toast; Hydra
        // codes other than 181 and 191, and partner contents other than the two named, get the
        // generic texts.
        for (Object[] c : cases) {
            a.handleError((Throwable) c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // The server list's own handleError must map code 191 the same way.
        list(a, R.id.btnConnect).handleError(new HydraVpnTransportException(191, "x"));
        assertEquals("Client traffic exceeded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void converterRule() {
        // 1023 stays in bytes, 1024 is the first KiB value and 1048576 = 1024 × 1024 the first
        // MiB, so the false mode is 1024-based.
        String[][] cases = {{"0", "0 B"}, {"1023", "1023 B"}, {"1024", "1.0 KiB"}, {"1048576", "1.0 MiB"}};
        for (String[] c : cases) assertEquals(c[1], Converter.humanReadableByteCountOld(Long.parseLong(c[0]), false));
    }
}
