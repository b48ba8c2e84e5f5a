/*
 * Stand-in for the Baidu map SDK's SDKInitializer. It keeps the context the stand-in GeoCoder
 * hands to the platform Geocoder.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /**
     * For the stand-in GeoCoder; null before initialize().
     */
    public static Context getContext() {
        return context;
    }
}
