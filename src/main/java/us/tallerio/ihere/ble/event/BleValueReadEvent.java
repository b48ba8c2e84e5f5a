/*
 * Immutable event carrying bytes read from one BLE characteristic, tagged with the device address
 * and the characteristic UUID.
 */
package us.tallerio.ihere.ble.event;

import java.util.UUID;

public class BleValueReadEvent {
    public final String address;
    public final UUID characteristicUuid;
    public final byte[] value;

    public BleValueReadEvent(String address, UUID characteristicUuid, byte[] value) {
        this.address = address;
        this.characteristicUuid = characteristicUuid;
        this.value = value;
    }
}
