package us.tallerio.ihere.json.mixin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Supplies Jackson annotations to android.location.Location without changing that class.
 */
public abstract class LocationMixIn {

    /**
     * Location is built through its single-String constructor, with the value taken from the
     * "provider" JSON key.
     */
    @JsonCreator
    public LocationMixIn(@JsonProperty("provider") String provider) {
    }

    /**
     * These getters are skipped, so they are never written and never expected when reading.
     */
    @JsonIgnore
    abstract boolean isComplete();

    @JsonIgnore
    abstract boolean isFromMockProvider();

    /**
     * Getter-only values that newer SDKs add (35 has them): derived from other fields or the
     * clock, so they are skipped too, or a written list could not be read back.
     */
    @JsonIgnore
    abstract long getElapsedRealtimeMillis();

    @JsonIgnore
    abstract long getElapsedRealtimeAgeMillis();

    @JsonIgnore
    abstract int getStability();
}
