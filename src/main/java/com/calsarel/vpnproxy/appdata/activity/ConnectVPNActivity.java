/*
 * Drives the VPN connection screen: it logs in anonymously through UnifiedSDK, shows the VPN state
 * and traffic in its views, and sends the user to the server list or the speed test. While the
 * activity is started, it is registered as the SDK's state and traffic listener. Every state
 * change goes into updateView, which asks the SDK for the current state and redraws the status
 * text, loader, ripple, speedometer and country flag. The status text also serves as the
 * "connected" flag that the click handlers compare against, so it has to be kept in step by
 * updateView. Errors from the SDK listener and from stopping the VPN go through handleError, which
 * turns exception types into toast messages.
 */
package com.calsarel.vpnproxy.appdata.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.anchorfree.partner.api.auth.AuthMethod;
import com.anchorfree.partner.api.response.User;
import com.anchorfree.sdk.SessionInfo;
import com.anchorfree.sdk.UnifiedSDK;
import com.anchorfree.sdk.exceptions.PartnerApiException;
import com.anchorfree.vpnsdk.callbacks.Callback;
import com.anchorfree.vpnsdk.callbacks.CompletableCallback;
import com.anchorfree.vpnsdk.callbacks.TrafficListener;
import com.anchorfree.vpnsdk.callbacks.VpnStateListener;
import com.anchorfree.vpnsdk.compat.CredentialsCompat;
import com.anchorfree.vpnsdk.exceptions.NetworkRelatedException;
import com.anchorfree.vpnsdk.exceptions.VpnException;
import com.anchorfree.vpnsdk.exceptions.VpnPermissionDeniedException;
import com.anchorfree.vpnsdk.exceptions.VpnPermissionRevokedException;
import com.anchorfree.vpnsdk.transporthydra.HydraVpnTransportException;
import com.anchorfree.vpnsdk.vpnservice.VPNState;
import com.calsarel.vpnproxy.R;
import com.calsarel.vpnproxy.appdata.speed_test.MainActivity;
import com.calsarel.vpnproxy.appdata.util.Converter;
import com.calsarel.vpnproxy.appdata.util.NetworkState;
import com.calsarel.vpnproxy.appdata.util.NoConnectionDialog;
import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.pesonal.adsdk.AppManage;
import com.skyfishjy.library.RippleBackground;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Locale;

/**
 * Implements both SDK listener interfaces so that one instance can be registered in onStart and
 * receive both state changes and traffic counts.
 */
