/*
 * Start screen shown after the splash. onCreate loads the interstitial and native ads through
 * AppManage and fills a three-column grid with the more-apps list. One onClick switch handles five
 * icons. Start and back both show the interstitial and only navigate from its callback. Share
 * builds a send intent whose text, and the rate and more-apps links, come from Glob's static
 * strings.
 */
package com.calsarel.vpnproxy.Splesh;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsarel.vpnproxy.Actvity.HomeActivity;
import com.calsarel.vpnproxy.Adapter.AppList_Adapter_splash1;
import com.calsarel.vpnproxy.R;
import com.calsarel.vpnproxy.SubFile.Glob;
import com.pesonal.adsdk.AppManage;
import com.pesonal.adsdk.MoreApp_Data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class Second_spleshActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView iv_privacy, iv_more, iv_share, iv_rate;
    TextView iv_secondstart;
    RecyclerView rvApplist;

    /**
     * Request code sent with the storage permission request; no handler in this class reads it.
     */
    private static final int MY_REQUEST_CODE = 100;

    LinearLayout native_container;

    /**
     * These three fields together give cache/images/image.png. The authority and that directory
     * must match a FileProvider declaration, otherwise getUriForFile throws and
     * getClipDataThumbnail returns null.
     */
    private final String imageCacheDir = "images";
    private final String imageFile = "image.png";
    private final String fileProviderAuthority = "com.calsarel.vpnproxy.provider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_splesh);

        // Fullscreen is set after setContentView, on this activity's window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Loads the interstitial here, ahead of the show_INTERSTIAL calls in onClick and
        // onBackPressed.
        AppManage.getInstance(Second_spleshActivity.this).loadintertialads(this, AppManage.ADMOB_I1, AppManage.FACEBOOK_I1);

        AppManage.getInstance(Second_spleshActivity.this).show_NATIVE(findViewById(R.id.native_container), AppManage.ADMOB_N1, AppManage.FACEBOOK_N1);

        native_container = findViewById(R.id.native_container);

        // Tapping anywhere on the native ad container opens a fixed URL in a Custom Tab,
        // separately from whatever the ad view handles itself.
        native_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(Second_spleshActivity.this, Uri.parse("https://881.win.qureka.com/"));
            }
        });
        rvApplist = findViewById(R.id.rvApplist);

        // Items flow row by row, three per row; seven apps give rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(Second_spleshActivity.this, 3, GridLayoutManager.VERTICAL, false);
        rvApplist.setLayoutManager(gridLayoutManager);

        intentview();
        showMoreApps();

    }

    private void showMoreApps() {
        // The list is handed to the adapter as returned, with no null or empty check here.
        List<MoreApp_Data> alist = AppManage.getInstance(Second_spleshActivity.this).get_MoreAppData();

        AppList_Adapter_splash1 adapterApp = new AppList_Adapter_splash1(Second_spleshActivity.this, alist);
        // showMoreApps is called from onCreate on the UI thread, so runOnUiThread runs this at
        // once rather than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rvApplist.setAdapter(adapterApp);
            }
        });
    }

    /**
     * Registers this activity as the listener for all five views; any id not matched in onClick
     * falls to the default branch and does nothing.
     */
    private void intentview()
    {
        iv_privacy = findViewById(R.id.iv_privacy);
        iv_privacy.setOnClickListener(this);

        iv_more = findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);

        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        iv_rate = findViewById(R.id.iv_rate);
        iv_rate.setOnClickListener(this);

        iv_secondstart = findViewById(R.id.iv_secondstart);
        iv_secondstart.setOnClickListener(this);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_blink);
        iv_secondstart.setAnimation(anim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:

                // More-apps and privacy check connectivity first; rate and share do not.
                if (isOnline()) {
                    moreapp();
                } else {
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_privacy:

                if (isOnline()) {
                    Intent in = new Intent(getApplicationContext(), App_WebActivity.class);
                    startActivity(in);
                } else {
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_rate:
                gotoStore();
                break;

            case R.id.iv_secondstart:

                // HomeActivity opens only when AppManage invokes the callback. This activity is
                // not finished, so back from HomeActivity returns here.
                AppManage.getInstance(Second_spleshActivity.this).show_INTERSTIAL(Second_spleshActivity.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Intent intent = new Intent(Second_spleshActivity.this, HomeActivity.class);
                        startActivity(intent);
                    }
                });
                break;

            case R.id.iv_share:
                // From API 23 the permission is granted at runtime. This class does not handle the
                // request result, so sharing runs on a later tap once the permission is granted.
                // Before Android 10 the media store insert needs write access, after it read access.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String storage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE;
                    if (checkSelfPermission(storage) == PackageManager.PERMISSION_GRANTED) {
                        share();
                    } else if (checkSelfPermission(storage) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{storage}, MY_REQUEST_CODE);
                    }
                } else {
                    share();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens the developer page from Glob.acc_link; if no app handles the VIEW intent, a toast is
     * shown instead of a crash.
     */
    private void moreapp() {
        Uri uri = Uri.parse(Glob.acc_link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void gotoStore() {
        Uri uri = Uri.parse(Glob.app_link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The store page starts in a new task that clears any existing one.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void share() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // Shared text is the app name, then " Created By :", then the store link.
        shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By :" + Glob.app_link);
        // Each share inserts another copy of the launcher icon into the shared image store. When
        // the store refuses it (no path, or an exception), the share goes on without the image.
        try {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher), null, null)));
        } catch (Exception e) {
            Log.e("ddd", String.valueOf(e.getMessage()));
        }
        // Null when saving the thumbnail fails; the intent is then sent without clip data or the
        // read grant for it.
        ClipData clipDataThumbnail = getClipDataThumbnail();
        if (clipDataThumbnail != null) {
            shareIntent.setClipData(clipDataThumbnail);
            // setFlags replaces any earlier flags, leaving only the read grant for the clip's
            // content URI.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // A null title lets the system chooser use its default heading.
        startActivity(Intent.createChooser(shareIntent, null));
    }

    /**
     * Returns null when saving the file or building the ClipData throws; share treats that as "no
     * thumbnail".
     */
    private ClipData getClipDataThumbnail() {
        ClipData clipData = null;
        try {
            clipData = ClipData.newUri(getContentResolver(), null, saveThumbnailImage());
        } catch (Exception e) {
            Log.e("ddd", String.valueOf(e.getMessage()));
        }
        return clipData;
    }

    /**
     * Writes the launcher icon as a PNG to the same cache path on every call, overwriting the last
     * copy. It then returns the FileProvider content URI for that file. The quality value 100 has
     * no effect for PNG, which is lossless.
     */
    private Uri saveThumbnailImage() throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        Context context = this.getApplicationContext();
        File imagePath = new File(context.getCacheDir(), imageCacheDir);
        imagePath.mkdirs();
        FileOutputStream fOut = new FileOutputStream(imagePath + "/" + imageFile);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        fOut.close();
        return FileProvider.getUriForFile(this, fileProviderAuthority, new File(new File(getCacheDir(), imageCacheDir), imageFile));
    }

    /**
     * A network that is still connecting counts as online; no active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {

        // The default back behaviour is not called, so this screen is not closed here;
        // Back_Activity opens only from the interstitial callback.
        AppManage.getInstance(Second_spleshActivity.this).show_INTERSTIAL(Second_spleshActivity.this, new AppManage.MyCallback() {
            @Override
            public void callbackCall() {
                Intent intent = new Intent(Second_spleshActivity.this, Back_Activity.class);
                startActivity(intent);
            }
        });
    }


}
