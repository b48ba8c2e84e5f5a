/*
 * Adapts the Google Play services fused location API to LocationProvider through one
 * GoogleApiClient, which the constructor begins connecting. One-shot and repeating requests made
 * while disconnected wait in pendingListeners and pendingRequests. onConnected turns them into
 * live listeners. onConnectionFailed fails only the one-shot ones and marks the provider
 * unavailable. Live repeating listeners are kept by callback in listeners so removeListener can
 * remove their updates.
 */
package us.tallerio.location.provider.sdk;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import timber.log.Timber;
import us.tallerio.location.provider.source.LocationProvider;
import us.tallerio.location.provider.LocationCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests made before the connection succeeds are queued, then replayed by onConnected(Bundle).
 */
public class GoogleLocationProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationProvider {
    /**
     * Forwards fused updates to one callback. A one-shot listener asks the API to remove it after
     * its first non-null location.
     */
    private static class GoogleLocationListener implements LocationListener {
        private GoogleApiClient apiClient;
        private LocationCallback callback;
        private boolean oneShot;

        public GoogleLocationListener(GoogleApiClient apiClient, LocationCallback callback, boolean oneShot) {
            this.apiClient = apiClient;
            this.callback = callback;
            this.oneShot = oneShot;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                Timber.w("Location update is null !");
            } else {
                if (callback != null) {
                    logLocation(location);
                    // passThrough returns the location unchanged.
                    callback.update(passThrough(location));
                }

                // Once per one-shot listener: removeUpdates clears the callback.
                if (oneShot && callback != null) {
                    removeUpdates();
                }
            }
        }