public class ConnectVPNActivity extends AppCompatActivity
        implements VpnStateListener, TrafficListener {

    /**
     * The click handlers read this text back to decide whether the VPN is connected, so only
     * updateView should write state strings into it.
     */
    TextView txtConnectionInfo;
    private ImageView btnConnectionIdic;
    private RippleBackground rippleBackground;
    private final String selectedCountry = "";
    private PointerSpeedometer pointerSpeedometer;
    private AVLoadingIndicatorView aviLoader;
    private TextView txtSelectedCountry;
    private TextView txtTrafficUpload;
    private TextView txtTrafficDownload;
    private ImageView imgSelectedCountry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_connect_vpn);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Runs before initViews, so the load request is made before any click handler below can
        // call show_INTERSTIAL.
        AppManage.getInstance(ConnectVPNActivity.this).loadintertialads(ConnectVPNActivity.this,AppManage.ADMOB_I1,AppManage.FACEBOOK_I1);
        initViews();

    }

    /**
     * When offline, no login is attempted and the non-cancelable dialog is shown instead; the
     * views are wired up either way.
     */
    private void initViews() {
        //Back pressed
        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());

        /** check connection */
        if (NetworkState.isOnline()) {
            loginToVpn();
        } else {
            showNoConnectionDialog();
        }

        //initializing views
        txtConnectionInfo = findViewById(R.id.txtConnectionInfo);
        txtTrafficUpload = findViewById(R.id.txtTrafficUpload);
        txtTrafficDownload = findViewById(R.id.txtTrafficDownload);
        imgSelectedCountry = findViewById(R.id.ic_select_country);
        btnConnectionIdic = findViewById(R.id.btnConnectionIdic);
        pointerSpeedometer = findViewById(R.id.pointerSpeedometer);
        rippleBackground = findViewById(R.id.rippleBackground);
        txtSelectedCountry = findViewById(R.id.txtSelectedCountry);
        aviLoader = findViewById(R.id.aviLoader);

        /** the server list can only be opened while the VPN is not connected;
         * a connected VPN has to be disconnected first */
        findViewById(R.id.serverStatusContainer).setOnClickListener(v -> {
            if (NetworkState.isOnline()) {
                // The connected check compares the displayed text with the state_connected string.
                // Until the first updateView callback sets that text, the screen counts as not
                // connected.
                if (txtConnectionInfo.getText().equals(getResources().getString(R.string.state_connected))) {
                    Toast.makeText(ConnectVPNActivity.this, "VPN already connected, please disconnect it first", Toast.LENGTH_SHORT).show();
                } else {
                    AppManage.getInstance(ConnectVPNActivity.this).show_INTERSTIAL(ConnectVPNActivity.this, new AppManage.MyCallback() {
                        @Override
                        public void callbackCall() {
                            startActivity(new Intent(ConnectVPNActivity.this, VpnServerListActivity.class));
                        }
                    },AppManage.ADMOB);
                }
            } else {
                showNoConnectionDialog();
            }

        });

        // The speed test gets the "connect" extra as 1 when the status text shows connected and 0
        // otherwise. The choice is made only when the show_INTERSTIAL callback runs, so it
        // reflects the text at that moment.
        findViewById(R.id.testmySpeed).setOnClickListener(view -> {

            AppManage.getInstance(ConnectVPNActivity.this).show_INTERSTIAL(ConnectVPNActivity.this, new AppManage.MyCallback() {
                @Override
                public void callbackCall() {
                    if (txtConnectionInfo.getText().equals(getResources().getString(R.string.state_connected))){
                        startActivity(new Intent(ConnectVPNActivity.this,MainActivity.class).putExtra("connect",1));
                    }else {
                        startActivity(new Intent(ConnectVPNActivity.this,MainActivity.class).putExtra("connect",0));
                    }
                }
            },AppManage.ADMOB);
        });

        //Connection button
        findViewById(R.id.btnConnect).setOnClickListener(v -> {
            // When connected, a tap disconnects. In any other state, including connecting or
            // paused, it opens the server list instead of starting a connection here.
            if (NetworkState.isOnline()) {
                if (txtConnectionInfo.getText().equals(getResources().getString(R.string.state_connected))) {
                    disconnectVPN();
                } else {
                    AppManage.getInstance(ConnectVPNActivity.this).show_INTERSTIAL(ConnectVPNActivity.this, new AppManage.MyCallback() {
                        @Override
                        public void callbackCall() {
                            startActivity(new Intent(ConnectVPNActivity.this, VpnServerListActivity.class));
                        }
                    },AppManage.ADMOB);


                }
            } else {
                showNoConnectionDialog();
            }

        });

        // Brings the views in line with the current SDK state once they are all assigned; onStart
        // refreshes them again.
        updateView();
    }

    //region Lifecycle

    @Override
    public void onStart() {
        super.onStart();
        // The listeners are added here and removed in onStop, so callbacks arrive only while the
        // activity is started. The updateView call that follows pulls the state to catch changes
        // made while the activity was stopped.
        UnifiedSDK.addVpnStateListener(this);
        UnifiedSDK.addTrafficListener(this);
        updateView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors the registration in onStart, so the SDK stops calling into this activity's views
        // once it is stopped.
        UnifiedSDK.removeVpnStateListener(this);
        UnifiedSDK.removeTrafficListener(this);
    }
    //endregion

    public void disconnectVPN() {
        // The loader appears before the stop request. It stays until updateView sees IDLE,
        // CONNECTED or PAUSED, which are the states that hide it.
        showConnectionProgress();
        UnifiedSDK.getInstance().getVPN().stop("m_ui", new CompletableCallback() {
            @Override
            public void complete() {
                // On success, the views are redrawn from the SDK state and a 200 ms vibration
                // confirms the disconnect.
                updateView();
                playVibrate();
            }

            @Override
            public void error(@NonNull VpnException e) {
                // On failure, the views are still refreshed so the loader and text match the real
                // state; then the exception is turned into a toast.
                updateView();
                handleError(e);
            }
        });
    }

    public void loginToVpn() {
        // Anonymous login. Success only logs and failure only shows a toast, so none of the
        // screen's views depend on the result.
        UnifiedSDK.getInstance().getBackend().login(AuthMethod.anonymous(), new Callback<User>() {
            @Override
            public void success(@NonNull User user) {
                Log.e("#####", "Ready!");
            }

            @Override
            public void failure(@NonNull VpnException e) {
                Log.e("#####", "ERROR = " + e.getMessage());
                showMessage("Login Error");
            }
        });
    }

    @Override
    public void vpnStateChanged(VPNState vpnState) {
        // Ignores the passed vpnState; updateView queries the SDK again, so every redraw goes
        // through one path.
        updateView();
    }

    public void updateView() {
        // The state query is asynchronous. If it fails, all views stay as they were.
        UnifiedSDK.getVpnState(new Callback<VPNState>() {
            @Override
            public void success(@NonNull VPNState vpnState) {

                // The indicator is tinted red only when connected and grey in every other state,
                // before the per-state switch runs.
                btnConnectionIdic.setColorFilter(ContextCompat.getColor(getApplicationContext(), vpnState == VPNState.CONNECTED ? R.color.colorThemeRed : R.color.colorThemeGrey), PorterDuff.Mode.SRC_IN);
                // A state with no case here leaves the text, loader and ripple untouched; only the
                // tint above changes.
                switch (vpnState) {
                    // IDLE resets everything: both traffic labels show "0 B", the speedometer goes
                    // to 0, and the flag and label return to the select-location placeholder.
                    case IDLE: {
                        txtConnectionInfo.setText(getResources().getString(R.string.state_idle));
                        pointerSpeedometer.speedTo(0);
                        rippleBackground.stopRippleAnimation();
                        txtSelectedCountry.setText(getResources().getString(R.string.placeholder_select_location));
                        imgSelectedCountry.setImageResource(R.drawable.ic_select_country);
                        txtTrafficDownload.setText(getResources().getString(R.string.traffic_stat_download, "0 B"));
                        txtTrafficUpload.setText(getResources().getString(R.string.traffic_stat_upload, "0 B"));
                        hideConnectionProgress();
                    }
                    break;
                    // Connecting only swaps the indicator for the loader. The traffic labels and
                    // country keep their previous values.
                    case CONNECTING_VPN: {
                        txtConnectionInfo.setText(getResources().getString(R.string.state_connecting));
                        showConnectionProgress();
                    }
                    break;
                    case CONNECTED: {
                        txtConnectionInfo.setText(getResources().getString(R.string.state_connected));
                        rippleBackground.startRippleAnimation();
                        hideConnectionProgress();
                        // The country lookup is a second asynchronous round trip. Its failure is
                        // ignored, which leaves the previous flag and name on screen.
                        getCurrentServer(new Callback<String>() {
                            @Override
                            public void success(@NonNull String serverCountry) {
                                runOnUiThread(() -> {

                                    // The flag drawable is named by the lowercased country code,
                                    // for example "DE" looks up drawable "de". getIdentifier
                                    // returns 0 when no such drawable exists.
                                    // An empty code (no status, or no longer connected) shows the
                                    // unknown-country placeholder.
                                    int resId = !TextUtils.isEmpty(serverCountry) ? getResources().getIdentifier("drawable/" + serverCountry.toLowerCase(), null, getPackageName()) : R.drawable.ic_defalut;
                                    imgSelectedCountry.setImageResource(resId);
                                    // new Locale("", code).getDisplayCountry() turns a region code
                                    // into a name in the device's default language; for example,
                                    // "DE" becomes "Germany" in English.
                                    txtSelectedCountry.setText(!TextUtils.isEmpty(serverCountry) ? new Locale("", serverCountry).getDisplayCountry() : getResources().getString(R.string.placeholder_unknown_country));
                                });

                            }

                            @Override
                            public void failure(@NonNull VpnException e) {

                            }
                        });
                    }
                    break;
                    // Disconnecting zeroes the speedometer but leaves the loader and ripple as
                    // they were; the IDLE state that usually follows clears the rest.
                    case DISCONNECTING: {
                        txtConnectionInfo.setText(getResources().getString(R.string.state_disconnecting));
                        pointerSpeedometer.speedTo(0);
                    }
                    break;
                    case PAUSED: {
                        txtConnectionInfo.setText(getResources().getString(R.string.state_paused));
                        pointerSpeedometer.speedTo(0);
                        rippleBackground.stopRippleAnimation();
                        hideConnectionProgress();
                    }
                    break;
                }

            }

            @Override
            public void failure(@NonNull VpnException e) {

            }
        });
    }

    /**
     * Reports the server country code only when the state is CONNECTED. When not connected, or
     * when the status query fails, it still calls success, with an empty string. Only a failed
     * state query reaches callback.failure.
     */
    public void getCurrentServer(@NonNull Callback<String> callback) {
        UnifiedSDK.getVpnState(new Callback<VPNState>() {
            @Override
            public void success(@NonNull VPNState vpnState) {
                if (vpnState == VPNState.CONNECTED) {
                    UnifiedSDK.getStatus(new Callback<SessionInfo>() {
                        @Override
                        public void success(@NonNull SessionInfo sessionInfo) {
                            callback.success(CredentialsCompat.getServerCountry(sessionInfo.getCredentials()));
                        }

                        @Override
                        public void failure(@NonNull VpnException e) {
                            callback.success("");
                        }
                    });
                } else {
                    callback.success("");
                }
            }

            @Override
            public void failure(@NonNull VpnException e) {
                callback.failure(e);
            }
        });
    }

    public void showConnectionProgress() {
        // The loader and the indicator are shown in turn, so the button area never displays both
        // at once.
        aviLoader.show();
        btnConnectionIdic.setVisibility(View.GONE);
    }

    public void hideConnectionProgress() {
        aviLoader.hide();
        btnConnectionIdic.setVisibility(View.VISIBLE);
    }

    @Override
    public void vpnError(@NonNull VpnException e) {
        // Errors pushed by the SDK listener get the same toast mapping as errors from stopping the
        // VPN.
        handleError(e);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The checks run in order, so a NetworkRelatedException gets the connection message before any
     * other type test. PartnerApiException is kept out of the general VpnException branch so that
     * it reaches the switch on its content string. A Throwable that matches none of the branches
     * is only logged.
     */
    public void handleError(@NonNull Throwable e) {
        Log.e("#####", String.valueOf(e.getMessage()));
        if (e instanceof NetworkRelatedException) {
            showMessage("Check internet connection");
        } else if (e instanceof VpnException && !(e instanceof PartnerApiException)) {
            if (e instanceof VpnPermissionRevokedException) {
                showMessage("User revoked vpn permissions");
            } else if (e instanceof VpnPermissionDeniedException) {
                showMessage("User canceled to grant vpn permissions");
            } else if (e instanceof HydraVpnTransportException) {
                HydraVpnTransportException he = (HydraVpnTransportException) e;
                // Transport codes 181 and 191 each get their own message; any other code falls
                // back to the general transport message.
                if (he.getCode() == 181) {
                    showMessage("Connection with vpn server was lost");
                } else if (he.getCode() == 191) {
                    showMessage("Client traffic exceeded");
                } else {
                    showMessage("Error in VPN transport");
                }
            } else {
                showMessage("Error in VPN Service");
            }
        } else if (e instanceof PartnerApiException) {
            String code = ((PartnerApiException) e).getContent();
            // Known content strings map to fixed messages; any other string gets the default
            // message.
            switch (code) {
                case "NOT_AUTHORIZED":
                    showMessage("User unauthorized");
                    break;
                case "TRAFFIC_EXCEED":
                    showMessage("Server unavailable");
                    break;
                default:
                    showMessage("Other error. Check PartnerApiException constants");
                    break;
            }
        }
    }

    //Vibrate Function
    public void playVibrate() {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // API 26 and later use a one-shot VibrationEffect of 200 ms at default amplitude; older
        // versions fall back to vibrate(long) with the same length.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            v.vibrate(200);
        }

    }

    @Override
    public void onTrafficUpdate(final long txBytes, final long rxBytes) {
        updateTrafficStats(txBytes, rxBytes);
    }


    private void updateTrafficStats(final long txBytes, final long rxBytes) {
        // Both counts are formatted with humanReadableByteCountOld, passing false, before being
        // placed into the upload and download format strings.
        final String txString = Converter.humanReadableByteCountOld(txBytes, false);
        final String rxString = Converter.humanReadableByteCountOld(rxBytes, false);

        txtTrafficUpload.setText(getResources().getString(R.string.traffic_stat_upload, txString));
        txtTrafficDownload.setText(getResources().getString(R.string.traffic_stat_download, rxString));

        // Integer division by 1,000,000 truncates: 2,500,000 received bytes moves the pointer to
        // 2, and any count under 1,000,000 shows 0.
        pointerSpeedometer.speedTo(rxBytes / 1000000);
    }

    public void showNoConnectionDialog() {

        FragmentManager fm = getSupportFragmentManager();
        NoConnectionDialog noConnectionDialog = NoConnectionDialog.newInstance();
        noConnectionDialog.show(fm, "No_Connection_Dialog");
        // With setCancelable(false), back presses and outside taps do not dismiss the dialog, so
        // it stays up until it closes itself.
        noConnectionDialog.setCancelable(false);
    }

}
