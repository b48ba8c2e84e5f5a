/*
 * Reads whether the GPS provider is switched on, using AppContext.context, which must be set
 * before isGpsEnabled is called.
 */
package us.tallerio.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * The phone's location switches.
 */
public final class LocationSettings {

    private LocationSettings() {
    }

    public static boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) AppContext.context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
