/*
 * Represents one remote BLE peripheral. It holds the BluetoothDevice, the current GATT handle and
 * a list of Protocol handlers keyed by characteristic UUID. Connect, reconnect and delayed
 * service-discovery calls are posted to a per-device HandlerThread, which is created in
 * onDeviceAdded, so that method must run before any of them. onDeviceRemoved quits the thread and
 * closes the GATT. GATT events arrive through onConnectionChange, onServiceDiscovered and the
 * onValue methods. A connection change first clears this address's queued tasks, then starts
 * discovery or handles the disconnect, and each value event goes to every Protocol whose
 * characteristic UUID matches.
 */
package app.ble.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import app.ble.listener.Protocol;
import ble.manager.ConnectionManager;

import util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * <p>
 *  BleDevice描述的就是bluetooth device，连接，断开连接，读写等操作。
 * </p>
 */
public abstract class BleDevice {
    /**
     * getProtocol returns only the first handler for a UUID, but the onValue methods deliver to
     * every matching handler, so duplicates all receive values.
     */
    protected final List<Protocol> protocols = new ArrayList<>();
    protected final ConnectionManager connectionManager;
    /**
     * Set to true after a successful connection and never reset to false here; it decides whether
     * a normal disconnect calls onDisconnect(true).
     */
    private boolean hasConnected;
    protected BluetoothGatt gatt;
    private final BluetoothDevice device;
    /**
     * Null until onDeviceAdded runs, so the posting methods throw NullPointerException on a device
     * that was never added.
     */
    private Handler connectionHandler;
    private HandlerThread thread;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Starts at 0, so the first disconnect is compared against the epoch and is never treated as a
     * rapid repeat.
     */
    private long lastDisconnectTimestamp = 0;

    public BleDevice(ConnectionManager connectionManager, BluetoothDevice device) {
        this.connectionManager = connectionManager;
        this.device = device;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public boolean isHasConnected() {
        return hasConnected;
    }

    public void setHasConnected(boolean hasConnected) {
        this.hasConnected = hasConnected;
    }


    public String getAddress() {
        return device.getAddress();
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * return the protocol for the given characteristic.
     * @param uuid the uuid of characteristic
     * @return protocol
     */
    public Protocol getProtocol(UUID uuid) {
        for (Protocol p : protocols) {
            if (p.getCharacteristicUuid().equals(uuid)) {
                return p;
            }
        }

        // Null when no handler is registered for the UUID.
        return null;
    }

    public void connectSafely() {
       // The connect runs on the device's handler thread, in order with other posted work, with
       // autoConnect false.
       connectionHandler.post(new Runnable() {
           @Override
           public void run() {
               connectionManager.connect(getAddress(),false);
           }
       });
    }

    public void connectAutoSafely() {
        connectionHandler.post(new Runnable() {
            @Override
            public void run() {
                connectionManager.connect(getAddress(),true);
            }
        });

    }

    public void reconnectSafely() {
        connectionHandler.post(new Runnable() {
            @Override
            public void run() {
                connectionManager.reconnect(getAddress());
            }
        });

    }


    public void closeSafely() {
        // Unlike the connect methods, this closes the GATT at once on the caller's thread.
        connectionManager.closeGatt(getAddress());
    }

    public void clearTask() {
        connectionManager.clearTask(getAddress());
    }

    public void discoverServices() {
        // 延迟1秒执行
        connectionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectionManager.discoverServices(getAddress());
            }
        }, 1000);
    }

    public void onDeviceAdded() {
        thread = new HandlerThread(toString(), Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        connectionHandler = new Handler(thread.getLooper());
    }

    public void onDeviceRemoved() {
        // quitSafely still runs messages that are already due but drops delayed ones, such as a
        // pending discovery.
        thread.quitSafely();
        closeSafely();
    }

    public void onConnect() {
        // Drops pending connect or reconnect posts before scheduling a new discovery.
        connectionHandler.removeCallbacksAndMessages(null);
        discoverServices();

    }

    public void onDisconnect(boolean hadConnected) {
        connectionHandler.removeCallbacksAndMessages(null);

    }

    public void onConnectionChange(int status, int newState) {
        // Queued requests for this address are cancelled on every connection change, whatever the
        // new state.
        clearTask();
        // With the adapter off, only the GATT is closed; hasConnected and the disconnect timestamp
        // stay as they were.
        if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
            // 蓝牙未开启
            closeSafely();
        } else {
            Logger.debug("1105 device[%s] status[%s] newState[%s]", getAddress(), status, newState);
            // A connected state with a non-success status matches neither branch and is ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                onConnect();
                setHasConnected(true);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // disconnected again within a second: close the gatt
                if (checkConnectionCrazy(lastDisconnectTimestamp)) {
                    closeSafely();
                    onDisconnect(false);
                } else {
                    if (isHasConnected()) {
                        onDisconnect(true);
                    }
                }
                // Updated on every disconnect, including rapid ones, so a string of quick drops
                // keeps closing the GATT.
                lastDisconnectTimestamp = System.currentTimeMillis();
            }
        }

    }
    private static boolean checkConnectionCrazy(long checkTimestamp) {
        // Integer division: 999 ms elapsed gives 0, which counts as rapid, and 1000 ms gives 1,
        // which does not. A clock set back gives a negative value, which also counts as rapid.
        long ts = (System.currentTimeMillis() - checkTimestamp) / 1000;
        if (ts < 1) {
            return true;
        }
        return false;
    }

    public void onServiceDiscovered(int status) {
        // The status is ignored; finishing discovery only clears this address's queued tasks.
        clearTask();
    }

    public void onValueRead(UUID uuid, byte[] value, int status) {
        for (Protocol p : protocols) {
            if (uuid.equals(p.getCharacteristicUuid())) {
                p.onUpdateValue(value, status);
            }
        }
    }

    public void onValueWrite(UUID uuid, byte[] value, int status) {
        for (Protocol p : protocols) {
            if (uuid.equals(p.getCharacteristicUuid())) {
                p.onWriteValue(status);
            }
        }
    }

    public void onValueNotified(UUID uuid, byte[] value) {
        for (Protocol p : protocols) {
            if (uuid.equals(p.getCharacteristicUuid())) {
                // Notifications are passed to handlers as successful updates.
                p.onUpdateValue(value, BluetoothGatt.GATT_SUCCESS);
            }
        }
    }

    public void onDescriptorRead(UUID characteristicUuid, UUID descriptorUuid, int status) {

    }

    public void onDescriptorWrite(UUID characteristicUuid, UUID descriptorUuid, int status) {

    }

    public void onRssi(int rssi, int status) {

    }

}
