/*
 * Keeps BleDevice instances in a concurrent map keyed by address and ties each device's lifecycle
 * to its membership. Adding a device starts its handler thread. Removing it, or closing all, stops
 * the thread and closes the GATT. Subclasses decide how getOrCreateDevice builds devices.
 */
package app.ble.device;

import android.bluetooth.BluetoothAdapter;

import ble.manager.ConnectionManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 *  用来管理BleDevice的对象池，判断设备是否存在，添加删除设备
 * </p>
 */
public abstract class DeviceRegistry<T extends BleDevice> {

    private final Map<String, T> deviceMap = new ConcurrentHashMap<>();
    protected ConnectionManager connectionManager;
    protected BluetoothAdapter bluetoothAdapter;
    public DeviceRegistry(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean contains(String address) {
        return deviceMap.containsKey(address);
    }

    public abstract T getOrCreateDevice(String address);

    public T addDevice(String address, T device) {
        if (device != null) {
            device.onDeviceAdded();
        }
        // ConcurrentHashMap rejects null values, so a null device causes a NullPointerException
        // here after the null check skips onDeviceAdded.
        deviceMap.put(address, device);
        return device;
    }

    public synchronized T removeDevice(String address) {
        T device = deviceMap.get(address);
        if (device != null) {
            // Runs while the device is still in the map, because closing goes through the
            // connection manager, which looks the device up by address to find its GATT.
            device.onDeviceRemoved();
        }
        return deviceMap.remove(address);
    }

    public T get(String address) {
        return deviceMap.get(address);
    }



    public synchronized void closeAll() {
        Iterator<Map.Entry<String, T>> iterator = deviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, T> entry = iterator.next();
            T device = entry.getValue();
            if (device != null) {
                device.onDeviceRemoved();
            }
        }
        // Cleared only after every device is shut down, so each address can still be looked up
        // while its GATT closes.
        deviceMap.clear();
    }
}
