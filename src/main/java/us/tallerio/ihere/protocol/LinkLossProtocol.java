/*
 * Fixed descriptor of the standard Bluetooth Link Loss service and its Alert Level characteristic,
 * with the three one-byte alert payloads kept as shared constants.
 */
package us.tallerio.ihere.protocol;

import app.ble.listener.Protocol;

import java.util.UUID;

public class LinkLossProtocol implements Protocol {
    public final static byte[] NO_ALERT = new byte[]{0x00};
    public final static byte[] MILD_LEVEL_ALERT = new byte[]{0x01};
    public final static byte[] HIGH_LEVEL_ALERT = new byte[]{0x02};

    @Override
    public UUID getServiceUuid() {
        // Each call parses the string again, so it returns a new but equal UUID.
        return UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");
    }

    @Override
    public UUID getCharacteristicUuid() {
        return UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");
    }

    public long getLastUpdateTime() {
        return 0;
    }

    /**
     * Every capability query returns false and both callbacks are empty, so this class carries
     * only identifiers and payloads.
     */
    @Override
    public boolean canNotify() {
        return false;
    }

    @Override
    public void onUpdateValue(byte[] value, int status) {

    }

    @Override
    public void onWriteValue(int status) {

    }

    public boolean canRead() {
        return false;
    }

    public boolean canWrite() {
        return false;
    }

    public boolean canReliableWrite() {
        return false;
    }
}
