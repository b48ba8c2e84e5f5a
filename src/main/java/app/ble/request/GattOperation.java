/*
 * A single GATT read or write on the characteristic that the target Protocol names by service and
 * characteristic UUID. The constructor used fixes the kind of operation. doExecute looks up the
 * service, then the characteristic, then the descriptor for descriptor operations, and returns
 * false if any lookup is null. Otherwise it returns the boolean from the BluetoothGatt call, which
 * reports only whether the operation was started. The actual result arrives later through the gatt
 * callback.
 */
package app.ble.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import app.ble.listener.Protocol;

import java.util.UUID;

public class GattOperation extends BaseRequest {
    /**
     * These codes are only compared with each other in doExecute's switch, so their values need
     * only be distinct.
     */
    private static final int OP_READ_CHARACTERISTIC = 4660;
    private static final int OP_READ_DESCRIPTOR = 4661;
    private static final int OP_WRITE_CHARACTERISTIC = 4662;
    private static final int OP_WRITE_DESCRIPTOR = 4663;

    private int opType;

    private Protocol target;
    private UUID descriptorUuid;
    private byte[] value;
    private byte[] descriptorValue;

    /**
     * Characteristic read. value and descriptorUuid stay null.
     */
    public GattOperation(BluetoothGatt gatt, Protocol target) {
        super(gatt);
        this.target = target;
        this.opType = OP_READ_CHARACTERISTIC;
    }

    /**
     * The bytes are kept by reference and only placed on the characteristic when doExecute runs.
     */
    public GattOperation(BluetoothGatt gatt, Protocol target, byte[] value) {
        super(gatt);
        this.target = target;
        this.value = value;
        this.opType = OP_WRITE_CHARACTERISTIC;
    }

    /**
     * The bytes go to descriptorValue, not value, so only the descriptor's value is set and the
     * characteristic's stored value is left unchanged.
     */
    public GattOperation(BluetoothGatt gatt, Protocol target, UUID descriptorUuid, byte[] value) {
        super(gatt);
        this.target = target;
        this.descriptorUuid = descriptorUuid;
        this.descriptorValue = value;
        this.opType = OP_WRITE_DESCRIPTOR;
    }


    @Override
    protected boolean doExecute(BluetoothGatt gatt) {
        boolean result = false;
        if (null != gatt) {
            BluetoothGattService service = gatt.getService(target.getServiceUuid());
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(target.getCharacteristicUuid());
                if (characteristic != null) {
                    // With no default branch, an opType that matches no case leaves result false.
                    switch (opType) {
                        case OP_READ_CHARACTERISTIC: {
                            result = gatt.readCharacteristic(characteristic);
                            break;
                        }
                        case OP_WRITE_DESCRIPTOR: {
                            BluetoothGattDescriptor des = characteristic.getDescriptor(descriptorUuid);
                            if (des != null) {
                                // writeDescriptor sends the value held on the descriptor object,
                                // so it must be set before the call.
                                des.setValue(descriptorValue);
                                result = gatt.writeDescriptor(des);
                            }
                            break;
                        }
                        case OP_WRITE_CHARACTERISTIC: {
                            // writeCharacteristic sends the characteristic's stored value, so it
                            // must be set first.
                            characteristic.setValue(value);
                            result = gatt.writeCharacteristic(characteristic);
                            break;
                        }
                        case OP_READ_DESCRIPTOR: {
                            BluetoothGattDescriptor des = characteristic.getDescriptor(descriptorUuid);
                            if (des != null) {
                                result = gatt.readDescriptor(des);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
}
