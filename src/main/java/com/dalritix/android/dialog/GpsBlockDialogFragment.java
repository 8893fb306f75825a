/*
 * Builds a message-only alert dialog in the dark dialog theme, with no buttons, for this fragment
 * to show. Outside touches and cancel are switched off on the created Dialog itself, rather than
 * on the builder.
 */
package com.dalritix.android.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalritix.android.R;

public class GpsBlockDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext throws if the fragment is not attached, which cannot happen while
        // onCreateDialog is running.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext(), R.style.HpAlertDialogDark);
        builder.setMessage(R.string.gps_block_message);

        Dialog dialog = builder.create();
        // the dialog cannot be dismissed by the user
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialog;
    }
}
