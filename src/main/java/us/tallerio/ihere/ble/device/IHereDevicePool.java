/*
 * Keeps one device object per address: getOrCreateDevice returns the registered device when
 * present, otherwise builds an IHereDevice for the adapter's remote device and registers it under
 * that address.
 */
package us.tallerio.ihere.ble.device;

import ble.manager.ConnectionManager;
import app.ble.device.BleDevice;
import app.ble.device.DeviceRegistry;

import timber.log.Timber;

public class IHereDevicePool extends DeviceRegistry<BleDevice> {

    public IHereDevicePool(ConnectionManager connectionManager) {
        super(connectionManager);
    }

    @Override public BleDevice getOrCreateDevice(String address) {
        BleDevice device;
        // Checking first means repeated calls for one address share a single device and its
        // connection state.
        if (contains(address)) {
            device = get(address);
            Timber.i("duplicate not building");
        } else {
            device = new IHereDevice(connectionManager,
                    bluetoothAdapter.getRemoteDevice(address));
            Timber.i("build ihere device");
            addDevice(address, device);
        }
        return device;
    }
}
