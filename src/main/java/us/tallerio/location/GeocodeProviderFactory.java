package us.tallerio.location;

import android.content.Context;
import android.location.Location;
import android.os.ResultReceiver;

import us.tallerio.location.geo.provider.AndroidGeocoder;
import us.tallerio.location.geo.provider.BaiduGeocoder;
import us.tallerio.location.geo.provider.GeocodeProvider;

/**
 * Picks the reverse geocoder: Baidu's when the phone was last seen in China, the platform one
 * (with the Google web API behind it) otherwise, and when no location is known yet.
 */
public final class GeocodeProviderFactory {

    private static Location lastLocation;

    private GeocodeProviderFactory() {
    }

    public static void setLastLocation(Location location) {
        lastLocation = location;
    }

    public static GeocodeProvider create(Context context, ResultReceiver receiver) {
        if (lastLocation != null
                && !CoordinateConverter.outOfChina(lastLocation.getLongitude(), lastLocation.getLatitude())) {
            return new BaiduGeocoder(context, receiver);
        }
        return new AndroidGeocoder(context, receiver);
    }
}
