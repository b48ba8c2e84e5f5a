/*
 * Stand-in for the Baidu location SDK's BDLocation: a fix of the stand-in LocationClient, made
 * from a platform Location. No address, description or places are looked up.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final Location fix;
    private final double latitude;
    private final double longitude;

    BDLocation(Location fix, double latitude, double longitude) {
        this.fix = fix;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime()));
    }

    public int getLocType() {
        // Only 61 or 161 is ever returned, unlike the Baidu SDK, which reports failures with codes
        // such as 62, 63 and 167.
        return LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return fix.getAltitude();
    }

    public float getRadius() {
        return fix.getAccuracy();
    }

    public float getSpeed() {
        return fix.getSpeed();
    }

    public float getDirection() {
        return fix.getBearing();
    }

    public int getSatelliteNumber() {
        // Always 0, unlike the Baidu SDK, which gives the satellite count of a GPS fix.
        return 0;
    }

    public String getAddrStr() {
        return null;
    }

    public int getOperators() {
        return 0;
    }

    public String getLocationDescribe() {
        return null;
    }

    public List<Poi> getPoiList() {
        return null;
    }

    /**
     * The platform provider the fix came from ("gps", "network", ...).
     */
    public String getNetworkLocationType() {
        return fix.getProvider();
    }
}
