/*
 * An event named "logic_location_received" with time, latitude, longitude and accuracy; the float
 * accuracy is widened to double before it is stored.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class LocationReceivedEvent extends LogicEvent {
    public LocationReceivedEvent(long time, double lat, double lng, float accuracy) {
        super("location_received");
        put("time", time);
        put("lat", lat);
        put("lng", lng);
        put("accuracy", (double) accuracy);
    }
}
