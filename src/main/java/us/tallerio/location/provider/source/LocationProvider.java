package us.tallerio.location.provider.source;

import android.location.Location;

import us.tallerio.location.provider.LocationCallback;

/**
 * One source of fixes (Google Play services or Baidu). Coordinates handed out are WGS-84.
 */
public interface LocationProvider {
    Location getLastLocation();

    /**
     * One fix: the callback gets the first non-null location, then it is released.
     */
    void requestUpdates(LocationCallback callback);

    /**
     * Repeating fixes until removeListener(). The meaning of priority is the provider's own.
     */
    void registerListener(LocationCallback callback, long interval, int priority);

    void removeListener(LocationCallback callback);

    String getName();

    boolean isAvailable();
}
