/*
 * Binds the older service's alarm characteristic to the callback adapter's defaults and supplies
 * the one-byte payloads that switch the alarm on and off.
 */
package us.tallerio.ihere.protocol;

import app.ble.listener.CallbackAdapter;

import java.util.UUID;

public class OldAlarmProtocol extends CallbackAdapter {
    public final static byte[] ALARM_OFF = new byte[]{0x03};
    public final static byte[] ALARM_ON = new byte[]{0x04};

    @Override
    public UUID getServiceUuid() {
        return UUID.fromString(IHereProfile.SERVICE_OLD);
    }

    @Override
    public UUID getCharacteristicUuid() {
        return UUID.fromString(IHereProfile.CHARACTERISTIC_OLD_ALARM);
    }
}
