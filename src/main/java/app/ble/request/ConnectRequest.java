/*
 * Opens a GATT connection for a device. execute closes the device's existing connection, calls
 * connectGatt with the stored auto-connect flag and callback, and stores the returned gatt on the
 * device. Any exception, including a null gatt, is logged and makes execute return false.
 */
package app.ble.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.util.Log;

import app.ble.device.BleDevice;
import app.ble.request.callback.RequestCallback;
import util.log.Logger;

public class ConnectRequest implements BleRequest {
    private final Context context;
    private final BluetoothGattCallback gattCallback;
    private final BleDevice device;
    private boolean autoConnect;
    private RequestCallback callback;

    @Override
    public RequestCallback getCallback() {
        return callback;
    }

    public ConnectRequest(Context context, BleDevice device, boolean autoConnect, BluetoothGattCallback gattCallback) {
        // Holding the application context keeps this request from retaining the caller's own
        // context, such as an Activity, while it waits in the queue.
        this.context = context.getApplicationContext();
        this.device = device;
        this.gattCallback = gattCallback;
        this.autoConnect = autoConnect;
    }

    @Override
    public String getAddress() {
        return device.getAddress();
    }

    @Override
    public boolean execute() {
        boolean result = true;
        try {
            Logger.i("1105 device[%s] connectGatt", device.getAddress());
            // Closing first means the device is left holding only the new gatt, not an earlier one
            // alongside it.
            device.closeSafely();
            BluetoothGatt gatt = device.getDevice().connectGatt(context, autoConnect, gattCallback);
            if (gatt == null) {
                // Turning a null gatt into an exception sends it through the same catch, so it is
                // logged and yields false like any other failure.
                throw new Exception("gatt == null");
            }
            device.setGatt(gatt);
        } catch (Exception e) {
            Log.e("BleConnectRequest", "address :" + getAddress(), e);
            result = false;
        }

        return result;
    }
}
