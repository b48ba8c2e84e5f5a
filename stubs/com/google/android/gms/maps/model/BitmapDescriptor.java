/*
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps): the marker image, by resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
