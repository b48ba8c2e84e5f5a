/*
 * Forwards a location to onFilteredLocation only when it is the first non-null one or lies more
 * than getMinDistance() metres from the last forwarded one. The default of -1 lets every non-null
 * location through.
 */
package us.tallerio.location.provider;

import android.location.Location;

public abstract class DistanceLocationFilter implements LocationCallback {
    protected Location lastLocation;

    @Override
    public void update(Location location) {
        if (location == null || lastLocation != null && lastLocation.distanceTo(location) <= getMinDistance()) {
            return;
        }
        lastLocation = location;

        onFilteredLocation(lastLocation);
    }

    public abstract void onFilteredLocation(Location location);

    /**
     * 位置更新的最小距离间隔，单位m，移动距离超过该值才会回调。
     *
     * @return 最小距离间隔
     */
    protected int getMinDistance() {
        return -1;
    }
}
