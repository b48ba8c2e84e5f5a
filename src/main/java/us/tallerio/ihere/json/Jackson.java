/*
 * Builds one shared ObjectMapper lazily, on the first getMapper() call through the holder class,
 * and registers LocationMixIn so android Location objects use its annotations.
 */
package us.tallerio.ihere.json;

import android.location.Location;

import com.fasterxml.jackson.databind.ObjectMapper;

import us.tallerio.ihere.json.mixin.LocationMixIn;

public class Jackson {
    private Jackson() {
    }

    public static ObjectMapper getMapper() {
        return MapperHolder.mapper;
    }

    private static class MapperHolder {
        private static final ObjectMapper mapper;

        static {
            mapper = new ObjectMapper();
            mapper.addMixInAnnotations(Location.class, LocationMixIn.class);
        }
    }
}
