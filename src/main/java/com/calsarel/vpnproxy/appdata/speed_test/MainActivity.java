/*
 * Checks connectivity through NetworkState before each run, then counts the bytes of one download
 * on a new thread and posts the result back to the main thread. There a negative value means
 * failure; any other value moves the speedometer and fills the speed text.
 */
package com.calsarel.vpnproxy.appdata.speed_test;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calsarel.vpnproxy.R;
import com.calsarel.vpnproxy.SubFile.Glob;
import com.calsarel.vpnproxy.appdata.util.NetworkState;
import com.github.anastr.speedviewlib.PointerSpeedometer;

import java.io.InputStream;
import java.net.URL;

/**
 * Speed test: downloads the file at Glob.speed_test_link on a background thread and shows the
 * speed in Mbps. The "connect" extra (1 when the VPN screen was connected) sets the VPN label.
 */
public class MainActivity extends AppCompatActivity {
    PointerSpeedometer pointerSpeedometer;
    TextView txtSpeed, txtVpnState, btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_speed_test);
        pointerSpeedometer = findViewById(R.id.pointerSpeedometer);
        txtSpeed = findViewById(R.id.txtSpeed);
        txtVpnState = findViewById(R.id.txtVpnState);
        // Any value but 1, including a missing extra, shows the idle state.
        txtVpnState.setText(getIntent().getIntExtra("connect", 0) == 1 ? R.string.state_connected : R.string.state_idle);
        btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkState.isOnline()) {
                    startTest();
                } else {
                    Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void startTest() {
        // The link is read at each click, so a new Glob.speed_test_link set before the click is
        // the one downloaded.
        final String link = Glob.speed_test_link;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 marks failure for showResult; a finished download always gives zero or more.
                float mbps = -1;
                try (InputStream in = new URL(link).openStream()) {
                    byte[] buffer = new byte[8192];
                    long bytes = 0, start = System.nanoTime();
                    // The data is thrown away and only its length counts; the timer starts after
                    // openStream has connected, so it covers the reads only.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes += n;
                    }
                    // Bits per nanosecond times 1000 is megabits per second: 1,048,576 bytes in
                    // 500,000,000 ns gives 8,388,608 × 1000 / 5e8 ≈ 16.8 Mbps. The max keeps the
                    // divisor at least 1.
                    mbps = bytes * 8 * 1000f / Math.max(1, System.nanoTime() - start);
                } catch (Exception e) {
                    // mbps stays -1: the download failed
                }
                final float result = mbps;
                // Views may only be touched on the main thread, so the result is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(result);
                    }
                });
            }
        }).start();
    }

    private void showResult(float mbps) {
        if (mbps < 0) {
            Toast.makeText(this, "Speed test failed", Toast.LENGTH_SHORT).show();
            return;
        }
        pointerSpeedometer.speedTo(mbps);
        txtSpeed.setText(getString(R.string.speed_result, mbps));
    }
}
