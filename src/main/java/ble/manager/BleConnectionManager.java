/*
 * Implements ConnectionManager by finding each device in the DeviceRegistry by address and acting
 * on it. Connect, reconnect and service discovery each build a request object and execute it at
 * once. addTask instead queues a BleRequest on a TaskManager built by TaskScheduler.Builder.
 * setRegistry must be called before any address-based method, since each of them dereferences the
 * registry. When an address has no device, the call is logged and ignored. startTasks,
 * finishCurrent and clearTask all call skipCurrent to move the queue on.
 */
package ble.manager;

import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import app.ble.device.BleDevice;
import app.ble.device.DeviceRegistry;
import app.ble.request.BleRequest;
import app.ble.request.ConnectRequest;
import app.ble.request.DiscoverServicesTask;
import app.ble.request.ReconnectTask;
import app.ble.request.filter.AddressFilter;
import app.ble.task.TaskManager;
import app.ble.task.TaskScheduler;

import util.log.Logger;

/**
 * <p>
 *   设备连接管理类，管理连接，断开连接，发送Bluetooth相关的操作
 * </p>
 */
public class BleConnectionManager implements ConnectionManager {
    /**
     * Null until setRegistry is called.
     */
    private DeviceRegistry registry;
    private TaskManager taskQueue;
    /**
     * Passed to every connect and reconnect request so that GATT events for all devices reach one
     * callback.
     */
    private final BluetoothGattCallback callback;
    private Context context;

    public BleConnectionManager(BluetoothGattCallback callback, Context app) {
        this.callback = callback;
        this.context = app.getApplicationContext();
        taskQueue = new TaskScheduler.Builder().build();
    }

    @Override
    public void setRegistry(DeviceRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void connect(String address, boolean autoConnect) {
        BleDevice device = registry.get(address);
        if (device == null) {
            Logger.warn("connect %s , device is null", address);
            return;
        }
        new ConnectRequest(context, device, autoConnect, callback).execute();

    }

    @Override
    public void reconnect(String address) {
        BleDevice device = registry.get(address);
        if (device == null) {
            Logger.warn("reconnect %s , device is null", address);
            return;
        }
        new ReconnectTask(context, device, callback).execute();
    }

    @Override
    public void clearTask(String address) {
        BleDevice device = registry.get(address);
        if (device == null) {
            Logger.warn("clearTask %s , device is null", address);
            return;
        }
        // First drops the queued requests that the address filter matches for this device, then
        // frees the current slot so the queue can move on.
        taskQueue.cancelMatching(new AddressFilter(device));
        taskQueue.skipCurrent();
    }

    @Override
    public synchronized void shutdown() {
        taskQueue.cancelMatching(null);
        // Closing every device quits its thread and closes its GATT through closeGatt while it is
        // still registered.
        registry.closeAll();
    }

    @Override
    public void discoverServices(String address) {
        BleDevice device = registry.get(address);
        // Discovery needs an open GATT, so a device that was never connected or was already closed
        // is skipped.
        if (device == null || device.getGatt() == null) {
            Logger.warn("discoverServices %s , device or gatt is null", address);
            return;
        }
        new DiscoverServicesTask(device.getGatt()).execute();
    }

    @Override
    public void closeGatt(String address) {
        BleDevice device = registry.get(address);
        if (device == null || device.getGatt() == null) {
            Logger.warn("device gatt is null may be has closed [%s]", address);
            return;
        }
        device.getGatt().close();
        // Clearing the reference makes a second close log and return instead of closing the same
        // GATT twice.
        device.setGatt(null);
    }

    @Override
    public void addTask(BleRequest request) {
        taskQueue.addRequest(request);
    }

    @Override
    public void startTasks() {
        taskQueue.skipCurrent();
    }

    @Override
    public void finishCurrent() {
        // The result of the current request has arrived: free the slot and start the next one.
        taskQueue.skipCurrent();
    }
}
