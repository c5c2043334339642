package com.calsarel.vpnproxy.batterysaver;

public class batterysaverActivity extends androidx.appcompat.app.AppCompatActivity {
}
