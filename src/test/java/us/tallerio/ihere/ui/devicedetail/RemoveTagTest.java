/*
 * Opens the main screen and the edit screen for one connected fixture tag, then confirms removal
 * in the dialog. It checks every effect: no saved tags remain, the GATT connection is closed, the
 * device is gone from the service pool, both screens are finishing, and scanning is started.
 */
package us.tallerio.ihere.ui.devicedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ble.BleCommunicationService;
import us.tallerio.ihere.ble.BleTagFixture;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.ui.guide.GuideActivity;
import us.tallerio.ihere.ui.main.MainActivity;
import us.tallerio.ihere.ui.scanning.BleScanningActivity;

/** Removing the last tag forgets it, closes its connection and goes to scanning. */
@RunWith(RobolectricTestRunner.class)
public class RemoveTagTest {

    @Test
    public void removingTheLastTagForgetsAndDisconnectsItAndOpensScanning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the flag synchronously, before MainActivity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(GuideActivity.SHOW_GUIDE, false).commit();
        BleTagFixture tag = BleTagFixture.start(false);
        tag.connect();
        // Makes binding to BleCommunicationService return the fixture service, whose device pool
        // is checked at the end.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleCommunicationService.class), tag.service.onBind(null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditDeviceActivity edit = Robolectric.buildActivity(EditDeviceActivity.class,
                EditDeviceActivity.getStartIntent(app, BleTagFixture.ADDRESS)).setup().get();
        // Drains the started-activity queue, so the next entry read after removal is the one the
        // removal started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }

        edit.findViewById(R.id.device_settings_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DeviceSettings.getInstance().getAll().isEmpty());
        assertTrue(shadowOf(tag.gatt).isClosed());
        assertNull(tag.service.getDevicePool().get(BleTagFixture.ADDRESS));
        assertTrue(edit.isFinishing());
        assertEquals(BleScanningActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The main screen also finishes, since the removed tag was the last one.
        assertTrue(main.isFinishing());
    }
}
