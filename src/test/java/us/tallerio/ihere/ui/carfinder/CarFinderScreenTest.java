/*
 * Checks the car finder screen under Robolectric. The car's positions are written as JSON to the
 * app's files directory and loaded into the CarFinderFunction singleton. The activity then
 * receives a GPS fix plus accelerometer and magnetic readings, and the test reads the arrow's
 * rotation and visibility and the distance texts. Setup adds both sensors and turns GPS on before
 * each test, because openWithCarAt depends on them. Other tests cover the "right here" state under
 * thirty metres, its return after the positions are cleared and restored, the dialog shown when
 * GPS is off, and LengthDisplay's choice of units by locale.
 */
package us.tallerio.ihere.ui.carfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.FileWriter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ShellFixture;
import us.tallerio.ihere.function.CarFinderFunction;
import us.tallerio.util.unit.LengthUnit;
import us.tallerio.util.unit.Quantity;

/** The car finder points the arrow at the saved car and shows how far it is. */
@RunWith(RobolectricTestRunner.class)
public class CarFinderScreenTest {
    /**
     * The phone's fixed position for every fix; each car is placed relative to it.
     */
    private static final double LAT = 40.0;
    private static final double LNG = -75.0;
    private Application app;
    private LocationManager locationManager;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor compass;

