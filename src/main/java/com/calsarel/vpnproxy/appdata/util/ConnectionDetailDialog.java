/*
 * Builds a titled alert from a country code kept in the fragment's arguments, so the code is still
 * there when the system recreates the dialog.
 */
package com.calsarel.vpnproxy.appdata.util;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calsarel.vpnproxy.R;

import java.util.Locale;

/**
 * Tells that the app is connecting to a country, with its name and flag as the server list shows
 * them; an empty code is the auto-select row.
 */
public class ConnectionDetailDialog extends DialogFragment {
    private static final String COUNTRY_CODE = "country_code";

    public static ConnectionDetailDialog newInstance(String countryCode) {
        ConnectionDetailDialog dialog = new ConnectionDetailDialog();
        Bundle args = new Bundle();
        args.putString(COUNTRY_CODE, countryCode);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing or null code reads as empty, which is the auto-select case.
        String code = requireArguments().getString(COUNTRY_CODE, "");
        // The country name comes in the device's language, e.g. "DE" shows as Germany on an
        // English device.
        String name = code.isEmpty() ? getString(R.string.placeholder_auto_select) : new Locale("", code).getDisplayCountry();
        // A code such as "US" looks up drawable/us in this package; getIdentifier gives 0 when no
        // such drawable exists.
        int flag = code.isEmpty() ? R.drawable.ic_defalut
                : getResources().getIdentifier("drawable/" + code.toLowerCase(), null, requireContext().getPackageName());
        return new AlertDialog.Builder(requireContext())
                .setIcon(flag)
                .setTitle(getString(R.string.state_connecting))
                .setMessage(getString(R.string.message_connecting_to, name))
                .create();
    }
}
