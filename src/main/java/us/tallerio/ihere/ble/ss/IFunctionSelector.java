/*
 * Contract for choosing a function for a device and characteristic UUID. Implementations also
 * report the recorded device addresses and react to GATT service discovery with a boolean result.
 */
package us.tallerio.ihere.ble.ss;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import us.tallerio.ihere.ble.device.IHereDevice;

public interface IFunctionSelector {

    List<String> getRecordedDevices();

    boolean onBleServiceDiscovered(BluetoothGatt gatt, Collection<BluetoothGattService> services);

    boolean selectFunction(IHereDevice device, UUID characteristicUuid);

}
