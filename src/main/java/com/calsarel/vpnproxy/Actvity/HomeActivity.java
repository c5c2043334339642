/*
 * Home menu screen: it shows a full-screen layout, asks AppManage to preload an interstitial and
 * fill the native container, and routes four image buttons to one click handler. Each button asks
 * AppManage to show an interstitial and starts its target screen (VPN connect, speed booster,
 * battery saver or speed test) only from inside the callback it passes. Tapping the native
 * container opens a web page in a Custom Tab, and pressing back opens Second_spleshActivity.
 */
package com.calsarel.vpnproxy.Actvity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.calsarel.vpnproxy.R;
import com.calsarel.vpnproxy.Splesh.Second_spleshActivity;
import com.calsarel.vpnproxy.appdata.activity.ConnectVPNActivity;
import com.calsarel.vpnproxy.appdata.speed_test.MainActivity;
import com.calsarel.vpnproxy.batterysaver.batterysaverActivity;
import com.calsarel.vpnproxy.speedbooster.speedboosterActivity;
import com.pesonal.adsdk.AppManage;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The four menu buttons, bound in intentview; their clicks all reach this activity's onClick.
     */
    ImageView testmySpeed,speedbooster,batterysaver,vpn;
    LinearLayout native_container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Passing FLAG_FULLSCREEN as both value and mask sets only that flag and leaves the other
        // window flags unchanged.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        intentview();
        // Interstitial preload under the ADMOB_I1 and FACEBOOK_I1 keys; the show_INTERSTIAL calls
        // in onClick go through the same getInstance accessor.
        AppManage.getInstance(this).loadintertialads(this,AppManage.ADMOB_I1,AppManage.FACEBOOK_I1);
        AppManage.getInstance(HomeActivity.this).show_NATIVE(this
                .findViewById(R.id.native_container),AppManage.ADMOB_N1,AppManage.FACEBOOK_N1);
        // The container is looked up again here only to attach a listener, so a tap on it that no
        // child view consumes opens the page in a Custom Tab built with default options.
        native_container = this.findViewById(R.id.native_container);
        native_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(HomeActivity.this, Uri.parse("https://881.win.qureka.com/"));
            }
        });

    }
    /**
     * Binds each menu ImageView and sets this activity as its listener; these ids must match the
     * case labels in onClick, or a tap does nothing.
     */
    private void intentview(){
        vpn=findViewById(R.id.vpn);
        vpn.setOnClickListener(this);
        speedbooster = findViewById(R.id.speedbooster);
        speedbooster.setOnClickListener(this);
        batterysaver=findViewById(R.id.batterysaver);
        batterysaver.setOnClickListener(this);
        testmySpeed=findViewById(R.id.testmySpeed);
        testmySpeed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view id picks the destination, and every case starts the activity only in
        // callbackCall, so navigation waits until AppManage invokes the callback. The testmySpeed
        // case has no break and falls into default, which only breaks.
        switch (v.getId()){
            case R.id.vpn:
                AppManage.getInstance(this).show_INTERSTIAL(HomeActivity.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(HomeActivity.this, ConnectVPNActivity.class));
                    }
                });

                break;
            case (R.id.speedbooster):
                AppManage.getInstance(this).show_INTERSTIAL(HomeActivity.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(HomeActivity.this, speedboosterActivity.class));
                    }
                });
                break;
            case R.id.batterysaver:
                AppManage.getInstance(this).show_INTERSTIAL(HomeActivity.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(HomeActivity.this, batterysaverActivity.class));
                    }
                });
                break;
            case R.id.testmySpeed: {
                AppManage.getInstance(this).show_INTERSTIAL(HomeActivity.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall () {
                        startActivity(new Intent(HomeActivity.this, MainActivity.class));
                    }
                });
            }
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Default back handling runs first, normally finishing this activity, and then
        // Second_spleshActivity is started, so back leads there.
        super.onBackPressed();
        startActivity(new Intent(this, Second_spleshActivity.class));
    }
}