        public void removeUpdates() {
            // Cleared at once, so fixes that arrive before the removal result reach no one.
            callback = null;
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this).setResultCallback(new ResultCallback<Status>() {

                @Override
                public void onResult(Status status) {
                    // apiClient is cleared only when the removal result arrives.
                    apiClient = null;
                }
            });
        }
    }

    private Context context;
    private GoogleApiClient apiClient;
    private boolean available;

    /**
     * One-shot callbacks waiting for a connection. Because this is a list, a callback requested
     * twice is queued twice and later served twice.
     */
    private List<LocationCallback> pendingListeners;
    /**
     * Repeating requests waiting for a connection, keyed by callback. isRegistered counts them
     * too, so a duplicate registration is refused even before connecting.
     */
    private Map<LocationCallback, LocationRequest> pendingRequests;
    private Map<LocationCallback, GoogleLocationListener> listeners;

    public GoogleLocationProvider(Context context) {
        // available starts as true before any connection result. Only onConnectionFailed sets it
        // to false.
        available = true;
        this.context = context;
        apiClient = new GoogleApiClient.Builder(context)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();

        listeners = Collections.synchronizedMap(new HashMap<LocationCallback, GoogleLocationListener>());
        pendingRequests = Collections.synchronizedMap(new HashMap<LocationCallback, LocationRequest>());
        pendingListeners = Collections.synchronizedList(new ArrayList<LocationCallback>());

        connectIfNeeded();
    }

    @Override
    public Location getLastLocation() {
        // Returns whatever the fused API reports for this client, unchanged.
        return passThrough(LocationServices.FusedLocationApi.getLastLocation(apiClient));
    }

    @Override
    public void requestUpdates(LocationCallback callback) {
        if (!apiClient.isConnected()) {
            // Queued one-shot callbacks get onLocationFailed() if the connection fails.
            pendingListeners.add(callback);
            connectIfNeeded();
        } else {
            startUpdates(callback);
        }
    }

    private void startUpdates(LocationCallback callback) {
        // One-shot requests always use a 500 ms interval and high accuracy. The listener removes
        // itself after the first fix.
        LocationRequest request = new LocationRequest()
                                      .setInterval(500L)
                                      .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                                      .setFastestInterval(500L);
        // The listener is not stored in listeners, so removeListener cannot cancel a one-shot
        // request.
        GoogleLocationListener listener = new GoogleLocationListener(apiClient, callback, true);

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, listener);
    }

    @Override
    public void registerListener(LocationCallback callback, long interval, int priority) {
        if (isRegistered(callback)) {
            Timber.w("Callback has been registered!");
        } else {
            // The interval is clamped to at least 500 ms. For example, 200 becomes 500 and 2000
            // stays 2000. The fastest interval is always 500 ms.
            LocationRequest request = new LocationRequest()
                                          .setInterval(Math.max(500L, interval))
                                          .setPriority(toPriority(priority))
                                          .setFastestInterval(500L);

            if (!apiClient.isConnected()) {
                pendingRequests.put(callback, request);
                connectIfNeeded();
            } else {
                addRequest(callback, request);
            }
        }
    }

    private void addRequest(LocationCallback callback, LocationRequest request) {
        GoogleLocationListener listener = new GoogleLocationListener(apiClient, callback, false);

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, listener);
        // Once stored, the callback counts as registered, and removeListener can remove its
        // updates.
        listeners.put(callback, listener);
    }

    @Override
    public void removeListener(LocationCallback callback) {
        if (listeners.containsKey(callback)) {
            // The map entry and the listener's callback go at once. Its client reference is
            // cleared later, in the removal result callback.
            listeners.remove(callback).removeUpdates();
        } else if (pendingRequests.containsKey(callback)) {
            // A pending request has not reached the API yet, so dropping the map entry is enough
            // to cancel it.
            pendingRequests.remove(callback);
        }
    }

    public boolean isRegistered(LocationCallback callback) {
        return listeners.containsKey(callback) || pendingRequests.containsKey(callback);
    }

    public void connectIfNeeded() {
        // The connect call is skipped when either isConnected() or isConnecting() reports true, so
        // repeated requests do not issue repeated calls.
        if (!apiClient.isConnected() && !apiClient.isConnecting()) {
            apiClient.connect();
        }
    }

    /**
     * 1 maps to high accuracy and 3 to low power. Any other value, for example 0 or 2, maps to
     * balanced power accuracy.
     */
    private int toPriority(int priority) {
        int result;
        switch (priority) {
            case 1:
                result = LocationRequest.PRIORITY_HIGH_ACCURACY;
                break;
            case 3:
                result = LocationRequest.PRIORITY_LOW_POWER;
                break;
            default:
                result = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
                break;
        }

        return result;
    }

    @Override
    public String getName() {
        return "Google";
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Timber.d("Google Location 连接成功");
        // Each queued one-shot callback is started as a fresh request, and the queue is then
        // cleared so a later reconnect does not start it again.
        for (LocationCallback callback : pendingListeners) {
            startUpdates(callback);
        }
        pendingListeners.clear();

        // Each queued repeating request moves into listeners via addRequest. The map is cleared
        // afterwards.
        for (Map.Entry<LocationCallback, LocationRequest> entry : pendingRequests.entrySet()) {
            addRequest(entry.getKey(), entry.getValue());
        }
        pendingRequests.clear();

        // A later successful connection makes the provider available again after a failure.
        available = true;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // nothing to do.
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Timber.w("Google Location 连接失败");

        // Posts the Play services error notification for the returned error code.
        GoogleApiAvailability.getInstance().showErrorNotification(context, connectionResult.getErrorCode());

        // Only one-shot callbacks are failed and cleared. Entries in pendingRequests stay queued
        // and are replayed if a later connectIfNeeded succeeds.
        for (LocationCallback callback : pendingListeners) {
            callback.onLocationFailed();
        }
        pendingListeners.clear();
        available = false;
    }

    private static void logLocation(Location location) {
        if (location != null) {
            Timber.d("Location update => %f, %f", location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Hands the fused location on as is. Unlike the Baidu provider, no coordinate conversion is
     * done here.
     */
    private static Location passThrough(Location location) {
        return location;
    }
}
