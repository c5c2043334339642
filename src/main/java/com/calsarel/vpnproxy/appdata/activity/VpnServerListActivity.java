/*
 * Shows the list of VPN locations fetched from the SDK backend and starts a VPN session for
 * whichever row the user taps. On create, the views are bound and loadServers fills the inner
 * adapter. Tapping a row stores its code in selectedCountry, opens a non-cancelable detail dialog,
 * then has connectToVpn check the login state before starting a hydra session. The activity
 * listens for VPN state changes; once the state is connecting or connected it sets up the
 * connection notification, shows an interstitial ad and finishes. handleError turns failures from
 * any step into toasts, and a failed country fetch also closes the screen.
 */
package com.calsarel.vpnproxy.appdata.activity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anchorfree.partner.api.data.Country;
import com.anchorfree.partner.api.response.AvailableCountries;
import com.anchorfree.sdk.NotificationConfig;
import com.anchorfree.sdk.SessionConfig;
import com.anchorfree.sdk.UnifiedSDK;
import com.anchorfree.sdk.exceptions.PartnerApiException;
import com.anchorfree.sdk.rules.TrafficRule;
import com.anchorfree.vpnsdk.callbacks.Callback;
import com.anchorfree.vpnsdk.callbacks.CompletableCallback;
import com.anchorfree.vpnsdk.callbacks.VpnStateListener;
import com.anchorfree.vpnsdk.exceptions.NetworkRelatedException;
import com.anchorfree.vpnsdk.exceptions.VpnException;
import com.anchorfree.vpnsdk.exceptions.VpnPermissionDeniedException;
import com.anchorfree.vpnsdk.exceptions.VpnPermissionRevokedException;
import com.anchorfree.vpnsdk.transporthydra.HydraVpnTransportException;
import com.anchorfree.vpnsdk.vpnservice.VPNState;
import com.calsarel.vpnproxy.R;
import com.calsarel.vpnproxy.appdata.util.ConnectionDetailDialog;
import com.pesonal.adsdk.AppManage;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Registered as a VPN state listener from onStart until onDestroy, so state changes that arrive
 * while the screen is stopped still reach vpnStateChanged.
 */
public class VpnServerListActivity extends AppCompatActivity implements VpnStateListener {


