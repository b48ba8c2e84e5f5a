/*
 * Event posted after a location record is saved, carrying the device address.
 */
package us.tallerio.ihere.locationrecord;

public class LocationRecordChangedEvent {
    public final String address;

    public LocationRecordChangedEvent(String address) {
        this.address = address;
    }
}
