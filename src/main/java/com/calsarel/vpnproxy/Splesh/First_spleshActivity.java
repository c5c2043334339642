/*
 * Runs the first splash screen: it asks for storage and network permissions, lists every promoted
 * app from AppManage in a three-column grid, and wires four buttons. Rate and more open links from
 * Glob in a viewer app. Share sends the launcher icon and a text line through the system chooser.
 * Start shows an interstitial before moving to Second_spleshActivity and closing this screen.
 * Sharing attaches the icon twice: once as a media store image in the stream extra and once as a
 * cached PNG exposed through a FileProvider URI in the clip data.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsarel.vpnproxy.Adapter.AppList_Adapter_splash1;
import com.calsarel.vpnproxy.R;
import com.calsarel.vpnproxy.SubFile.Glob;
import com.pesonal.adsdk.AppManage;
import com.pesonal.adsdk.MoreApp_Data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class First_spleshActivity extends AppCompatActivity {

    ImageView iv_rate,iv_share,iv_more,iv_fitststart;
    public RecyclerView rvApplist;
    /**
     * Request code for the storage permission asked for from the share button; the request in
     * onCreate uses 10 instead.
     */
    private static final int MY_REQUEST_CODE = 100;

    private final String imageCacheDir = "images";
    private final String imageFile = "image.png";
    /**
     * Must match the authority of a FileProvider whose paths cover the images cache folder;
     * otherwise getUriForFile throws, and the share goes on without clip data.
     */
    private final String fileProviderAuthority = "com.calsarel.vpnproxy.provider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_splesh);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppManage.getInstance(this).loadintertialads(this, AppManage.ADMOB_I1,AppManage.FACEBOOK_I1);
        // Permissions are asked for at run time only from API 23. If any of the five is missing,
        // all five are requested together with code 10; the request does not block, so bind and
        // showMoreApps run at once whatever the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(First_spleshActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.INTERNET,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.ACCESS_WIFI_STATE}, 10);
            }
        }
        bind();
        showMoreApps();
    }


    private void bind() {
        iv_rate = findViewById(R.id.iv_rate);
        iv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStore();
            }
        });
        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share proceeds only with storage access already granted: write access before
                // Android 10, where the media store insert needs it, read access after. Otherwise
                // the permission is requested and this tap ends; nothing in this listener resumes
                // the share afterwards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String storage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE;
                    if (checkSelfPermission(storage)
                            == PackageManager.PERMISSION_GRANTED) {
                        share();
                    } else if (checkSelfPermission(storage) != PackageManager.PERMISSION_GRANTED)
                        requestPermissions(new String[]{storage}, MY_REQUEST_CODE);
                } else {
                    share();
                }
            }
        });

        iv_more = findViewById(R.id.iv_more);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more-apps link opens only with an active or connecting network; otherwise a
                // short toast is shown and nothing opens.
                if (isOnline()) {
                    moreapp();
                } else {
                    Toast.makeText(First_spleshActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_fitststart = findViewById(R.id.iv_fitststart);
        iv_fitststart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only in callbackCall; finish then removes this splash from
                // the stack, so back from the next screen does not return here.
                AppManage.getInstance(First_spleshActivity.this).show_INTERSTIAL(First_spleshActivity.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(First_spleshActivity.this, Second_spleshActivity.class));
                        finish();
                    }
                });

            }
        });
        rvApplist = findViewById(R.id.rvApplist);
        GridLayoutManager manager = new GridLayoutManager(First_spleshActivity.this, 3, GridLayoutManager.VERTICAL, false);
        rvApplist.setLayoutManager(manager);
    }

    private void showMoreApps() {
        List<MoreApp_Data> app_dataList = AppManage.getInstance(First_spleshActivity.this).get_MoreAppData();
        // Unlike the exit screen, every app goes into this single grid with no split and no empty
        // check.
        AppList_Adapter_splash1 adapterApp = new AppList_Adapter_splash1(this, app_dataList);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rvApplist.setAdapter(adapterApp);
            }
        });

    }

    /**
     * Empty and without super, so the back key does nothing on this screen; leaving goes through
     * the start button.
     */
    @Override
    public void onBackPressed() {
    }
    private void share() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The text extra is the app name, the literal " Created By :", then the link, both values
        // read from Glob.
        shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name+" Created By :"+Glob.app_link);
        // Each share inserts another copy of the launcher icon into the shared media store. When
        // the store refuses it (no path, or an exception), the share goes on without the image.
        try {
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), null,
                    null));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } catch (Exception e) {
            Log.e("ddd", String.valueOf(e.getMessage()));
        }
        // A separate FileProvider copy of the icon becomes the clip data;
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read that content URI, and
        // setFlags replaces the intent's flags, none of which were set earlier.
        ClipData clipData = this.getClipDataThumbnail();
        if (clipData != null) {
            shareIntent.setClipData(clipData);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(Intent.createChooser(shareIntent, null));
    }


    /**
     * Any failure while writing the file or building the URI is logged and turned into null, which
     * share treats as no clip data.
     */
    private ClipData getClipDataThumbnail() {
        try {
            Uri uri = this.saveThumbnailImage();
            return ClipData.newUri(this.getContentResolver(), null, uri);
        } catch (Exception e) {
            Log.e("ddd", String.valueOf(e.getMessage()));
            return null;
        }
    }
    private Uri saveThumbnailImage() throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Context context = this.getApplicationContext();
        File cachePath = new File(context.getCacheDir(), this.imageCacheDir);
        // When the folder already exists, mkdirs just returns false; if it cannot be made, opening
        // the stream throws and the IOException goes to getClipDataThumbnail.
        cachePath.mkdirs();
        FileOutputStream stream = new FileOutputStream(cachePath + "/" + this.imageFile);
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();

        // Rebuilds the same cache/images/image.png path from the activity's cache directory, which
        // is the application context's cache directory, to get the File that the provider maps to
        // a content URI.
        File imagePath = new File(this.getCacheDir(), this.imageCacheDir);
        File file = new File(imagePath, this.imageFile);
        return FileProvider.getUriForFile(this, this.fileProviderAuthority, file);
    }

    public void gotoStore() {
        Uri uri = Uri.parse(Glob.app_link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK together with CLEAR_TASK starts the viewer in its own task and clears any
        // activities already in that task.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            // When no installed app handles the link, ActivityNotFoundException is caught and a
            // long toast is shown instead.
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Works like gotoStore but uses Glob.acc_link and sets no task flags, so the viewer opens from
     * this task in the usual way.
     */
    private void moreapp() {
        Uri uri = Uri.parse(Glob.acc_link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG)
                    .show();
        }
    }

    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // True for a connected or connecting network, false when there is no active network at
        // all.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
