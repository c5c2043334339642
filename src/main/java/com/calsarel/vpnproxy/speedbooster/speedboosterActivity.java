/*
 * Reads memory through ActivityManager both to show it and, on boost, to compare available memory
 * before and after asking every other installed package to end its background processes. The freed
 * figure is just that difference, so memory released by anything else in the same moment is
 * counted too.
 */
package com.calsarel.vpnproxy.speedbooster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calsarel.vpnproxy.R;
import com.calsarel.vpnproxy.appdata.util.Converter;

/**
 * Speed booster: shows memory in use and total; boost kills the other installed apps'
 * background processes and shows how much memory that freed.
 */
public class speedboosterActivity extends AppCompatActivity {
    TextView txtMemory, txtFreed, btnBoost;
    ActivityManager activityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_speed_booster);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        txtMemory = findViewById(R.id.txtMemory);
        txtFreed = findViewById(R.id.txtFreed);
        btnBoost = findViewById(R.id.btnBoost);
        showMemory();
        btnBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long before = showMemory();
                // Flags 0 lists all installed packages with default info; this app's own package
                // is skipped.
                for (ApplicationInfo app : getPackageManager().getInstalledApplications(0)) {
                    if (!app.packageName.equals(getPackageName())) {
                        activityManager.killBackgroundProcesses(app.packageName);
                    }
                }
                // Before 256 MiB available and after 512 MiB gives 256 MiB freed; a drop in
                // available memory shows 0 rather than a negative size.
                long freed = Math.max(0, showMemory() - before);
                txtFreed.setText(getString(R.string.memory_freed, Converter.humanReadableByteCountOld(freed, false)));
            }
        });
    }

    /** Shows memory in use and total, and returns the available memory. */
    private long showMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // Used is total minus available, in binary units: 1024 MiB total with 256 MiB available
        // reads as 768.0 MiB of 1.0 GiB.
        txtMemory.setText(getString(R.string.memory_used,
                Converter.humanReadableByteCountOld(info.totalMem - info.availMem, false),
                Converter.humanReadableByteCountOld(info.totalMem, false)));
        return info.availMem;
    }
}
