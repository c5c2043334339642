/*
 * Shows the exit screen: a horizontal row with the first three promoted apps from AppManage, a
 * three-column grid with the rest, and an exit button. Both the exit button and the back key ask
 * AppManage to show an interstitial and open S_ThankYouActivity only from its callback. onCreate
 * must bind the views before showMoreApps runs, because that method sets adapters on the
 * RecyclerView fields.
 */
package com.calsarel.vpnproxy.Splesh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsarel.vpnproxy.Adapter.AppList_Adapter_splash1;
import com.calsarel.vpnproxy.Adapter.TopTrendingAdapter;
import com.calsarel.vpnproxy.R;
import com.pesonal.adsdk.AppManage;
import com.pesonal.adsdk.MoreApp_Data;

import java.util.ArrayList;
import java.util.List;

public class Back_Activity extends AppCompatActivity {
    int i=0;
    ImageView iv_exit;
    RecyclerView rvTopTrendingApps;
    RecyclerView rvPopularApps;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_);
        // Issued before the views are bound, so the interstitial request starts as the screen
        // opens, ahead of any tap that calls show_INTERSTIAL.
        AppManage.getInstance(this).loadintertialads(this, AppManage.ADMOB_I1,AppManage.FACEBOOK_I1);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // intentview and bindview fill the view fields that showMoreApps uses; if showMoreApps ran
        // first and apps existed, setting an adapter on a null RecyclerView would throw a
        // NullPointerException.
        intentview();
        bindview();
        showMoreApps();
    }


    private void bindview() {
        rvTopTrendingApps = findViewById(R.id.rvTopTrendingApps);
        // Span count 1 with horizontal orientation lays the trending apps out as a single row that
        // scrolls sideways.
        GridLayoutManager manager = new GridLayoutManager(Back_Activity.this, 1, GridLayoutManager.HORIZONTAL, false);
        rvTopTrendingApps.setLayoutManager(manager);

        rvPopularApps = findViewById(R.id.rvPopularApps);
        // Three columns, scrolling vertically, for the apps after the first three.
        GridLayoutManager managers = new GridLayoutManager(Back_Activity.this, 3, GridLayoutManager.VERTICAL, false);
        rvPopularApps.setLayoutManager(managers);

    }

    // The first three apps go to the trending row, the rest to the popular grid.
    private void showMoreApps() {
        List<MoreApp_Data> app_data = AppManage.getInstance(Back_Activity.this).get_MoreAppData();
        List<MoreApp_Data> app_data_top = new ArrayList<>();
        List<MoreApp_Data> app_data_new = new ArrayList<>();
        // With an empty list neither adapter is set, so both lists stay blank; with five apps the
        // first loop takes indices 0 to 2 and the second takes 3 and 4.
        if (app_data.size() > 0) {
            int index = 0;
            for ( index = 0; index < 3 && index < app_data.size(); index++) {
                app_data_top.add(app_data.get(index));
            }
            TopTrendingAdapter adapterApp = new TopTrendingAdapter(this, app_data_top);
            // runOnUiThread runs the action at once when already on the UI thread, as it is in
            // onCreate, so the adapter is attached during onCreate.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rvTopTrendingApps.setAdapter(adapterApp);
                }
            });

            // Restarts at 3 rather than continuing from index, which stops below 3 when fewer than
            // three apps exist.
            for (index = 3; index < app_data.size(); index++) {
                app_data_new.add(app_data.get(index));
            }
            AppList_Adapter_splash1 adapterApps = new AppList_Adapter_splash1(this, app_data_new);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rvPopularApps.setAdapter(adapterApps);
                }
            });
        }
    }
    private void intentview() {
        iv_exit = findViewById(R.id.iv_exit);
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thank-you screen starts only inside callbackCall, so navigation waits until
                // AppManage invokes it.
                AppManage.getInstance(Back_Activity.this).show_INTERSTIAL(Back_Activity.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(Back_Activity.this,S_ThankYouActivity.class));
                    }
                });
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same interstitial-then-thank-you sequence
        // as the exit button.
        super.onBackPressed();
        AppManage.getInstance(Back_Activity.this).show_INTERSTIAL(Back_Activity.this, new AppManage.MyCallback() {
            @Override
            public void callbackCall() {
                startActivity(new Intent(Back_Activity.this,S_ThankYouActivity.class));
            }
        });
    }
}
