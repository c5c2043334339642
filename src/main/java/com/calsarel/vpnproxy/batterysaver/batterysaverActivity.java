/*
 * Reads the battery once in onCreate and does not update while the screen is open. The save button
 * hands off to the system settings screen and shows a toast when no app handles that action.
 */
package com.calsarel.vpnproxy.batterysaver;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calsarel.vpnproxy.R;

/**
 * Battery saver: shows the battery level and whether it is charging, from the sticky battery
 * broadcast; save opens the system's battery saver settings.
 */
public class batterysaverActivity extends AppCompatActivity {
    TextView txtBatteryLevel, txtBatteryState, btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_battery_saver);
        txtBatteryLevel = findViewById(R.id.txtBatteryLevel);
        txtBatteryState = findViewById(R.id.txtBatteryState);
        // A null receiver registers nothing and just returns the last sticky battery intent. It
        // returns null if none was sent, and then both texts stay as the layout left them.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            // Missing extras default to level 0 and scale 100, giving 0%.
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Integer percent: level 84 on scale 200 gives 84 × 100 / 200 = 42; the max stops a
            // zero scale from dividing by zero.
            txtBatteryLevel.setText(getString(R.string.battery_level, level * 100 / Math.max(1, scale)));
            // A full battery counts as charging; any other status, unknown included, shows not
            // charging.
            txtBatteryState.setText(status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL ? R.string.battery_charging : R.string.battery_not_charging);
        }
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(batterysaverActivity.this, "No battery saver settings found", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
