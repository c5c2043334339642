package com.calsarel.vpnproxy.appdata.speed_test;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {
}
