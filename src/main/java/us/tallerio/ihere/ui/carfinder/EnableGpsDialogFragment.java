/*
 * Shows a GPS prompt that only its two buttons can close and reports the choice to the hosting
 * activity, which onAttach casts to EnableGpsDelegate: true for the positive button, false for the
 * negative.
 */
package us.tallerio.ihere.ui.carfinder;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import us.tallerio.ihere.R;

public class EnableGpsDialogFragment extends DialogFragment {

    private EnableGpsDelegate delegate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException when the host activity does not implement EnableGpsDelegate,
        // so every activity that shows this dialog must implement it.
        delegate = (EnableGpsDelegate) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.enable_gps_dialog_title)
            .setMessage(R.string.enable_gps_dialog_message)
            .setNegativeButton(R.string.carfinder_location_settings_negative_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative path dismisses before calling the delegate, while the positive
                    // path calls the delegate first.
                    dismiss();
                    delegate.enableGps(false);
                }
            })
            .setPositiveButton(R.string.carfinder_location_settings_positive_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    delegate.enableGps(true);
                    dismiss();
                }
            }).create();

        // With both flags off, neither a tap outside nor the back key closes the dialog, so each
        // close goes through a button handler and reaches the delegate.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialog;
    }

    public interface EnableGpsDelegate {
        void enableGps(boolean isGpsEnabled);
    }
}
