/*
 * An event named "logic_location_request_fail" with no properties.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class LocationRequestFailEvent extends LogicEvent {
    public LocationRequestFailEvent() {
        super("location_request_fail");
    }
}
