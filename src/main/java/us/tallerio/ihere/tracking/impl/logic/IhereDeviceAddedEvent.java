/*
 * An event named "logic_ihere_device_added" that carries the added tag's address.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class IhereDeviceAddedEvent extends LogicEvent {
    public IhereDeviceAddedEvent(String address) {
        super("ihere_device_added");
        put("address", address);
    }
}
