/*
 * Puts a Baidu MapView behind MapProvider. The constructor initializes the SDK once per process,
 * and the host forwards its lifecycle calls to the view. moveTo and updateMarker convert caller
 * coordinates with CoordinateConverter.toBaidu before use. baiduMap is available from
 * construction, so isReady only reports whether onCreate has run.
 */
package us.tallerio.location.map.provider.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;

import util.log.Logger;

import us.tallerio.location.CoordinateConverter;
import us.tallerio.location.map.provider.MapProvider;

public class BaiduMapProvider implements MapProvider {

    /**
     * A static flag, shared by all instances, so SDKInitializer runs only for the first provider
     * built in the process. The initialization happens before the MapView below is created.
     */
    private static boolean sdkInitialized;

    private MapView mapView;
    private Context context;
    private BaiduMap baiduMap;
    private boolean created;
    private Marker marker;

    public BaiduMapProvider(Context context) {
        if (!sdkInitialized) {
            SDKInitializer.initialize(context.getApplicationContext());
            sdkInitialized = true;
        }
        this.context = context;
        this.mapView = new MapView(context);
        this.baiduMap = mapView.getMap();
    }

    @Override
    public void moveTo(double lat, double lng) {
        // Animates to the converted point at zoom level 16.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(toLatLng(lat, lng), 16f));
    }

    @Override
    public void updateMarker(double lat, double lng, int drawableRes) {
        final com.baidu.mapapi.model.LatLng latLng = toLatLng(lat, lng);

        Logger.debug("[%s] Update iHere mark to %f, %f", getName(), latLng.latitude, latLng.longitude);
        // Each provider keeps a single marker. The first call adds it with the given drawable;
        // later calls only move it, so a different drawableRes passed later has no effect.
        if (marker != null) {
            marker.setPosition(latLng);

        } else {
            final OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(drawableRes));
            // addOverlay returns a general overlay, which is cast to Marker because the options
            // passed are MarkerOptions.
            marker = (Marker) baiduMap.addOverlay(overlayOptions);
        }
    }

    private com.baidu.mapapi.model.LatLng toLatLng(double lat, double lng) {
        double[] coords = CoordinateConverter.toBaidu(lng, lat);
        // toBaidu takes longitude first, and index 1 of its result is latitude.
        return new com.baidu.mapapi.model.LatLng(coords[1], coords[0]);
    }

    @Override
    public View getView() {
        return mapView;
    }

    @Override
    public String getName() {
        return "BaiduMap";
    }

    @Override
    public void onCreate(Bundle state) {
        // The Baidu view takes the context along with the saved state. Zoom controls are hidden
        // and the normal map type is set on every create.
        mapView.onCreate(context, state);
        mapView.showZoomControls(false);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // created is set only here and is never cleared in onDestroy, so isReady stays true after
        // destruction.
        created = true;
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean isReady() {
        return created;
    }
}
