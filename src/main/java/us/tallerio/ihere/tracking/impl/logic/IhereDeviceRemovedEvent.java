/*
 * An event named "logic_ihere_device_removed" that carries the removed tag's address.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class IhereDeviceRemovedEvent extends LogicEvent {
    public IhereDeviceRemovedEvent(String address) {
        super("ihere_device_removed");
        put("address", address);
    }
}
