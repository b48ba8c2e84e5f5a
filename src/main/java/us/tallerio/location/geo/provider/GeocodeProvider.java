/*
 * Base class for geocoding back ends. It holds the context and the ResultReceiver passed in at
 * construction. deliverResult packs a result into a Bundle under "lat", "lon" and "result" and
 * sends it with result code 0 for success or 1 for failure.
 */
package us.tallerio.location.geo.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import util.log.Logger;

public abstract class GeocodeProvider {

    protected Context context;
    protected ResultReceiver receiver;

    public GeocodeProvider(Context context, ResultReceiver receiver) {
        this.context = context;
        this.receiver = receiver;
    }

    public abstract void geocode(double lat, double lng);

    /**
     * The default does nothing, and neither subclass shown overrides it, so a stop request has no
     * effect with them.
     */
    public void cancel() {
        // do nothing
    }

    protected void deliverResult(double lat, double lng, String address, boolean successful) {
        // With a null receiver the result is dropped without any logging.
        if (receiver != null) {
            Bundle data = new Bundle();
            data.putDouble("lat", lat);
            data.putDouble("lon", lng);
            data.putString("result", address);
            receiver.send(successful ? 0 : 1, data);
            Logger.debug("GeoCoder result: %f, %f => %s", lat, lng, address);
        }
    }
}
