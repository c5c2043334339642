/*
 * Drives the splash, home, exit and thank-you screens under Robolectric, judging each click by the
 * intent it starts, the toast it shows or whether the activity finishes. The more-apps list comes
 * from AppManage, so setUp empties it and each test fills it as needed. offline and
 * checkActivities change state of the running application, so tests set them only after the checks
 * that need the default.
 */
package com.calsarel.vpnproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsarel.vpnproxy.Actvity.HomeActivity;
import com.calsarel.vpnproxy.Splesh.App_WebActivity;
import com.calsarel.vpnproxy.Splesh.Back_Activity;
import com.calsarel.vpnproxy.Splesh.First_spleshActivity;
import com.calsarel.vpnproxy.Splesh.S_ThankYouActivity;
import com.calsarel.vpnproxy.Splesh.Second_spleshActivity;
import com.calsarel.vpnproxy.SubFile.Glob;
import com.pesonal.adsdk.AppManage;
import com.pesonal.adsdk.MoreApp_Data;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    private static final String NO_PLAY = "You don't have Google Play installed";
    private static final String OFFLINE = "No Internet Connection..";

    @Before
    public void setUp() {
        // Cleared so every test starts from an empty list, whatever an earlier test added.
        apps().clear();
        // Registers Picasso's provider under this authority so Picasso has a context for loading
        // the app icons.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calsarel.vpnproxy.com.squareup.picasso");
    }

    static List<MoreApp_Data> apps() {
        return AppManage.getInstance(RuntimeEnvironment.getApplication()).get_MoreAppData();
    }

    static void addApps(int count) {
        for (int i = 0; i < count; i++) {
            // Each app gets the name "App i", a logo URL and the package id "com.example.app" + i,
            // which the store link checks expect in turn.
            apps().add(new MoreApp_Data("App " + i, "https://logo.invalid/" + i + ".png", "com.example.app" + i));
        }
    }

    /** Starts a screen and forgets what it started on its own (the permission request). */
    static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // Without this, getNextStartedActivity would first return what the screen started on its
        // own, not what the test's click started.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Builds the activity that {@code from} started last, from the intent it used. */
    static Activity follow(Activity from, Class<? extends Activity> expected) {
        // Null when nothing was started, which makes the next line throw and fail the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the same intent so the new screen sees its extras.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        // performClick returns true only when a click listener is set, so this also proves the
        // view has one.
        assertTrue(activity.findViewById(id).performClick());
    }

    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A RecyclerView binds no rows until measured and laid out; a fixed 1080 × 1920 size gives
        // findViewHolderForAdapterPosition rows to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes NetworkState.isOnline return false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static void assertView(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void startButtonsLeadThroughBothSplashesToHome() throws Exception {
        Activity first = LaunchTest.launch();
        first.onBackPressed();
        assertFalse(first.isFinishing());

        click(first, R.id.iv_fitststart);
        assertTrue(first.isFinishing());
        Activity second = follow(first, Second_spleshActivity.class);
        click(second, R.id.iv_secondstart);
        follow(second, HomeActivity.class);
    }

    @Test
    public void moreAppsGridsShowAppsAndOpenTheirStorePage() {
        // Two apps, so each grid has two rows and row 1 is "App 1".
        addApps(2);
        for (Class<? extends Activity> splash : List.of(First_spleshActivity.class, Second_spleshActivity.class)) {
            Activity activity = start(splash);
            RecyclerView grid = laidOut(activity, R.id.rvApplist);
            assertEquals(2, grid.getAdapter().getItemCount());
            View row = grid.findViewHolderForAdapterPosition(1).itemView;
            TextView name = row.findViewById(R.id.txt_explore_app_name);
            assertEquals("App 1", name.getText().toString());
            assertNotNull(name.getAnimation());
            assertNotNull(((ImageView) row.findViewById(R.id.img_explore_app_icon)).getDrawable());

            row.performClick();
            assertView(shadowOf(activity).getNextStartedActivity(),
                    "https://play.google.com/store/apps/details?id=com.example.app1");
            // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents
            // nothing resolves, so the second click must fall back to the toast.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            row.performClick();
            assertEquals(NO_PLAY, ShadowToast.getTextOfLatestToast());
            // The setting lives on the application, so it is turned off again before the next
            // screen.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void rateAndMoreOpenStoreLinksOrTellTheyCannot() {
        for (Class<? extends Activity> splash : List.of(First_spleshActivity.class, Second_spleshActivity.class)) {
            Activity activity = start(splash);
            click(activity, R.id.iv_rate);
            Intent rate = shadowOf(activity).getNextStartedActivity();
            assertView(rate, Glob.app_link);
            // The flags must match exactly, not just include these two.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, rate.getFlags());
            click(activity, R.id.iv_more);
            assertView(shadowOf(activity).getNextStartedActivity(), Glob.acc_link);

            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            click(activity, R.id.iv_rate);
            assertEquals(NO_PLAY, ShadowToast.getTextOfLatestToast());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        // Offline, the more button starts nothing and shows the offline toast on both splashes.
        offline();
        for (Class<? extends Activity> splash : List.of(First_spleshActivity.class, Second_spleshActivity.class)) {
            Activity activity = start(splash);
            click(activity, R.id.iv_more);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareAsksForReadPermissionThenSendsTextImageAndThumbnail() {
        for (Class<? extends Activity> splash : List.of(First_spleshActivity.class, Second_spleshActivity.class)) {
            Activity activity = start(splash);
            // While denied, share asks for read permission with request code 100 and starts no
            // chooser.
            shadowOf(activity).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            click(activity, R.id.iv_share);
            assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
            Intent asked = shadowOf(activity).getNextStartedActivity();
            assertFalse(asked != null && Intent.ACTION_CHOOSER.equals(asked.getAction()));

            shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            click(activity, R.id.iv_share);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the real SEND intent in EXTRA_INTENT.
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(Glob.app_name + " Created By :" + Glob.app_link, share.getStringExtra(Intent.EXTRA_TEXT));
            assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
            // The thumbnail goes into clip data as a content URI under the app's own provider
            // authority.
            assertEquals("content://com.calsarel.vpnproxy.provider/images/image.png",
                    share.getClipData().getItemAt(0).getUri().toString());
        }
        // A media store that refuses the image: the text and thumbnail are still shared.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new PicassoProvider());
        for (Class<? extends Activity> splash : List.of(First_spleshActivity.class, Second_spleshActivity.class)) {
            Activity activity = start(splash);
            shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            click(activity, R.id.iv_share);
            Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
            assertNotNull(share.getClipData());
        }
    }

    @Test
    public void privacyOpensThePolicyPageOnlyOnline() {
        Activity second = start(Second_spleshActivity.class);
        click(second, R.id.iv_privacy);
        Activity page = follow(second, App_WebActivity.class);
        // Robolectric's WebView shadow records the last URL passed to loadUrl.
        assertEquals(Glob.privacy_link, shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        offline();
        // The same screen after going offline starts no activity and shows only the toast.
        click(second, R.id.iv_privacy);
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeContainersOpenTheirPageInACustomTab() {
        // Each of these three screens has a native_container that opens the same page.
        for (Class<? extends Activity> screen : List.of(Second_spleshActivity.class, HomeActivity.class, S_ThankYouActivity.class)) {
            Activity activity = start(screen);
            click(activity, R.id.native_container);
            Intent tab = shadowOf(activity).getNextStartedActivity();
            assertView(tab, "https://881.win.qureka.com/");
            // CustomTabsIntent puts this session key on every intent it builds, so its presence
            // shows the page opens as a custom tab.
            assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        }
    }

    @Test
    public void homeOpensItsFourToolsAndBackGoesToSecondSplash() {
        HomeActivity home = start(HomeActivity.class);
        // buttons and tools pair by index, so both arrays must keep the same order.
        int[] buttons = {R.id.vpn, R.id.speedbooster, R.id.batterysaver, R.id.testmySpeed};
        Class<?>[] tools = {com.calsarel.vpnproxy.appdata.activity.ConnectVPNActivity.class,
                com.calsarel.vpnproxy.speedbooster.speedboosterActivity.class,
                com.calsarel.vpnproxy.batterysaver.batterysaverActivity.class,
                com.calsarel.vpnproxy.appdata.speed_test.MainActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            assertEquals(tools[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Back on home finishes it and opens the second splash.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(Second_spleshActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitScreenSplitsAppsIntoTrendingRowAndPopularGrid() throws Exception {
        // Five apps: the first three fill the trending row, the other two the popular grid.
        addApps(5);
        Activity second = start(Second_spleshActivity.class);
        // Back on the second splash opens the exit screen without finishing.
        second.onBackPressed();
        assertFalse(second.isFinishing());
        Activity exit = follow(second, Back_Activity.class);
        RecyclerView trending = laidOut(exit, R.id.rvTopTrendingApps);
        assertEquals(3, trending.getAdapter().getItemCount());
        assertEquals(2, laidOut(exit, R.id.rvPopularApps).getAdapter().getItemCount());
        TextView title = trending.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_title);
        // Position 2 holds "App 2", so the trending row keeps list order.
        assertEquals("App 2", title.getText().toString());
        // Badges run reversed: position 0 shows ic_three and position 2 shows ic_one. Only the
        // centre pixel of each is compared.
        int[] badges = {R.drawable.ic_three, R.drawable.ic_two, R.drawable.ic_one};
        for (int i = 0; i < badges.length; i++) {
            ImageView badge = trending.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imgBGIcon);
            assertEquals(centre(BitmapFactory.decodeResource(exit.getResources(), badges[i])), loadedCentre(badge));
        }
        click(exit, R.id.iv_exit);
        follow(exit, S_ThankYouActivity.class);
        // Both the exit button and back lead to the thank-you screen; back also finishes the exit
        // screen.
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
        follow(exit, S_ThankYouActivity.class);

        // With two apps left, both go to trending and popular gets an empty adapter; with none,
        // popular gets no adapter at all.
        apps().subList(2, 5).clear();
        exit = start(Back_Activity.class);
        assertEquals(2, laidOut(exit, R.id.rvTopTrendingApps).getAdapter().getItemCount());
        assertEquals(0, laidOut(exit, R.id.rvPopularApps).getAdapter().getItemCount());
        apps().clear();
        assertNull(((RecyclerView) start(Back_Activity.class).findViewById(R.id.rvPopularApps)).getAdapter());
    }

    static int centre(Bitmap bitmap) {
        // Integer division picks the middle pixel, e.g. (12, 12) for a 25 × 25 bitmap; the result
        // is one packed ARGB int.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Glide loads on its own threads and posts to the main looper: wait, bounded, for the image. */
    static int loadedCentre(ImageView view) throws InterruptedException {
        // Up to 100 rounds of 20 ms, about 2 s. The loop stops once the drawable's intrinsic width
        // is 24; if it never is, the cast or the pixel comparison that follows fails.
        for (int i = 0; i < 100 && view.getDrawable().getIntrinsicWidth() != 24; i++) {
            Thread.sleep(20);
            // Idling the main looper runs the callbacks Glide has posted, which set the drawable.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return centre(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void thankYouClosesTheAppGoesBackOrRates() {
        S_ThankYouActivity thanks = start(S_ThankYouActivity.class);
        // Back is ignored on the thank-you screen; rate opens the market details page of the app's
        // own package.
        thanks.onBackPressed();
        assertFalse(thanks.isFinishing());
        click(thanks, R.id.btn_rets);
        assertView(shadowOf(thanks).getNextStartedActivity(), "market://details?id=com.calsarel.vpnproxy");
        // No finishes and returns to the second splash; yes finishes and starts nothing.
        click(thanks, R.id.btn_exit_no);
        assertTrue(thanks.isFinishing());
        follow(thanks, Second_spleshActivity.class);

        thanks = start(S_ThankYouActivity.class);
        click(thanks, R.id.btn_exit_yes);
        assertTrue(thanks.isFinishing());
        assertNull(shadowOf(thanks).getNextStartedActivity());
    }
}
