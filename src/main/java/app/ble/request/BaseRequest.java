/*
 * Base for requests that run against a BluetoothGatt fixed at construction. execute returns false,
 * after a logged warning, when that gatt is null, and otherwise returns whatever the subclass's
 * doExecute returns for it. The address is taken from the gatt's device, or is null when there is
 * no gatt.
 */
package app.ble.request;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import app.ble.request.callback.RequestCallback;

public abstract class BaseRequest implements BleRequest {
    private final BluetoothGatt gatt;
    private RequestCallback callback;

    @Override
    public RequestCallback getCallback() {
        return callback;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public BaseRequest(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    @Override
    public String getAddress() {
        return gatt == null ? null : gatt.getDevice().getAddress();
    }

    @Override
    public boolean execute() {
        return isGattNull() ? false : doExecute(gatt);
    }

    protected abstract boolean doExecute(BluetoothGatt gatt);

    protected boolean isGattNull() {
        if (gatt == null) {
            Log.w("BleTaskRequest", "gatt == null");
            return true;
        } else {
            return false;
        }
    }
}
