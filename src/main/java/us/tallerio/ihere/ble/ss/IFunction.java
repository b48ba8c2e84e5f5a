package us.tallerio.ihere.ble.ss;

import java.util.UUID;

/**
 * Something that can handle events arriving on a given GATT characteristic.
 */
public interface IFunction {
    /**
     * @param characteristicUuid UUID of a BluetoothGattCharacteristic
     * @return true if can serve the incoming event
     */
    boolean serve(UUID characteristicUuid);
}
