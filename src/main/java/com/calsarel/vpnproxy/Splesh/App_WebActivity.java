/*
 * Loads the page at Glob.privacy_link into the layout's WebView when the screen is created. The
 * second splash's privacy button opens this screen only while online.
 */
package com.calsarel.vpnproxy.Splesh;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.calsarel.vpnproxy.R;
import com.calsarel.vpnproxy.SubFile.Glob;

/**
 * Shows the privacy policy page.
 */
public class App_WebActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_web);
        webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Glob.privacy_link);
    }
}
