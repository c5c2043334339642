package com.calsarel.vpnproxy.speedbooster;

public class speedboosterActivity extends androidx.appcompat.app.AppCompatActivity {
}
