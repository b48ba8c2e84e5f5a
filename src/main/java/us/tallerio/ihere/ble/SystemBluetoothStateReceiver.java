package us.tallerio.ihere.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.a.a.c_2;

import e.a.a_2;

import us.tallerio.ihere.ble.event.BluetoothAdapterEvent;

public class SystemBluetoothStateReceiver extends BroadcastReceiver {

    /**
     * Integer.MIN_VALUE as default, distinct from every adapter state, marks a broadcast without
     * the state extra.
     */
    private static final int STATE_INVALID = (-2147483648);

    @Override
    public void onReceive(Context context, Intent intent) {
        a_2.b(intent.getAction());
        int intExtra = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", STATE_INVALID);
        switch (intExtra) {
            // Bluetooth turning on restarts the service, which reconnects every saved address.
            case BluetoothAdapter.STATE_ON:
                BleCommunicationService.start(context);
                break;
        }
        // Every state other than the sentinel is posted, including STATE_ON.
        if (intExtra != STATE_INVALID) {
            c_2.a().c(new BluetoothAdapterEvent(intExtra));
        }
    }
}
