/*
 * Carries one GATT callback as a value. Type, address and status are set at construction; the
 * other public fields stay null or 0 unless whoever builds the event sets them afterwards for the
 * kinds of callback that have them.
 */
package app.ble.event;

import java.util.UUID;

/**
 * One BluetoothGattCallback call turned into a value, for ResponseDispatcher.
 */
public class ResponseEvent {
    public enum Type {
        CONNECTION_STATE, SERVICE_DISCOVERED, VALUE_READ, VALUE_WRITE,
        VALUE_NOTIFIED, DESCRIPTOR_READ, DESCRIPTOR_WRITE, RSSI
    }

    public final Type type;
    public final String address;
    public int status;
    public int newState;
    public UUID uuid;
    public byte[] value;
    public UUID descriptorUuid;
    public int rssi;

    public ResponseEvent(Type type, String address, int status) {
        this.type = type;
        this.address = address;
        this.status = status;
    }

    @Override
    public String toString() {
        return type + " " + address + " status=" + status;
    }
}
