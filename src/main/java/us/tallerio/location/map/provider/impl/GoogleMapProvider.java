/*
 * Puts a Google MapView behind MapProvider. The GoogleMap object arrives asynchronously: onCreate
 * requests it with getMapAsync, and onMapReady stores it and sets the ready flag. moveTo and
 * updateMarker use googleMap directly and would throw NullPointerException before then, so isReady
 * must be true first. Coordinates pass through CoordinateConverter.toGoogle.
 */
package us.tallerio.location.map.provider.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;

import util.log.Logger;

import us.tallerio.location.CoordinateConverter;
import us.tallerio.location.map.provider.MapProvider;

public class GoogleMapProvider implements OnMapReadyCallback, MapProvider {

    /**
     * A static flag, so MapsInitializer runs once per process, before the first MapView is
     * created.
     */
    private static boolean sdkInitialized;

    private MapView mapView;
    private GoogleMap googleMap;
    private boolean mapReady;

    private com.google.android.gms.maps.model.Marker marker;

    public GoogleMapProvider(Context context) {
        if (!sdkInitialized) {
            MapsInitializer.initialize(context.getApplicationContext());
            sdkInitialized = true;
        }
        this.mapView = new MapView(context);
    }

    @Override
    public View getView() {
        return mapView;
    }

    @Override
    public String getName() {
        return "GoogleMap";
    }

    @Override
    public void moveTo(double lat, double lng) {
        // Animates the camera to the converted point at zoom level 16.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(lat, lng), 16f));
    }

    @Override
    public void updateMarker(double lat, double lng, int drawableRes) {
        final com.google.android.gms.maps.model.LatLng latLng = toLatLng(lat, lng);

        Logger.debug("[%s] Update iHere mark to %f, %f", getName(), latLng.latitude, latLng.longitude);
        // Each provider keeps a single marker. The first call adds it with the drawable; later
        // calls only move it and ignore drawableRes.
        if (marker != null) {
            marker.setPosition(latLng);

        } else {
            marker = googleMap.addMarker(
                    new MarkerOptions().position(latLng).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(drawableRes)));
        }
    }

    private com.google.android.gms.maps.model.LatLng toLatLng(double lat, double lng) {
        // toGoogle takes longitude first, and index 1 of its result is latitude.
        double[] coord = CoordinateConverter.toGoogle(lng, lat);
        return new com.google.android.gms.maps.model.LatLng(coord[1], coord[0]);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        mapReady = true;
    }

    @Override
    public void onCreate(Bundle state) {
        // The view receives its saved state before the map is requested. getMapAsync later calls
        // onMapReady on this provider.
        mapView.onCreate(state);
        mapView.getMapAsync(this);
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
        // Becomes true in onMapReady and is never reset, including after onDestroy.
        return mapReady;
    }
}
