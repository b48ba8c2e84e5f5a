/*
 * Runs reverse-geocode requests on the IntentService worker thread. start packs the latitude,
 * longitude, a ResultReceiver and a request type into an Intent. onHandleIntent unpacks them, asks
 * GeocodeProviderFactory for a provider bound to that receiver, and then either geocodes or
 * cancels. Results reach the caller only through the receiver, which the provider uses.
 */
package us.tallerio.location.geo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import util.log.Logger;

import us.tallerio.location.GeocodeProviderFactory;
import us.tallerio.location.geo.provider.GeocodeProvider;

public class GeocodeService extends IntentService {

    /**
     * Values for the "type" extra. onHandleIntent geocodes for REQ_TYPE_WORKING and cancels for
     * REQ_TYPE_STOP; any other value does nothing.
     */
    public static final int REQ_TYPE_WORKING = 0x234;
    public static final int REQ_TYPE_STOP = 0x233;

    public GeocodeService() {
        super("GeocodeService");
    }

    public static void start(Context context, double lat, double lng, ResultReceiver receiver) {
        startRequest(context, lat, lng, receiver, REQ_TYPE_WORKING);
    }

    private static void startRequest(Context context, double lat, double lng, ResultReceiver receiver, int type) {
        // The extra keys "lat", "lon", "receiver" and "type" must match the ones read back in
        // onHandleIntent.
        Intent service = new Intent(context, GeocodeService.class);
        service.putExtra("lat", lat);
        service.putExtra("lon", lng);
        service.putExtra("receiver", receiver);
        service.putExtra("type", type);
        context.startService(service);
    }

    @Override protected void onHandleIntent(Intent intent) {
        if(intent == null) {
            return;
        }

        // Missing coordinates default to Double.MAX_VALUE. A missing type defaults to -1, which
        // matches neither request type, so such an intent is ignored.
        final double lat = intent.getDoubleExtra("lat", Double.MAX_VALUE);
        final double lng = intent.getDoubleExtra("lon", Double.MAX_VALUE);
        final ResultReceiver receiver = intent.getParcelableExtra("receiver");
        final int requestType = intent.getIntExtra("type", -1);

        // A provider is created for each intent. If the factory returns null, the request is
        // dropped and the receiver hears nothing.
        final GeocodeProvider geocodeProvider = GeocodeProviderFactory.create(this, receiver);
        if (geocodeProvider != null) {
            Logger.debug("初始化 GeoCoder => [%s]", geocodeProvider.getClass().getSimpleName());
            if (requestType == REQ_TYPE_WORKING) {
                geocodeProvider.geocode(lat, lng);
            } else if (requestType == REQ_TYPE_STOP) {
                geocodeProvider.cancel();
            }
        }
    }
}
