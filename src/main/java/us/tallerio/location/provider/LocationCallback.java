package us.tallerio.location.provider;

import android.location.Location;

/**
 * Receives the fixes of a LocationProvider. onLocationFailed() tells that no fix will come,
 * because the location service could not be reached.
 */
public interface LocationCallback {
    void update(Location location);

    void onLocationFailed();
}
