/*
 * Shows an alert with ok and cancel buttons and reports the choice to the hosting activity. The
 * title and message travel in fragment arguments, so a re-created dialog keeps its text. The host
 * must implement ConfirmDialogCallback, because onAttach casts the activity to it and the button
 * listeners forward to onConfirm or onCancel.
 */
package us.tallerio.ihere.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import us.tallerio.ihere.R;

public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Use this factory rather than the constructor: storing the text in the arguments Bundle lets
     * the framework rebuild the dialog after re-creation with the same title and message.
     */
    public static ConfirmDialogFragment newInstance(String title, String message) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        bundle.putString(ARG_MESSAGE, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface ConfirmDialogCallback {
        void onConfirm();

        void onCancel();
    }

    private static final String ARG_MESSAGE = "arg_message";
    private static final String ARG_TITLE = "arg_title";
    private ConfirmDialogCallback callback;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each button only forwards to the callback; the dialog closes on its own
                        // after the click.
                        if(callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(callback != null) {
                            callback.onCancel();
                        }
                    }
                }).create();

        return alertDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement ConfirmDialogCallback, so
        // every host activity must implement it.
        callback = (ConfirmDialogCallback) activity;
    }
}
