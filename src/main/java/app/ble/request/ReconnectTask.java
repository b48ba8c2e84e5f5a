/*
 * A queued request with no callback, so its only result is the boolean from execute, telling
 * whether a connect was started.
 */
package app.ble.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import app.ble.device.BleDevice;
import app.ble.request.callback.RequestCallback;
import ble.util.GattConnectHelper;

/**
 * Reconnects the device's existing gatt; without one, connects a new gatt that waits for the
 * device to come back in range.
 */
public class ReconnectTask implements BleRequest {
    private final Context context;
    private final BleDevice device;
    private final BluetoothGattCallback gattCallback;

    public ReconnectTask(Context context, BleDevice device, BluetoothGattCallback gattCallback) {
        // Keeps the application context, so a queued task holds no shorter-lived context.
        this.context = context.getApplicationContext();
        this.device = device;
        this.gattCallback = gattCallback;
    }

    @Override
    public String getAddress() {
        return device.getAddress();
    }

    @Override
    public RequestCallback getCallback() {
        // Null, so when this request times out, TimeoutListener skips it and calls no onFailure.
        return null;
    }

    @Override
    public boolean execute() {
        // The gatt is read when the task runs, not when it is built, so a gatt opened or closed
        // while the task waited in the queue is taken into account.
        BluetoothGatt gatt = device.getGatt();
        if (gatt != null) {
            return GattConnectHelper.connectQuickly(gatt);
        }
        return new ConnectRequest(context, device, true, gattCallback).execute();
    }
}
