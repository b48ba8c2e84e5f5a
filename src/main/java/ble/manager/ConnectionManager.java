package ble.manager;

import app.ble.device.DeviceRegistry;
import app.ble.request.BleRequest;

/**
 * Connects devices and queues their GATT requests, one at a time.
 */
public interface ConnectionManager {
    void setRegistry(DeviceRegistry registry);

    void connect(String address, boolean autoConnect);

    void reconnect(String address);

    void clearTask(String address);

    void shutdown();

    void discoverServices(String address);

    void closeGatt(String address);

    void addTask(BleRequest request);

    void startTasks();

    /**
     * Called when the result of the current request has arrived; the next request starts.
     */
    void finishCurrent();
}
