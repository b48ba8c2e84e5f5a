/*
 * Wraps one readable characteristic named by a service UUID and a characteristic UUID. canRead
 * reports it as readable, and a finished read arrives in onUpdateValue, which passes the value
 * through onValueRead to the listener set last.
 */
package us.tallerio.ihere.protocol;

import android.bluetooth.BluetoothGatt;

import app.ble.listener.CallbackAdapter;

import java.util.UUID;

/**
 * A readable characteristic; each successful read goes to the listener as a byte[].
 */
public class ValueReadProtocol extends CallbackAdapter implements BleReadProtocol {
    private final UUID serviceUuid;
    private final UUID characteristicUuid;
    private OnBleReadCompleteListener listener;

    public ValueReadProtocol(UUID serviceUuid, UUID characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    @Override
    public UUID getServiceUuid() {
        return serviceUuid;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public void onUpdateValue(byte[] value, int status) {
        // A failed status or a null value is dropped without a word, so the listener hears nothing
        // and a caller waiting on it gets no error callback.
        if (status == BluetoothGatt.GATT_SUCCESS && value != null) {
            onValueRead(value);
        }
    }

    @Override
    public void onValueRead(byte[] value) {
        if (listener != null) {
            listener.onBleReadComplete(value);
        }
    }

    @Override
    public void setOnBleReadCompleteListener(OnBleReadCompleteListener listener) {
        this.listener = listener;
    }
}
