/*
 * An event named "logic_ihere_device_separation" that carries the separated tag's address.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class IhereDeviceSeparationEvent extends LogicEvent {
    public IhereDeviceSeparationEvent(String address) {
        super("ihere_device_separation");
        put("address", address);
    }
}
