/*
 * Exercises the device edit screen against a simulated tag from BleTagFixture. The first test
 * binds the BLE service to the fixture's service and waits until the battery value shows. It then
 * edits name, avatar and separation alarm, leaves with back, waits for the tag's link loss
 * characteristic and reloads DeviceSettings to check what was stored. Next it reopens the screen
 * and picks a gallery photo whose bytes must become the avatar file. The second test rebuilds the
 * screen between starting the picker and receiving its result. Every check of stored settings
 * comes after onBackPressed.
 */
package us.tallerio.ihere.ui.devicedetail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ShellFixture;
import us.tallerio.ihere.ble.BleCommunicationService;
import us.tallerio.ihere.ble.BleTagFixture;
import us.tallerio.ihere.device.BleDeviceSettingItem;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.protocol.LinkLossProtocol;

/** The edit screen shows the tag's battery, and keeps name, avatar and separation alarm. */
@RunWith(RobolectricTestRunner.class)
public class EditTagTest {

    @Test
    public void editsAreKeptAfterReloadAndTheTagIsTold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final BleTagFixture tag = BleTagFixture.start(false);
        // 87 is the battery value the wait below looks for in the battery text.
        tag.battery.setValue(new byte[]{87});
        tag.firmware.setValue("FWV01.02.03".getBytes());
        tag.connect();
        // Makes bindService hand back the fixture service's binder, so
        // BleCommunicationService.bind reaches the tag's service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleCommunicationService.class), tag.service.onBind(null));
        BleCommunicationService.bind(app);
        shadowOf(Looper.getMainLooper()).idle();

        final EditDeviceActivity edit = Robolectric.buildActivity(EditDeviceActivity.class,
                EditDeviceActivity.getStartIntent(app, BleTagFixture.ADDRESS)).setup().get();
        // The battery value reaches the screen through the bound service, so the text is polled
        // instead of read at once.
        BleTagFixture.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) edit.findViewById(R.id.device_settings_battery)).getText().toString().contains("87");
            }
        });
        // The starting name, Keys, is not set in this test.
        assertEquals("Keys", ((EditText) edit.findViewById(R.id.device_settings_nameEdit)).getText().toString());

        ((EditText) edit.findViewById(R.id.device_settings_nameEdit)).setText("Bag");
        edit.findViewById(R.id.device_settings_avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is a framework DialogFragment, so it is found through getFragmentManager,
        // not the support fragment manager.
        DialogFragment chooser = (DialogFragment) edit.getFragmentManager().findFragmentByTag("abc");
        chooser.getDialog().findViewById(R.id.default_avatar_key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One click on the row must leave the switch checked.
        edit.findViewById(R.id.device_settings_separationAlarm).performClick();
        assertTrue(((Switch) edit.findViewById(R.id.device_settings_separationAlarm_switch)).isChecked());
        edit.onBackPressed();

        // Turning the separation alarm on must write HIGH_LEVEL_ALERT to the tag's link loss
        // characteristic; the test waits for that write.
        BleTagFixture.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Arrays.equals(LinkLossProtocol.HIGH_LEVEL_ALERT, tag.linkLoss.getValue());
            }
        });
        // load re-reads stored settings, so the assertions check what was persisted.
        DeviceSettings.getInstance().load(app);
        BleDeviceSettingItem item = DeviceSettings.getInstance().getItem(BleTagFixture.ADDRESS);
        assertEquals("Bag", item.getName());
        assertTrue(item.isSeparationAlarmOn());
        assertTrue(item.isUseDefaultAvatar());
        // The bundled avatar is expected as an android.resource URI built from the package name
        // and the drawable id.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.drawable.avatar_key_100),
                item.getImageFile(app));

        // A photo from the gallery replaces the bundled avatar.
        EditDeviceActivity again = Robolectric.buildActivity(EditDeviceActivity.class,
                EditDeviceActivity.getStartIntent(app, BleTagFixture.ADDRESS)).setup().get();
        // chooseFromPhoto starts an activity for result. Its intent is captured so the result can
        // be delivered as an answer to it.
        again.chooseFromPhoto();
        Intent pick = shadowOf(again).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/1");
        byte[] pixels = {1, 2, 3, 4};
        // The resolver returns these bytes for the photo URI, so the saved avatar file must hold
        // exactly the same bytes.
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(pixels));
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        again.onBackPressed();

        DeviceSettings.getInstance().load(app);
        item = DeviceSettings.getInstance().getItem(BleTagFixture.ADDRESS);
        assertFalse(item.isUseDefaultAvatar());
        assertArrayEquals(pixels, Files.readAllBytes(new File(item.getImageFile(app).getPath()).toPath()));
    }

    /** The screen may be rebuilt while the gallery is open; the picked photo still becomes the avatar. */
    @Test
    public void aPhotoPickedWhileTheScreenWasRebuiltIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShellFixture.saveTags(BleTagFixture.ADDRESS, "Keys");
        ActivityController<EditDeviceActivity> edit = Robolectric.buildActivity(EditDeviceActivity.class,
                EditDeviceActivity.getStartIntent(app, BleTagFixture.ADDRESS)).setup();
        edit.get().chooseFromPhoto();
        Intent pick = shadowOf(edit.get()).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/2");
        byte[] pixels = {5, 6, 7};
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(pixels));

        // recreate replaces the activity; edit.get() now returns the new instance, and the result
        // is delivered there.
        edit.recreate();
        shadowOf(edit.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        edit.get().onBackPressed();

        DeviceSettings.getInstance().load(app);
        BleDeviceSettingItem item = DeviceSettings.getInstance().getItem(BleTagFixture.ADDRESS);
        assertArrayEquals(pixels, Files.readAllBytes(new File(item.getImageFile(app).getPath()).toPath()));
    }
}
