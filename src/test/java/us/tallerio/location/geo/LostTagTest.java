/*
 * Tests the lost-tag flow end to end. BLE state events and simulated GPS fixes should leave a
 * location record for a tag. GeocodeService should turn that place into an address for the Find
 * tab's lost page. The FixedGeocoder shadow replaces the platform Geocoder with a fixed answer or
 * a forced failure. A local HTTP server stands in for the web geocoding API when the platform one
 * fails. The tests run the service by hand with the intent the app started and read results back
 * through views, the LocationRecorder and a ResultReceiver.
 */
package us.tallerio.location.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ShellFixture;
import us.tallerio.ihere.ble.event.BleStateEvent;
import us.tallerio.ihere.locationrecord.LocationRecordItem;
import us.tallerio.ihere.locationrecord.LocationRecorder;
import us.tallerio.ihere.ui.find.FindFragment;
import us.tallerio.ihere.ui.main.MainActivity;
import us.tallerio.location.net.HttpFetcher;

/** A tag that disconnects leaves where and when it was lost, shown on the Find tab's lost page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LostTagTest.FixedGeocoder.class)
public class LostTagTest {
    /**
     * The tag's address is the key for its BLE events and its location record.
     */
    private static final String TAG = "AA:BB:CC:DD:EE:01";

    /** The platform geocoder: answers with {@link #addresses}, or fails with {@link #error}. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static, so the shadow Robolectric makes for any Geocoder sees what the test set. By
         * default it is an empty list.
         */
        static List<Address> addresses = Collections.emptyList();
        static String error;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
            // A set error wins over any addresses.
            if (error != null) {
                throw new IOException(error);
            }
            return addresses;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /**
     * Each fix is stamped with the current time, sent through the shadow LocationManager, and
     * delivered by idling the main looper.
     */
    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GeocodeService service() {
        // Only create() is run. The tests call onHandleIntent themselves on the test thread.
        return Robolectric.buildService(GeocodeService.class).create().get();
    }

    @Test
    public void disconnectRecordsThePlaceAndTheLostPageShowsIt() throws Exception {
        // GPS is enabled before anything starts listening, because the location client picks the
        // enabled providers when it starts.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShellFixture.adapter(true);
        ShellFixture.guideDone();
        ShellFixture.saveTags(TAG, "Keys");
        MainActivity main = ShellFixture.launch(MainActivity.class);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main St");
        address.setAddressLine(1, "Springfield");
        FixedGeocoder.addresses = Collections.singletonList(address);

        // only a change from connected to disconnected counts
        EventBus.getDefault().post(new BleStateEvent(TAG, false));
        fix(1.0, 2.0);
        // A disconnect without an earlier connect must leave no record, even after a fix arrives.
        assertNull(LocationRecorder.getInstance().getLocationRecord(TAG));

        EventBus.getDefault().post(new BleStateEvent(TAG, true));
        EventBus.getDefault().post(new BleStateEvent(TAG, false));
        fix(40.7128, -74.006);
        // The recorder is reloaded before reading, so the record must survive that reload.
        LocationRecorder.getInstance().load();
        LocationRecordItem record = LocationRecorder.getInstance().getLocationRecord(TAG);
        assertEquals(40.7128, record.lat, 1e-9);
        assertEquals(-74.006, record.lng, 1e-9);

        Intent geocode;
        // Other started services are skipped until the GeocodeService intent is found.
        do {
            geocode = shadowOf(app).getNextStartedService();
        } while (!GeocodeService.class.getName().equals(geocode.getComponent().getClassName()));
        service().onHandleIntent(geocode);
        shadowOf(Looper.getMainLooper()).idle();

        // The geocoder's two address lines are joined with one space.
        assertEquals("1 Main St Springfield", ((TextView) main.findViewById(R.id.lost_address)).getText().toString());
        assertFalse(((TextView) main.findViewById(R.id.lost_time)).getText().toString().isEmpty());
        // The stub MapView is the first child of the map_view container. Its map status is where
        // the lost page last pointed the map. New York lies outside China, so the target equals
        // the raw fix.
        MapStatus map = ((com.baidu.mapapi.map.MapView) ((ViewGroup) main.findViewById(R.id.map_view)).getChildAt(0))
                .getMap().getMapStatus();
        assertEquals(40.7128, map.target.latitude, 1e-9);
        assertEquals(-74.006, map.target.longitude, 1e-9);

        // A late "no address" answer after the Find page left its screen is dropped.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FindFragment) {
                // commitNow removes the fragment at once, so it is already gone when the late
                // answer arrives.
                main.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
        }
        ((ResultReceiver) geocode.getParcelableExtra("receiver")).send(1, null);
        // No assertion follows. The test passes if delivering result code 1 with null data throws
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each tag's own change to disconnected counts, whatever the other tags did before. */
    @Test
    public void eachTagsDisconnectIsRecorded() throws Exception {
        // The second tag differs from TAG only in the last byte.
        String other = "AA:BB:CC:DD:EE:02";
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShellFixture.saveTags(TAG, "Keys", other, "Bag");

        EventBus.getDefault().post(new BleStateEvent(TAG, true));
        EventBus.getDefault().post(new BleStateEvent(other, true));
        EventBus.getDefault().post(new BleStateEvent(TAG, false));
        fix(1.0, 2.0);
        // The second tag's disconnect comes after TAG's was already handled, and must still be
        // recorded, with the later fix.
        EventBus.getDefault().post(new BleStateEvent(other, false));
        fix(3.0, 4.0);

        // TAG keeps 1.0, so the second tag's fix at 3.0 did not overwrite it.
        assertEquals(1.0, LocationRecorder.getInstance().getLocationRecord(TAG).lat, 1e-9);
        assertEquals(3.0, LocationRecorder.getInstance().getLocationRecord(other).lat, 1e-9);
    }

    @Test
    public void withoutThePlatformGeocoderTheWebApiOnThisMachineAnswers() throws Exception {
        final String[] query = new String[1];
        // Port 0 lets the system pick a free port, which is read back when the host property is
        // set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/maps/api/geocode/json", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            // One locality component and a formatted address, "2 Elm St, Shelbyville". The service
            // is expected to give "2 Elm St Shelbyville", without the comma.
            byte[] body = ("{\"status\":\"OK\",\"results\":[{\"address_components\":[{\"long_name\":\"Shelbyville\","
                    + "\"short_name\":\"Shelbyville\",\"types\":[\"locality\"]}],\"formatted_address\":\"2 Elm St, Shelbyville\"}]}")
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Points HttpFetcher at the local server before the service runs.
        System.setProperty(HttpFetcher.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // Makes the platform geocoder throw, so the service has to use the web API.
        FixedGeocoder.error = "no geocoder backend";
        final Bundle[] result = new Bundle[1];
        final int[] code = new int[1];
        Intent intent = new Intent(app, GeocodeService.class)
                .putExtra("lat", 40.7128).putExtra("lon", -74.006).putExtra("type", GeocodeService.REQ_TYPE_WORKING)
                .putExtra("receiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        code[0] = resultCode;
                        result[0] = resultData;
                    }
                });
        try {
            service().onHandleIntent(intent);
        } finally {
            // Stopped in finally, so the port is freed even when the service throws.
            server.stop(0);
        }

        // Coordinates are sent with six decimals, so 40.7128 becomes 40.712800 and -74.006 becomes
        // -74.006000. The language comes from the default locale.
        assertEquals("latlng=40.712800,-74.006000&sensor=true&language=" + Locale.getDefault().getLanguage(), query[0]);
        // Code 0 marks a found address, unlike the 1 sent in the first test for no address.
        assertEquals(0, code[0]);
        assertEquals("2 Elm St Shelbyville", result[0].getString("result"));
    }
}
