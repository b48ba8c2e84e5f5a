/*
 * An event named "logic_ota_failure", with a flag telling whether the tag was already in boot
 * mode.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class OTAFailureEvent extends LogicEvent {
    public OTAFailureEvent(boolean alreadyInBootMode) {
        super("ota_failure");
        put("already_in_boot_mode", alreadyInBootMode);
    }
}
