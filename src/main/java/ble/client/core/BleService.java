/*
 * Android service that builds the connection manager and device pool in onCreate and links them to
 * each other and to the dispatcher; clients in the same process bind and reach this instance
 * through LocalBinder. Each GATT callback is turned into a ResponseEvent by one of the three event
 * helpers and handed to the dispatcher directly, on the thread the callback arrives on. Subclasses
 * choose the device type by implementing createDevicePool. Both getters return null until onCreate
 * has run.
 */
package ble.client.core;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.ble.device.BleDevice;
import app.ble.device.DeviceRegistry;
import app.ble.dispatch.ResponseDispatcher;
import app.ble.event.ResponseEvent;
import ble.manager.BleConnectionManager;
import ble.manager.ConnectionManager;

/**
 * Holds the device pool and the connection manager, and turns every GATT callback into a
 * ResponseEvent for the ResponseDispatcher.
 */
public abstract class BleService extends Service {

    /**
     * Works only within the same process: a bound client casts the IBinder it receives to this
     * class and calls getService.
     */
    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final ResponseDispatcher dispatcher = new ResponseDispatcher();
    private ConnectionManager connectionManager;
    private DeviceRegistry<BleDevice> devicePool;

    /**
     * Every event carries the address of the gatt's device, so the dispatcher can tell which
     * device a callback belongs to.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            ResponseEvent event = event(ResponseEvent.Type.CONNECTION_STATE, gatt, status);
            // Only CONNECTION_STATE events set newState; in all other events it stays 0.
            event.newState = newState;
            dispatcher.onResponse(event);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            dispatcher.onResponse(event(ResponseEvent.Type.SERVICE_DISCOVERED, gatt, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            dispatcher.onResponse(event(ResponseEvent.Type.VALUE_READ, gatt, characteristic, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            dispatcher.onResponse(event(ResponseEvent.Type.VALUE_WRITE, gatt, characteristic, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications have no status argument, so they are reported as GATT_SUCCESS.
            dispatcher.onResponse(event(ResponseEvent.Type.VALUE_NOTIFIED, gatt, characteristic, BluetoothGatt.GATT_SUCCESS));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            dispatcher.onResponse(event(ResponseEvent.Type.DESCRIPTOR_READ, gatt, descriptor, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            dispatcher.onResponse(event(ResponseEvent.Type.DESCRIPTOR_WRITE, gatt, descriptor, status));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            ResponseEvent event = event(ResponseEvent.Type.RSSI, gatt, status);
            // Only RSSI events set rssi.
            event.rssi = rssi;
            dispatcher.onResponse(event);
        }
    };

    private static ResponseEvent event(ResponseEvent.Type type, BluetoothGatt gatt, int status) {
        return new ResponseEvent(type, gatt.getDevice().getAddress(), status);
    }

    private static ResponseEvent event(ResponseEvent.Type type, BluetoothGatt gatt,
                                       BluetoothGattCharacteristic characteristic, int status) {
        ResponseEvent event = event(type, gatt, status);
        event.uuid = characteristic.getUuid();
        event.value = characteristic.getValue();
        return event;
    }

    private static ResponseEvent event(ResponseEvent.Type type, BluetoothGatt gatt,
                                       BluetoothGattDescriptor descriptor, int status) {
        // Descriptor events reuse the characteristic helper, so uuid names the owning
        // characteristic, and the value it set is then replaced by the descriptor's own value.
        ResponseEvent event = event(type, gatt, descriptor.getCharacteristic(), status);
        event.descriptorUuid = descriptor.getUuid();
        event.value = descriptor.getValue();
        return event;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager is created first so that createDevicePool can build devices around it; the
        // finished pool is then given to both the manager and the dispatcher, which both need it.
        connectionManager = new BleConnectionManager(gattCallback, this);
        devicePool = createDevicePool(connectionManager);
        connectionManager.setRegistry(devicePool);
        dispatcher.setDevices(devicePool);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        connectionManager.shutdown();
        super.onDestroy();
    }

    public DeviceRegistry<BleDevice> getDevicePool() {
        return devicePool;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /**
     * Called once, from onCreate, with the new manager; the pool it returns is shared with the
     * manager and the dispatcher.
     */
    protected abstract DeviceRegistry<BleDevice> createDevicePool(ConnectionManager connectionManager);
}