    /**
     * The same ID is used to create the channel and in the NotificationConfig built in updateView,
     * so the two uses must stay equal.
     */
    private final String CHANNEL_ID = "CHANNEL_ID_ACTIVITY";
    private ConnectionDetailDialog dialog;
    private RecyclerView rvCountryList;
    private CountryListAdapter mCountryListAdapter;
    private AVLoadingIndicatorView aviLoader;
    private RelativeLayout loaderContainer;
    /**
     * Empty until a row is tapped; the click handler writes it before showConnectionInfoDialog and
     * connectToVpn read it, so the dialog and the session both get the tapped code.
     */
    private String selectedCountry = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vpn_server_list);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Requests an interstitial up front so that updateView can show one when the connection
        // comes up.
        AppManage.getInstance(this).loadintertialads(this, AppManage.ADMOB_I1, AppManage.FACEBOOK_I1);

        initViews();
    }

    /**
     * loadServers runs last because it touches the loader views and the adapter, which must
     * already be assigned here, or it would hit null fields.
     */
    private void initViews() {

        // The back arrow behaves exactly like the system back press.
        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());

        aviLoader = findViewById(R.id.aviLoader);
        loaderContainer = findViewById(R.id.loaderContainer);
        rvCountryList = findViewById(R.id.rvCountryList);
        rvCountryList.setLayoutManager(new LinearLayoutManager(this));
        mCountryListAdapter = new CountryListAdapter(this);
        rvCountryList.setAdapter(mCountryListAdapter);
        loadServers();
    }

    @Override
    public void onStart() {
        super.onStart();
        UnifiedSDK.addVpnStateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UnifiedSDK.removeVpnStateListener(this);
    }

    /**
     * Hides the list behind the loader while the backend call runs. On success the adapter gets
     * the countries and the list reappears. On failure the error is toasted and the activity
     * closes, so the loader is not hidden on that path.
     */
    private void loadServers() {
        showServersLoading();
        UnifiedSDK.getInstance().getBackend().countries(new Callback<AvailableCountries>() {
            @Override
            public void success(@NonNull AvailableCountries countries) {
                hideServersLoading();
                mCountryListAdapter.setRegions(countries.getCountries());

            }

            @Override
            public void failure(@NonNull VpnException vpnException) {
                handleError(vpnException);
                Log.e("#####", "loadServers vpnException: " + vpnException.getMessage());
                finish();
            }
        });
    }

    /**
     * Only forwards the backend's login result or error, unchanged, to the given callback.
     */
    private void isLoggedIn(final Callback<Boolean> callback) {
        UnifiedSDK.getInstance().getBackend()
                .isLoggedIn(
                        new Callback<Boolean>() {
                            @Override
                            public void success(@NonNull Boolean result) {
                                callback.success(result);
                            }

                            @Override
                            public void failure(@NonNull VpnException e) {
                                callback.failure(e);
                            }
                        });
    }


    //on selecte avilable server
    public void connectToVpn() {
        // Starting is gated on the login check. A false result shows the getting-ready message,
        // and a failed check goes through handleError. Both of these paths dismiss the dialog that
        // the click handler opened.
        isLoggedIn(new Callback<Boolean>() {
            @Override
            public void success(@NonNull Boolean result) {
                if (result) {


                    // DNS lookups for these two wildcard domain patterns bypass the tunnel through
                    // the bypass traffic rule added below.
                    LinkedList<String> excludedDomains = new LinkedList<String>();
                    excludedDomains.add("*facebook.com");
                    excludedDomains.add("*wtfismyip.com");
                    // The session targets the stored selectedCountry over the hydra transport,
                    // tagged with the reason string passed to withReason.
                    UnifiedSDK.getInstance().getVPN().start(
                            new SessionConfig.Builder().withReason("m_ui").withVirtualLocation(selectedCountry).withTransport("hydra")
                                    .addDnsRule(TrafficRule.Builder.bypass().fromDomains(excludedDomains)) // DnsRule
                                    .build(), new CompletableCallback() {
                                        // Nothing is done on success; the screen closes through
                                        // vpnStateChanged and updateView once the state reaches
                                        // connecting or connected.
                                        @Override
                                        public void complete() {
                                        }

                                        // A start error leaves the activity open and removes the
                                        // dialog so another row can be chosen.
                                        @Override
                                        public void error(@NonNull VpnException e) {
                                            showMessage("Error: " + e.getMessage());
                                            dismissConnectionInfoDialog();
                                        }
                                    });
                } else {
                    showMessage(getResources().getString(R.string.message_getting_ready));
                    dismissConnectionInfoDialog();
                }
            }

            @Override
            public void failure(@NonNull VpnException e) {
                handleError(e);
                dismissConnectionInfoDialog();
            }
        });
    }



    /**
     * Only API 26 and later have notification channels, so older versions skip this. It is called
     * each time updateView sees an active state, so the channel may be registered again under the
     * same ID.
     */
    public void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = this.getResources().getString(R.string.app_name);
            String description = this.getResources().getString(R.string.message_start_surfing);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(this.CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog, so it
     * stays until dismissConnectionInfoDialog runs or the activity finishes.
     */
    public void showConnectionInfoDialog() {
        FragmentManager fm = getSupportFragmentManager();
        dialog = ConnectionDetailDialog.newInstance(selectedCountry);
        dialog.show(fm, "fragment_alert");
        dialog.setCancelable(false);
    }

    /**
     * dialog is null before the first tap, and isAdded is false once the dialog has been
     * dismissed, so calling this twice, or before any show, does nothing.
     */
    public void dismissConnectionInfoDialog() {
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
    }

    //loadeer
    private void showServersLoading() {
        loaderContainer.setVisibility(View.VISIBLE);
        aviLoader.smoothToShow();
        rvCountryList.setVisibility(View.GONE);
    }

    /**
     * Exactly reverses showServersLoading; it is reached only from a successful country fetch.
     */
    public void hideServersLoading() {
        aviLoader.smoothToHide();
        loaderContainer.setVisibility(View.GONE);
        rvCountryList.setVisibility(View.VISIBLE);
    }


    //vpn
    @Override
    public void vpnStateChanged(@NonNull VPNState state) {
        // The passed state is ignored; updateView asks the SDK for the current state again.
        updateView();
    }

    private void updateView() {

        UnifiedSDK.getVpnState(new Callback<VPNState>() {
            @Override
            public void success(@NonNull VPNState vpnState) {
                // Any other state changes nothing here, and the screen stays open.
                if (vpnState == VPNState.CONNECTING_VPN || vpnState == VPNState.CONNECTED) {

                    // The channel must exist before the notification config that names CHANNEL_ID
                    // is applied.
                    createNotificationChannel();

                    UnifiedSDK.update(NotificationConfig.newBuilder()
                            .title(getResources().getString(R.string.app_name))

                            .inConnected(
                                    getResources().getString(R.string.app_name),
                                    getResources().getString(R.string.message_start_surfing)
                            )

                            .smallIconId(R.mipmap.ic_launcher)
                            .channelId(CHANNEL_ID).build());


                    Log.e("#####",  "updateView vpnState: "+ vpnState.name());
                    // The ad callback is empty and finish is called right after showing the ad, so
                    // closing does not wait for the ad to be dismissed.
                    AppManage.getInstance(VpnServerListActivity.this).show_INTERSTIAL(VpnServerListActivity.this, new AppManage.MyCallback() {
                        @Override
                        public void callbackCall() {

                        }
                    }, AppManage.ADMOB);

                    finish();
                }
            }

            // A failed state query is ignored, leaving the screen as it is.
            @Override
            public void failure(VpnException e) {
            }
        });

    }

    @Override
    public void vpnError(@NonNull VpnException e) {
        handleError(e);
    }

    /**
     * Branches are tested in order, so a network error gets its own message before the
     * VpnException branch is checked. That branch skips PartnerApiException, which is handled last
     * by its content string. A throwable that matches no branch is only logged.
     */
    public void handleError(Throwable e) {
        Log.e("#####", String.valueOf(e.getMessage()));
        if (e instanceof NetworkRelatedException) {
            showMessage("Check internet connection");
        } else if (e instanceof VpnException && !(e instanceof PartnerApiException)) {
            if (e instanceof VpnPermissionRevokedException) {
                showMessage("User revoked vpn permissions");
            } else if (e instanceof VpnPermissionDeniedException) {
                showMessage("User canceled to grant vpn permissions");
            } else if (e instanceof HydraVpnTransportException) {
                // VPN Service-related error
                HydraVpnTransportException hydraException = (HydraVpnTransportException) e;
                // Only the two codes checked here get their own message; every other hydra code
                // falls back to the generic transport message.
                if (hydraException.getCode() == 181) {
                    showMessage("Connection with vpn server was lost");
                } else if (hydraException.getCode() == 191) {
                    showMessage("Client traffic exceeded");
                } else {
                    showMessage("Error in VPN transport");
                }
            } else {
                showMessage("Error in VPN Service");
            }
        } else if (e instanceof PartnerApiException) {
            // Check specific type of PartnerApiException
            PartnerApiException partnerApiException = (PartnerApiException) e;
            // Content strings other than the two listed reach the default message.
            switch (partnerApiException.getContent()) {
                case "NOT_AUTHORIZED":
                    showMessage("User unauthorized");
                    break;
                case "TRAFFIC_EXCEED":
                    showMessage("Server unavailable");
                    break;
                default:
                    showMessage("Other error. Check PartnerApiException constants");

            }
        }
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Presents the country list with one native ad row. Rows come from setRegions, which lays out
     * regions so that position 3 holds the ad marker that getItemViewType expects.
     */
    public class CountryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<Country> regions;
        private final Activity activity;
        private final int AD_TYPE = 1;
        private final int COUNTRY_TYPE = 2;
        /**
         * Holds the title, flag image and signal icon of one country row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView regionTitle;
            ImageView regionImage, ic_signal;
            public ViewHolder(View view) {
                super(view);
                regionTitle = view.findViewById(R.id.region_title);
                regionImage = view.findViewById(R.id.region_image);
        
                ic_signal = view.findViewById(R.id.ic_signal);
            }
        }

        public class ViewHolderNativeAds extends RecyclerView.ViewHolder {

            LinearLayout native_container;

            public ViewHolderNativeAds(View view) {
                super(view);
                native_container = view.findViewById(R.id.native_container);
            }

        }

        public CountryListAdapter(Activity activity) {
            this.activity = activity;
        }


        /**
         * Any view type other than AD_TYPE gets the country row layout.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            switch (viewType) {
                case AD_TYPE:
                    viewHolder = new ViewHolderNativeAds(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_native_ads, parent, false));
                    break;
                default:
                    viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_county_list, parent, false));
            }
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case AD_TYPE:
                    ViewHolderNativeAds adHolder = (ViewHolderNativeAds) holder;

                    // When offline, the container is hidden instead of requesting a native ad.
                    if(this.isOnline()){
                        adHolder.native_container.setVisibility(View.VISIBLE);
                        AppManage.getInstance(activity).show_NATIVE(adHolder.itemView.findViewById(R.id.native_container), AppManage.ADMOB_N1, "");
                    }else{
                        adHolder.native_container.setVisibility(View.GONE);
                    }

                    break;
                case COUNTRY_TYPE:
                    final ViewHolder countryHolder = (ViewHolder) holder;
                    // The position indexes regions directly; index 3 is typed as an ad, so its
                    // marker entry never reaches this branch.
                    final Country country = regions.get(position);


                    // country ids in country code format
                    if (country.getCountry() != null) {
                        // The code is read as an ISO region code. For example, DE becomes Germany
                        // under an English device locale, and its lowercase form de names the flag
                        // drawable looked up by getIdentifier.
                        countryHolder.regionTitle.setText(new Locale("", country.getCountry()).getDisplayCountry());
                        countryHolder.regionImage.setImageResource(activity.getResources().getIdentifier("drawable/" + regions.get(position).getCountry().toLowerCase(), null, activity.getPackageName()));
                    } else {
                        countryHolder.regionTitle.setText("unknown(null)");
                        countryHolder.regionImage.setImageResource(R.drawable.ic_select_country);
                    }
                  
                    // This check runs after the name and flag are set, so a country with zero
                    // servers shows the auto-select text and default image instead, and its signal
                    // icon is hidden.
                    if (country.getServers() == 0) {
                        countryHolder.regionTitle.setText(activity.getResources().getString(R.string.placeholder_auto_select));
                        countryHolder.regionImage.setImageResource(R.drawable.ic_defalut);
                        countryHolder.ic_signal.setVisibility(View.GONE);
                    }

                    // The listener captures this row's Country, and each bind sets a new one, so a
                    // recycled holder connects to its current item.
                    countryHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Locale loc = new Locale("", country.getCountry());
                            showMessage("Connecting " + loc.getDisplayCountry());
                            selectedCountry = country.getCountry();
                            showConnectionInfoDialog();
                            connectToVpn();
                        }
                    });
            }
        }

        @Override
        public int getItemCount() {
            // Zero until the first setRegions call, since regions starts null.
            return regions != null ? regions.size() : 0;
        }

        public void setRegions(List<Country> regions) {
            // Each call builds a fresh list, so a second load replaces the rows rather than adding
            // to them.
            // Index 0 always holds an entry with an empty country code, then every country
            // follows in order.
            this.regions = new ArrayList<>();
            this.regions.add(new Country(""));
            for (int i = 0; i < regions.size(); i++) {
                // For example, five countries give the empty entry at index 0, the first two
                // countries at 1 and 2, the marker at 3 and the other three at 4 to 6, seven rows
                // in all.
                if (this.regions.size() == 3) {
                    // Index 3 must hold the ad marker, because getItemViewType treats position 3
                    // as an ad row whatever it contains; with two countries or fewer there is none.
                    this.regions.add(new Country("COUNTRY_ADS"));
                }
                this.regions.add(regions.get(i));
            }
            notifyDataSetChanged();
            Log.e("#####", "setRegions regions size : " + this.regions.size());
        }


        /**
         * getActiveNetworkInfo returns null when there is no active network, which counts as
         * offline; a network that is still connecting counts as online.
         */
        public boolean isOnline() {
            ConnectivityManager cm =
                    (ConnectivityManager) activity. getSystemService(Context. CONNECTIVITY_SERVICE );
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 3 is an ad; every other position, including 0, is a country row.
            switch (position) {
                case 3:
                    return AD_TYPE;
                default:
                    return COUNTRY_TYPE;
            }
        }
    }

}
