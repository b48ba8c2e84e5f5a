/*
 * A bus message reporting whether the device at an address supports OTA; false makes the OTA
 * screen stop.
 */
package us.tallerio.ihere.ui.otau;

public class SupportOTAEvent {
    public String address;
    public boolean support;

    public SupportOTAEvent(String address, boolean support) {
        this.address = address;
        this.support = support;
    }
}
