/*
 * Builds a titled alert with one OK button from string resources; newInstance takes no arguments,
 * so the dialog carries no state of its own.
 */
package com.calsarel.vpnproxy.appdata.util;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calsarel.vpnproxy.R;

/**
 * Tells that there is no internet connection; its button closes it.
 */
public class NoConnectionDialog extends DialogFragment {

    public static NoConnectionDialog newInstance() {
        return new NoConnectionDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The button dismisses through the fragment, so the fragment is removed along with the
        // dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.no_connection_title)
                .setMessage(R.string.no_connection_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
