package app.ble.listener;

import java.util.UUID;

/**
 * Handles one characteristic of one device: names it for GattOperation, and receives the results
 * that BleDevice hands on.
 */
public interface Protocol {
    UUID getServiceUuid();

    UUID getCharacteristicUuid();

    void onUpdateValue(byte[] value, int status);

    void onWriteValue(int status);

    boolean canNotify();
}
