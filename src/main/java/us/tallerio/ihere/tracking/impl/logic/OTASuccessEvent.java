/*
 * An event named "logic_ota_success" with no properties.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class OTASuccessEvent extends LogicEvent {
    public OTASuccessEvent() {
        super("ota_success");
    }
}
