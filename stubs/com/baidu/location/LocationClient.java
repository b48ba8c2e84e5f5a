/*
 * Stand-in for the Baidu location SDK's LocationClient. It hands on to the platform
 * LocationManager: while started it listens to the enabled providers the option allows (GPS only
 * with setOpenGps(true), and only in high-accuracy mode; never the passive one), on the main
 * thread. Fixes are handed out in the option's coordinate type: for "gcj02" the WGS-84 fix is
 * shifted with the app's CoordinateConverter, as the Baidu SDK would.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import us.tallerio.location.CoordinateConverter;

public class LocationClient {
    private final Context context;
    private final LocationClientOption option;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    private final LocationListener relay = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation bdLocation = toBDLocation(location);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(bdLocation);
            }
        }
    };

    public LocationClient(Context context, LocationClientOption option) {
        this.context = context;
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = manager();
        for (String provider : manager.getProviders(true)) {
            if (allows(provider)) {
                manager.requestLocationUpdates(provider, option.scanSpan, 0, relay, Looper.getMainLooper());
            }
        }
    }

    public void stop() {
        started = false;
        manager().removeUpdates(relay);
    }

    public boolean isStarted() {
        return started;
    }

    public BDLocation getLastKnownLocation() {
        LocationManager manager = manager();
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest == null ? null : toBDLocation(newest);
    }

    private boolean allows(String provider) {
        if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
            return false;
        }
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            return option.openGps && option.locationMode == LocationClientOption.LocationMode.Hight_Accuracy;
        }
        return true;
    }

    private BDLocation toBDLocation(Location location) {
        double[] lngLat = "gcj02".equals(option.coorType)
                ? CoordinateConverter.toGoogle(location.getLongitude(), location.getLatitude())
                : new double[]{location.getLongitude(), location.getLatitude()};
        return new BDLocation(location, lngLat[1], lngLat[0]);
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
