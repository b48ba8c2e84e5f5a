package us.tallerio.ihere.tracking.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common base of every tracked event: a name and its properties.
 */
public abstract class TrackingEvent {
    private final String name;
    private final JSONObject properties = new JSONObject();

    protected TrackingEvent(String name) {
        this.name = name;
    }

    protected final void put(String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException ignored) {
            // only thrown for NaN or infinite numbers
        }
    }

    public String getName() {
        return name;
    }

    public JSONObject getProperties() {
        return properties;
    }
}
