/*
 * Stand-in for Google Play services' FusedLocationProviderApi (play-services-location). It hands
 * on to the platform LocationManager: a request listens to every enabled provider but the passive
 * one (the fused provider's sources, whatever the priority), and fixes arrive on the main thread.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> relays = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * The client's connection state is not checked in this stub, unlike the real API, which
     * requires a connected client; the newest last fix across enabled platform providers is
     * returned.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
        LocationManager manager = manager(client);
        android.location.LocationListener relay = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        synchronized (relays) {
            relays.put(listener, relay);
        }
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                // Only the interval reaches the platform; priority and fastest interval are
                // ignored here, unlike the fused provider.
                manager.requestLocationUpdates(provider, request.getInterval(), 0, relay, Looper.getMainLooper());
            }
        }
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener relay;
        synchronized (relays) {
            relay = relays.remove(listener);
        }
        if (relay != null) {
            manager(client).removeUpdates(relay);
        }
        return new PendingResult<>(new Status(0));
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
