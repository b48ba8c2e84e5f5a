/*
 * Stand-in for the Baidu search SDK's GeoCoder. A reverse lookup hands on to the platform Geocoder
 * (with the context given to SDKInitializer), on the calling thread, and reports the address lines
 * joined by spaces, or a null address when none is found.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        String address = null;
        Context context = SDKInitializer.getContext();
        if (context != null) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(option.location.latitude, option.location.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    Address found = addresses.get(0);
                    for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
                        builder.append(i == 0 ? "" : " ").append(found.getAddressLine(i));
                    }
                    address = builder.toString();
                }
            } catch (IOException e) {
                address = null;
            }
        }
        if (listener != null) {
            listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
