/*
 * Runs firmware updates against OtaTagFixture: a full update and one whose first version read is
 * busy. Each run checks the final transfer state and the success toast, and the full update also
 * checks the written image, progress, log order and the saved tag's flag. A third test posts
 * firmware reads to a fresh EditDeviceActivity through EventBus and checks when it starts
 * OtauActivity. The helper raw reads a raw resource into bytes for the expected image.
 */
package us.tallerio.ihere.ui.otau;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import de.greenrobot.event.EventBus;
import us.tallerio.ihere.R;
import us.tallerio.ihere.ShellFixture;
import us.tallerio.ihere.ble.event.BleValueReadEvent;
import us.tallerio.ihere.device.BleDeviceSettingItem;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.gatts.IHereServices;
import us.tallerio.ihere.ota.protocol.OTAProfile;
import us.tallerio.ihere.ui.devicedetail.EditDeviceActivity;
import us.tallerio.util.IoUtil;

/** The firmware update of one tag, from the support check to the transfer finish. */
@RunWith(RobolectricTestRunner.class)
public class OtaUpdateTest {

    @Test
    public void theImageWithTheTagsKeysIsWrittenInOrderAndTheScreenClosesWhenTheTagIsBack() throws Exception {
        // OTA version 6 with no busy reads: the tag goes through the whole update.
        OtaTagFixture tag = OtaTagFixture.start(6);
        tag.runUntilClosed();

        // The tag's CS keys and the app's user keys go where res/raw/cskey_db puts them.
        byte[] expected = raw(R.raw.ota_image);
        // The offsets are running sums of the CS_KEYS lengths 6, 2, 16 and 16, so the keys lie end
        // to end at 0, 6, 8 and 24, and the user key follows at 24 + 16 = 40.
        int[] offsets = {0, 6, 8, 24};
        for (int i = 0; i < offsets.length; i++) {
            System.arraycopy(OtaTagFixture.CS_KEYS[i], 0, expected, offsets[i], OtaTagFixture.CS_KEYS[i].length);
        }
        // Only the first 16 bytes of the userkey resource are copied in.
        System.arraycopy(raw(R.raw.userkey), 0, expected, 40, 16);
        // The image must match the shipped ota_image with the keys patched in, byte for byte, in
        // the order the writes arrived.
        assertArrayEquals(expected, tag.image.toByteArray());
        assertArrayEquals(OTAProfile.VALUE_TRANSFER_STATE_FINISH, tag.lastTransferState);

        assertTrue(tag.otau.isFinishing());
        assertEquals(100, tag.otau.progressBar.getProgress());
        String log = tag.otau.debugLog.getText().toString();
        // The log is passed as the failure message, so a wrong order prints the whole log; the
        // first TRANSFERRING entry must follow TRANS_READY and the last one must precede
        // TRANS_FINISH.
        assertTrue(log, log.indexOf("STATE_DISCOVERED_BL") < log.indexOf("STATE_IMAGE_CREATED")
                && log.indexOf("STATE_TRANS_READY") < log.indexOf("STATE_TRANSFERRING")
                && log.lastIndexOf("STATE_TRANSFERRING") < log.indexOf("STATE_TRANS_FINISH"));
        assertFalse(log.contains("STATE_ERROR"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_ota_success),
                ShadowToast.getTextOfLatestToast());
        // After a finished update the saved tag no longer asks for one.
        assertFalse(DeviceSettings.getInstance().getItem(OtaTagFixture.ADDRESS).isNeedOTA());
    }

    /** A busy answer to the version read is asked again, and the update goes on with the answer to that. */
    @Test
    public void aBusyVersionReadIsAskedAgain() throws Exception {
        // One busy read: the fixture answers the first OTA version read with status 137 and an
        // empty value, and the next read with the real value.
        OtaTagFixture tag = OtaTagFixture.start(6, 1);
        tag.runUntilClosed();

        // Reaching the finish state shows the run went on with the answer to the repeated read.
        assertArrayEquals(OTAProfile.VALUE_TRANSFER_STATE_FINISH, tag.lastTransferState);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_ota_success),
                ShadowToast.getTextOfLatestToast());
    }

    /** The edit screen offers the update once it reads a firmware older than the shipped image. */
    @Test
    public void editScreenStartsTheUpdateOnlyForOlderFirmwareOfATagThatSupportsIt() throws Exception {
        String address = "AA:BB:CC:DD:EE:08";
        ShellFixture.saveTags(address, "Bag");
        // For FWV1.0.3 the edit screen starts the update screen, passing the tag's address as
        // ARG_ADDRESS.
        Intent update = firmwareRead(address, "FWV1.0.3");
        assertEquals(OtauActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(address, update.getStringExtra("ARG_ADDRESS"));

        // No update screen is started for FWV01.02.03.
        assertNull(firmwareRead(address, "FWV01.02.03"));

        BleDeviceSettingItem item = DeviceSettings.getInstance().getItem(address);
        // Once support is turned off in the saved settings, the same FWV1.0.3 read no longer
        // starts the update.
        item.setSupportOTA(false);
        DeviceSettings.getInstance().modifyItem(item);
        assertNull(firmwareRead(address, "FWV1.0.3"));
    }

    private static Intent firmwareRead(String address, String firmware) {
        Application app = RuntimeEnvironment.getApplication();
        // A new edit screen on each call, so the returned intent can only come from this read.
        EditDeviceActivity edit = Robolectric.buildActivity(EditDeviceActivity.class,
                EditDeviceActivity.getStartIntent(app, address)).setup().get();
        EventBus.getDefault().post(new BleValueReadEvent(address,
                IHereServices.CHARACTERISTIC_FIRMWARE, firmware.getBytes()));
        // Idling lets the event's handling on the main looper run; getNextStartedActivity then
        // gives null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(edit).getNextStartedActivity();
    }

    private static byte[] raw(int id) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream is closed by try-with-resources once IoUtil.copy has moved all its bytes.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
            IoUtil.copy(in, out);
        }
        return out.toByteArray();
    }
}
