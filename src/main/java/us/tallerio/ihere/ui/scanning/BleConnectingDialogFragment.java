/*
 * Shows a non-cancelable connecting spinner while the pooled device for the address in its
 * arguments connects, and tells the host activity if the connection takes too long. onCreate
 * starts the connection, and onAttach takes the host as the callback and builds a main-thread
 * handler. The timeout is posted in onResume and withdrawn in onPause. When it fires, the callback
 * runs and the dialog dismisses itself; nothing in this class dismisses it on success.
 */
package us.tallerio.ihere.ui.scanning;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import ble.client.core.BleService;
import app.ble.device.BleDevice;

import us.tallerio.ihere.ble.BleCommunicationService;

public class BleConnectingDialogFragment extends DialogFragment {

    private static final String ARG_BLUETOOTH_ADDRESS = "BluetoothAddress";

    /**
     * 20 * 1000 ms is 20 seconds, counted from each onResume.
     */
    private static final long CONNECTING_TIME_OUT = 20 * 1000;

    private ConnectingDialogCallback connectingDialogCallback;

    private Runnable timeoutRunnable;

    private Handler mHandler;

    /**
     * The address travels in the arguments bundle, so it is still there when the fragment is
     * re-created.
     */
    public static BleConnectingDialogFragment getInstance(String address) {
        Bundle args = new Bundle();
        args.putString(ARG_BLUETOOTH_ADDRESS, address);
        BleConnectingDialogFragment f = new BleConnectingDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeoutRunnable = new Runnable() {
            @Override public void run() {
                // Calls the host first, then dismisses, all on the main looper.
                connectingDialogCallback.onConnectTimeOut();
                dismiss();
            }
        };

        setCancelable(false);

        BleService bleService = BleCommunicationService.getBleService();
        BleDevice device = bleService.getDevicePool().getOrCreateDevice(getArguments().getString(ARG_BLUETOOTH_ADDRESS));
        device.connectSafely();
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement ConnectingDialogCallback, or this cast throws
        // ClassCastException.
        connectingDialogCallback = (ConnectingDialogCallback) activity;
        // Built here because onAttach runs before onResume, which posts to this handler.
        mHandler = new Handler(activity.getMainLooper());
    }

    @Override public void onDetach() {
        super.onDetach();
    }

    @Override public void onResume() {
        super.onResume();
        // Each resume restarts the full 20 seconds, because onPause removed any pending run.
        mHandler.postDelayed(timeoutRunnable, CONNECTING_TIME_OUT);
    }

    @Override public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(timeoutRunnable);
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setTitle("Connecting");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialog;
    }

    public static interface ConnectingDialogCallback {
        public void onConnectTimeOut();
    }
}
