/*
 * An event named "logic_ota_not_support" with no properties.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class OTANotSupportEvent extends LogicEvent {
    public OTANotSupportEvent() {
        super("ota_not_support");
    }
}
