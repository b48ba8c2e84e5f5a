/*
 * An event named "logic_ihere_device_firmware" that carries a tag's address and firmware version
 * as properties.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class IHereDeviceFirmwareEvent extends LogicEvent {
    public IHereDeviceFirmwareEvent(String address, String version) {
        super("ihere_device_firmware");
        put("address", address);
        put("version", version);
    }
}
