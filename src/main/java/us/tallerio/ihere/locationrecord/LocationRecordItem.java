/*
 * Immutable location record for one device address: coordinates plus the time of the record in
 * milliseconds since the epoch.
 */
package us.tallerio.ihere.locationrecord;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LocationRecordItem {

    public final long time;
    public final String address;
    public final double lat;
    public final double lng;

    /**
     * Stamps the current wall-clock time, so it suits fixes taken now.
     */
    public LocationRecordItem(String address, double lat, double lng) {
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.time = System.currentTimeMillis();
    }

    /**
     * Jackson's path when reading saved records, so the stored time survives a reload instead of
     * being stamped again.
     */
    @JsonCreator
    public LocationRecordItem(@JsonProperty("time") long time,
                              @JsonProperty("address") String address,
                              @JsonProperty("lat") double lat,
                              @JsonProperty("lng") double lng) {
        this.time = time;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }


}
