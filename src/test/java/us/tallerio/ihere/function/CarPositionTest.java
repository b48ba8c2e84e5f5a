/*
 * Tests CarFinderFunction's click handling when Google Play services is installed and when it is
 * not. With it, a press shows "locating", takes a fix delivered through the shadow
 * LocationManager, shows "location marked" and saves the fix into
 * files/carfinderRecordedPositions, keeping 50 entries. Without it, the press reports failure and
 * saves nothing.
 */
package us.tallerio.ihere.function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;
import java.util.List;

import us.tallerio.ihere.R;
import us.tallerio.ihere.gatts.IHereServices;
import us.tallerio.location.provider.LocationModule;

/** A tag press with the car finder records the phone's position (Google Play services path). */
@RunWith(RobolectricTestRunner.class)
public class CarPositionTest {
    private static final String GMS = "com.google.android.gms";
    private Application app;

    @Before
    public void playServicesInstalled() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo gms = new PackageInfo();
        gms.packageName = GMS;
        shadowOf(app.getPackageManager()).installPackage(gms);
        // Runs after the install so the module starts with the package present.
        LocationModule.init(app, false);
    }

    private CharSequence notificationText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // EXTRA_TEXT of notification 3; throws if that notification is missing.
        return shadowOf(nm).getNotification(3).extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void pressSavesTheFixAndKeepsTheNewestFiftyAcrossAReload() throws Exception {
        StringBuilder old = new StringBuilder("[");
        // Fifty stored fixes with times 1 to 50, written as the JSON array the app reads back.
        for (int i = 1; i <= 50; i++) {
            old.append(i == 1 ? "" : ",").append("{\"provider\":\"gps\",\"latitude\":1.0,\"longitude\":2.0,\"time\":").append(i).append('}');
        }
        try (FileWriter w = new FileWriter(app.getFilesDir() + "/carfinderRecordedPositions")) {
            w.write(old.append(']').toString());
        }
        CarFinderFunction.getInstance().loadSavedPositions();

        CarFinderFunction.getInstance().serve(IHereServices.CHARACTERISTIC_CLICK);
        assertEquals(app.getString(R.string.locating), notificationText().toString());
        // Runs the location request before the fix is simulated so a listener is registered to
        // receive it.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7128);
        fix.setLongitude(-74.006);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.location_marked), notificationText().toString());
        // Reloading from the file proves the new list was written, not just held in memory.
        CarFinderFunction.getInstance().loadSavedPositions();
        List<Location> saved = CarFinderFunction.getInstance().getAllPositions();
        // 50 old plus 1 new gives 51, cut to 50: the new fix is first and the time-1 entry is
        // dropped, so the last kept has time 2.
        assertEquals(50, saved.size());
        assertEquals(40.7128, saved.get(0).getLatitude(), 1e-9);
        assertEquals(-74.006, saved.get(0).getLongitude(), 1e-9);
        assertEquals(fix.getTime(), saved.get(0).getTime());
        assertEquals(2, saved.get(49).getTime());
    }

    @Test
    public void pressWithoutPlayServicesReportsLocationFailed() {
        // Removed after the @Before's init, so only checks made from here on see it missing.
        shadowOf(app.getPackageManager()).deletePackage(GMS);

        CarFinderFunction.getInstance().serve(IHereServices.CHARACTERISTIC_CLICK);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.location_failed), notificationText().toString());
        // The press saved no position.
        assertEquals(0, CarFinderFunction.getInstance().getAllPositions().size());
    }
}
