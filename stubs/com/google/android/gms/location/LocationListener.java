package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' LocationListener (play-services-location).
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
