/*
 * Wraps whichever map SDK is usable in a FrameLayout, passes the host's lifecycle calls straight
 * to the chosen MapProvider, and defers map commands by reposting them on the view's message queue
 * until the provider reports isReady(). Once onDestroy has run, pending and new commands are
 * dropped.
 */
package us.tallerio.location.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import us.tallerio.location.map.provider.MapProvider;
import us.tallerio.location.map.provider.impl.BaiduMapProvider;
import us.tallerio.location.map.provider.impl.GoogleMapProvider;

/**
 * A map for layouts: it hosts Google's map where Google Play services are installed and Baidu's
 * otherwise. The host forwards its lifecycle. Moves and markers asked for before the map is ready
 * are held back until it is.
 */
public class MapView extends FrameLayout {

    /**
     * Retry interval in milliseconds: a command asked for at 0 ms on a map that becomes ready at
     * 250 ms fails at 0, 100 and 200 and runs at 300.
     */
    private static final long READY_CHECK_DELAY = 100L;

    private MapProvider provider;
    /**
     * Set by onDestroy and checked on every attempt in runWhenReady, so retries still queued stop
     * instead of reaching a destroyed provider.
     */
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The choice is made once per view: Google's map only when Play services report SUCCESS,
        // Baidu's for any other status.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            provider = new GoogleMapProvider(context);
        } else {
            provider = new BaiduMapProvider(context);
        }
        // The provider's view fills the whole layout.
        addView(provider.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onCreate(Bundle state) {
        provider.onCreate(state);
    }

    public void onResume() {
        provider.onResume();
    }

    public void onPause() {
        provider.onPause();
    }

    public void onDestroy() {
        // Set before the provider is destroyed so a retry that fires afterwards returns at once.
        destroyed = true;
        provider.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        provider.onSaveInstanceState(outState);
    }

    public void moveToLocation(final double lat, final double lng) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                provider.moveTo(lat, lng);
            }
        });
    }

    /**
     * Puts the marker at the place and brings the place into view.
     */
    public void showLocationMarker(final double lat, final double lng, final int drawableRes) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                // The marker is placed before the camera moves, so the place comes into view with
                // its marker.
                provider.updateMarker(lat, lng, drawableRes);
                provider.moveTo(lat, lng);
            }
        });
    }

    /**
     * Runs the action now if the provider is ready, otherwise posts a retry of itself after
     * READY_CHECK_DELAY; there is no limit on retries, only the destroyed flag ends them.
     */
    private void runWhenReady(final Runnable action) {
        if (destroyed) {
            return;
        }
        if (provider.isReady()) {
            action.run();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    runWhenReady(action);
                }
            }, READY_CHECK_DELAY);
        }
    }
}
