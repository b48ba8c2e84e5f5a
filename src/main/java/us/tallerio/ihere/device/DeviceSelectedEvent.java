/*
 * Posted by SelectedDevice each time the selection changes to this address.
 */
package us.tallerio.ihere.device;

public class DeviceSelectedEvent {

    public final String address;

    public DeviceSelectedEvent(String address) {
        this.address = address;
    }
}
