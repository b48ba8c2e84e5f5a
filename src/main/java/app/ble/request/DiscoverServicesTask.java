/*
 * A queued request that asks the gatt to discover services; true only means Android accepted it,
 * and the result arrives later through onServicesDiscovered.
 */
package app.ble.request;

import android.bluetooth.BluetoothGatt;

public class DiscoverServicesTask extends BaseRequest {

    public DiscoverServicesTask(BluetoothGatt gatt) {
        super(gatt);
    }

    @Override
    protected boolean doExecute(BluetoothGatt gatt) {
        return gatt.discoverServices();
    }
}
