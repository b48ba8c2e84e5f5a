/*
 * Reports whether the device with a given MAC address is currently connected over GATT, using the
 * application-wide context to reach the system Bluetooth manager.
 */
package us.tallerio.ihere.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import us.tallerio.util.AppContext;

public class BleUtil {

    public static boolean isDeviceConnected(String mac) {
        BluetoothManager bluetoothManager = (BluetoothManager) AppContext.context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // getRemoteDevice throws IllegalArgumentException for an address that is not a valid MAC
        // string.
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(mac);
        // Only STATE_CONNECTED yields true; connecting or disconnecting states return false.
        return bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED;
    }
}
