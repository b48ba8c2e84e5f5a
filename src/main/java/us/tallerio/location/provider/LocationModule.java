package us.tallerio.location.provider;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import us.tallerio.location.provider.sdk.BaiduLocationProvider;
import us.tallerio.location.provider.sdk.GoogleLocationProvider;
import us.tallerio.location.provider.source.LocationProvider;

/**
 * The app's one entry to location fixes. It uses Google Play services where they are installed
 * and Baidu's location client otherwise.
 */
public class LocationModule {

    /**
     * Continuous fixes every second at high accuracy (1 means high accuracy to both providers).
     */
    private static final long UPDATE_INTERVAL = 1000L;
    private static final int UPDATE_PRIORITY = 1;

    private static LocationModule instance;

    private final LocationProvider provider;

    private LocationModule(LocationProvider provider) {
        this.provider = provider;
    }

    /**
     * simulateGps is handed to the Baidu client, which then also accepts mock GPS fixes.
     */
    public static void init(Context context, boolean simulateGps) {
        LocationProvider provider;
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            provider = new GoogleLocationProvider(context);
        } else {
            provider = new BaiduLocationProvider(context, simulateGps);
        }
        instance = new LocationModule(provider);
    }

    public static LocationModule getInstance() {
        return instance;
    }

    /**
     * One fix, delivered to callback once.
     */
    public void requestLocation(LocationCallback callback) {
        provider.requestUpdates(callback);
    }

    public void registerCallback(LocationCallback callback) {
        provider.registerListener(callback, UPDATE_INTERVAL, UPDATE_PRIORITY);
    }

    public void unregisterCallback(LocationCallback callback) {
        provider.removeListener(callback);
    }

    public boolean isServiceAvailable() {
        return provider.isAvailable();
    }
}
