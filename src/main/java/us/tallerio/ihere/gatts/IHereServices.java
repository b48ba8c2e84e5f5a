package us.tallerio.ihere.gatts;

import java.util.UUID;

import us.tallerio.ihere.protocol.IHereProfile;

/**
 * The tag's GATT UUIDs as UUID values (IHereProfile holds the iHere ones as strings).
 */
public interface IHereServices {
    /**
     * Older tags notify a press on the 0xFFA0 service; newer tags on the 128-bit click service.
     */
    UUID SERVICE_OLD = UUID.fromString(IHereProfile.SERVICE_OLD);
    UUID CHARACTERISTIC_CLICK = UUID.fromString(IHereProfile.CHARACTERISTIC_OLD_NOTIFICATION);
    UUID SERVICE_CLICK = UUID.fromString(IHereProfile.SERVICE_CLICK);
    UUID CHARACTERISTIC_CLICK_NEW = UUID.fromString(IHereProfile.CHARACTERISTIC_CLICK);

    UUID SERVICE_IMMEDIATE_ALERT = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
    UUID CHARACTERISTIC_ALERT_LEVEL = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");

    UUID SERVICE_BATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    UUID CHARACTERISTIC_BATTERY = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    UUID SERVICE_DEVICE_INFORMATION = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    UUID CHARACTERISTIC_FIRMWARE = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    UUID DESCRIPTOR_CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