    @Before
    public void phoneWithCompassAndGps() {
        app = RuntimeEnvironment.getApplication();
        // Declares both sensor features, and the two sensors below are added to the manager, so
        // the screen finds them and test events reach its listeners.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(compass);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is on by default; gpsOffAsksToOpenTheLocationSettings turns it off again before
        // launching.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Writes the car's recorded positions (a JSON array) to the app's file and reads them in. */
    private void storeCarPositions(String json) throws Exception {
        // The file name must match the one CarFinderFunction reads. loadSavedPositions then
        // re-reads the file, so the singleton picks up each new content, including an empty array.
        try (FileWriter w = new FileWriter(app.getFilesDir() + "/carfinderRecordedPositions")) {
            w.write(json);
        }
        CarFinderFunction.getInstance().loadSavedPositions();
    }

    private static String carAt(double lat, double lng) {
        // One recorded position with provider gps and a fixed time of 1.
        return "[{\"provider\":\"gps\",\"latitude\":" + lat + ",\"longitude\":" + lng + ",\"time\":1}]";
    }

    /** Saves the car, opens the screen, gives the phone's fix at (LAT, LNG), lying flat facing magnetic north. */
    private CarFinderActivity openWithCarAt(double lat, double lng) throws Exception {
        storeCarPositions(carAt(lat, lng));
        // Runs the services started so far before the screen is built.
        ShellFixture.runStartedServices();
        ActivityController<CarFinderActivity> controller = Robolectric.buildActivity(CarFinderActivity.class).setup();
        // The fix is sent after setup, and the main looper is idled so the activity's listener
        // receives it.
        shadowOf(locationManager).simulateLocation(at(LAT, LNG));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).setTimestamp(1).build());
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(compass).setValues(new float[]{0, 20, -40}).setTimestamp(2).build());
        // the arrow's endless animator runs once under Robolectric: coming back to the screen restarts it
        controller.pause().resume();
        // Advances the main looper two seconds so the restarted animation and any posted updates
        // finish before the views are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return controller.get();
    }

    private static String text(CarFinderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void arrowAndMetresTowardTheCarEast() throws Exception {
        // 0.00586 degrees of longitude at latitude 40 is about 0.00586 × 111320 × cos 40° ≈ 500 m
        // due east. That is above thirty metres and below a kilometre, so the arrow shows and the
        // unit stays in metres.
        Location car = at(LAT, -74.99414);
        CarFinderActivity activity = openWithCarAt(car.getLatitude(), car.getLongitude());

        // The arrow is compared against magnetic north, so the true bearing from bearingTo is
        // reduced by the declination for the same position and the current time.
        float declination = new GeomagneticField((float) LAT, (float) LNG, 0, System.currentTimeMillis()).getDeclination();
        // The double modulo puts both angles in [0, 360). For example, -10 % 360 = -10, plus 360
        // is 350, and 350 % 360 = 350, so a negative rotation compares correctly.
        float expected = ((at(LAT, LNG).bearingTo(car) - declination) % 360 + 360) % 360;
        float rotation = (activity.findViewById(R.id.compass_car_finder).getRotation() % 360 + 360) % 360;
        // Allows 1.5 degrees either way between the computed bearing and the arrow.
        assertEquals(expected, rotation, 1.5f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compass_car_finder).getVisibility());
        // No decimals are expected for metres, so about 500 m shows as a whole number.
        assertEquals(String.format("%.0f", at(LAT, LNG).distanceTo(car)), text(activity, R.id.distance_finder));
        assertEquals("m", text(activity, R.id.distance_unit));
    }

    @Test
    public void underThirtyMetresShowsRightHere() throws Exception {
        // 0.0002 degrees of latitude is about 0.0002 × 111000 ≈ 22 m north, which is under thirty,
        // so the text reads right here and the arrow is hidden.
        CarFinderActivity activity = openWithCarAt(LAT + 0.0002, LNG);

        assertEquals(app.getString(R.string.car_finder_right_here_text), text(activity, R.id.distance_finder));
        assertEquals(View.GONE, activity.findViewById(R.id.compass_car_finder).getVisibility());
    }

    /** After the car was missing for a while, the same spot shows right here again. */
    @Test
    public void rightHereComesBackAfterTheCarWasMissing() throws Exception {
        CarFinderActivity activity = openWithCarAt(LAT + 0.0002, LNG);
        // An empty array leaves no car position; after save() the screen shows the no-location
        // text without a new fix.
        storeCarPositions("[]");
        CarFinderFunction.getInstance().save();
        assertEquals(app.getString(R.string.car_finder_no_location_text), text(activity, R.id.distance_finder));

        // Restores the same spot 22 m away as in the opening step.
        storeCarPositions(carAt(LAT + 0.0002, LNG));
        CarFinderFunction.getInstance().save();
        // A fresh magnetic reading with a later timestamp is sent before the text is checked
        // again.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(compass).setValues(new float[]{0, 20, -40}).setTimestamp(3).build());
        assertEquals(app.getString(R.string.car_finder_right_here_text), text(activity, R.id.distance_finder));
    }

    @Test
    public void gpsOffAsksToOpenTheLocationSettings() throws Exception {
        // Disabled before launch, so GPS is already off when the screen opens.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        CarFinderActivity activity = ShellFixture.launch(CarFinderActivity.class);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is clicked; after idling, the next started activity carries the
        // location settings action.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void feetAndMilesOnlyForTheUs() {
        // Copies the app configuration and changes only the locale. createConfigurationContext
        // then yields contexts whose resources follow US or UK settings.
        Configuration us = new Configuration(app.getResources().getConfiguration());
        us.locale = Locale.US;
        Context usContext = app.createConfigurationContext(us);
        Configuration uk = new Configuration(us);
        uk.locale = Locale.UK;
        Context ukContext = app.createConfigurationContext(uk);

        // 500 m / 0.3048 m per foot = 1640.4, shown as "1640" with unit FEET.
        assertEquals(Pair.create("1640", "FEET"), new LengthDisplay(new Quantity(500, LengthUnit.METER)).getDisplay(usContext));
        // 2000 m / 1609.344 m per mile = 1.243, shown with one decimal as "1.2" MILE.
        assertEquals(Pair.create("1.2", "MILE"), new LengthDisplay(new Quantity(2000, LengthUnit.METER)).getDisplay(usContext));
        // In the UK context the same 500 m stays metric and whole: "500" m.
        assertEquals(Pair.create("500", "m"), new LengthDisplay(new Quantity(500, LengthUnit.METER)).getDisplay(ukContext));
        // 1500 m / 1000 = 1.5, shown as "1.5" km.
        assertEquals(Pair.create("1.5", "km"), new LengthDisplay(new Quantity(1500, LengthUnit.METER)).getDisplay(ukContext));
        // Exactly 30 m must not count as right here, so the threshold excludes 30 itself.
        // getDisplay is called before isRightHere is checked.
        LengthDisplay edge = new LengthDisplay(new Quantity(30, LengthUnit.METER));
        edge.getDisplay(ukContext);
        assertFalse(edge.isRightHere());
    }
}
