/*
 * Shows the exit confirmation screen with a native ad and three buttons. Yes closes the task's
 * activities, no returns to Second_spleshActivity and closes this screen, and rate opens this
 * app's store page. Tapping the ad container opens a fixed web page in a Custom Tab. The back key
 * is ignored, so one of the buttons must be used.
 */
package com.calsarel.vpnproxy.Splesh;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.calsarel.vpnproxy.R;
import com.pesonal.adsdk.AppManage;

public class S_ThankYouActivity extends AppCompatActivity {
    TextView btn_exit_yes,btn_exit_no,btn_rets;
    LinearLayout native_container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s__thank_you);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindview();
        // The native ad is requested into the container before the field is assigned; the click
        // listener below is set on that same container view.
        AppManage.getInstance(this).show_NATIVE(findViewById(R.id.native_container),AppManage.ADMOB_N1,AppManage.FACEBOOK_N1);
        native_container = findViewById(R.id.native_container);
        native_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
                        // Opens the fixed address in a Custom Tab built with default styling.
                        intent.launchUrl(S_ThankYouActivity.this, Uri.parse("https://881.win.qureka.com/"));
                    }
                });
    }
    private void bindview() {
        btn_exit_yes = findViewById(R.id.btn_exit_yes);
        btn_exit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity.
                finishAffinity();
            }
        });
        btn_rets = findViewById(R.id.btn_rets);
        btn_rets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStore();
            }
        });
        btn_exit_no = findViewById(R.id.btn_exit_no);
        btn_exit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish keeps this screen off the stack, so back from Second_spleshActivity does
                // not bring the user here.
                startActivity(new Intent(S_ThankYouActivity.this,Second_spleshActivity.class));
                finish();
            }
        });
    }
    public void gotoStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG)
                    .show();
        }
    }
    /**
     * Empty and without super, so pressing back leaves this screen in place.
     */
    @Override
    public void onBackPressed() {
    }
}
