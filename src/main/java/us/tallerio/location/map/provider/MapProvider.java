package us.tallerio.location.map.provider;

import android.os.Bundle;
import android.view.View;

/**
 * A map SDK behind MapView. Coordinates passed in are WGS-84; each provider converts them to its
 * map's own system. moveTo and updateMarker may only be called once isReady() is true.
 */
public interface MapProvider {
    void moveTo(double lat, double lng);

    void updateMarker(double lat, double lng, int drawableRes);

    View getView();

    String getName();

    void onCreate(Bundle state);

    void onResume();

    void onPause();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    boolean isReady();
}
