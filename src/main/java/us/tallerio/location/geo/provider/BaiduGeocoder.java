/*
 * Reverse-geocodes asynchronously through the Baidu SDK's GeoCoder, using a new GeoCoder for each
 * call. It registers a listener, converts the point with CoordinateConverter.toBaidu, and then
 * starts the search. The listener reports the result and destroys the GeoCoder.
 */
package us.tallerio.location.geo.provider;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import us.tallerio.location.CoordinateConverter;

public class BaiduGeocoder extends GeocodeProvider {

    public BaiduGeocoder(Context context, ResultReceiver receiver) {
        super(context, receiver);
    }

    @Override public void geocode(final double lat, final double lng) {
        final GeoCoder geoCoder = GeoCoder.newInstance();

        // The listener is set before the search starts. Only the reverse callback does any work;
        // the forward-geocode callback is left empty.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Successful only with an address. It uses the caller's unconverted coordinates, not
                // the Baidu ones.
                deliverResult(lat, lng, result.getAddress(), result.getAddress() != null);
                geoCoder.destroy();
            }
        });

        double[] coordinate = CoordinateConverter.toBaidu(lng, lat);
        // toBaidu takes longitude first. Index 1 of the result is used as latitude and index 0 as
        // longitude.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(coordinate[1], coordinate[0])));
    }
}
