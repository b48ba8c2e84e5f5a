/*
 * An immutable bus message saying an update ended for an address, whether it succeeded, and
 * whether the device stays in boot mode.
 */
package us.tallerio.ihere.ui.otau;

public class OTAFinishEvent {
    public final String address;
    public final boolean success;
    public final boolean alreadyInBootMode;

    public OTAFinishEvent(String address, boolean success, boolean alreadyInBootMode) {
        this.address = address;
        this.success = success;
        this.alreadyInBootMode = alreadyInBootMode;
    }
}
