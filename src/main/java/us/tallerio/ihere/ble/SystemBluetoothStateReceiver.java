/*
 * Reacts to adapter state broadcasts: turning Bluetooth on starts BleCommunicationService, which
 * reconnects saved devices, and each readable state is rebroadcast on the default EventBus.
 */
package us.tallerio.ihere.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

import us.tallerio.ihere.ble.event.BluetoothAdapterEvent;

public class SystemBluetoothStateReceiver extends BroadcastReceiver {

    /**
     * Default for a missing EXTRA_STATE; Integer.MIN_VALUE is not one of the adapter state
     * constants, so it marks the intent as unusable.
     */
    private static final int STATE_INVALID = Integer.MIN_VALUE;

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i(intent.getAction());
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, STATE_INVALID);
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                BleCommunicationService.start(context);
                break;
        }
        if (state != STATE_INVALID) {
            // Posted for every valid state, including STATE_ON after the service start.
            EventBus.getDefault().post(new BluetoothAdapterEvent(state));
        }
    }
}
