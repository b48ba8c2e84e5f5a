/*
 * Drives the voice recorder function through simulated tag clicks under Robolectric. Each click
 * goes through the shared function selector store to the singleton VoiceRecordingFunction, which
 * starts recording on one press and stops it on the next. The record helper performs one press
 * pair and checks the ongoing notification, the notification's back stack and the recorder state
 * between the presses. It can also write bytes to the recorder's output path, as the microphone
 * would. The test reads the indexed list after each pair, and the counts it expects rely on the
 * singleton keeping its index across calls.
 */
package us.tallerio.ihere.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import us.tallerio.ihere.ble.device.IHereDevice;
import us.tallerio.ihere.ble.ss.FunctionSelectorStore;
import us.tallerio.ihere.gatts.IHereServices;
import us.tallerio.ihere.pref.Pref;
import us.tallerio.ihere.storage.StorageCenter;
import us.tallerio.ihere.ui.main.MainActivity;
import us.tallerio.ihere.ui.voicerecorder.VoiceRecorderActivity;

/** With "voice recorder" chosen, a tag press starts recording and the next one stops and lists it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordingFunctionTest {

    /**
     * Builds a tag from a fixed address on the default adapter and sends it the click
     * characteristic. Which function reacts depends on the function type saved in Pref, so callers
     * must set it first; the test sets TYPE_VOICE_RECORDER before any press.
     */
    private static void pressTag() {
        IHereDevice tag = new IHereDevice(null, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        FunctionSelectorStore.getInstance().getSelector().selectFunction(tag, IHereServices.CHARACTERISTIC_CLICK);
    }

    /**
     * Two presses, with the ongoing notification between them; the microphone's part is writing
     * the recorder's output file.
     */
    private static String record(boolean microphoneWrites) throws Exception {
        // Both presses act on this one instance, so isRecording reflects the state left by the
        // previous press.
        VoiceRecordingFunction function = VoiceRecordingFunction.getInstance();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        pressTag();
        assertTrue(function.isRecording());
        // Notification id 1 is the one shown while recording. FLAG_NO_CLEAR keeps it from being
        // cleared by the user until recording stops.
        Notification ongoing = shadowOf(notifications).getNotification(1);
        assertTrue((ongoing.flags & Notification.FLAG_NO_CLEAR) != 0);
        // Its tap opens the recorder screen over the main screen.
        Intent[] stack = shadowOf(ongoing.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(VoiceRecorderActivity.class.getName(), stack[1].getComponent().getClassName());
        // The recorder is private and is read by reflection through the field name mRecorder;
        // renaming that field breaks this helper.
        MediaRecorder recorder = ReflectionHelpers.getField(function, "mRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        // The path is taken while recording, because the name is returned after the second press
        // has stopped the recorder.
        File output = new File(shadowOf(recorder).getOutputPath());
        if (microphoneWrites) {
            // Without these bytes no file exists at the output path; record(false) relies on this
            // to check that such a recording is left out of the index.
            Files.write(output.toPath(), new byte[]{1, 2, 3});
        }
        pressTag();
        assertFalse(function.isRecording());
        // Stopping must cancel notification 1, so the lookup returns null.
        assertNull(shadowOf(notifications).getNotification(1));
        // Only the file name is returned; callers rebuild the full path under the records
        // directory.
        return output.getName();
    }

    @Test
    public void pressesRecordIntoTheRecordsDirAndListThemNewestFirst() throws Exception {
        // Selects the voice recorder so that pressTag reaches VoiceRecordingFunction.
        Pref.getInstance().setAppFunctionType(IHereFunctionSelector.TYPE_VOICE_RECORDER);
        File recordsDir = StorageCenter.getExternalDir(StorageCenter.EXTERNAL_VOICE_RECORDS_DIR);
        // A recording left by an older version, which kept no index.
        File old = new File(recordsDir, "1000.m4a");
        // Gives the file content and a modification time of 1000000 ms. This is far earlier than
        // any new recording, so it must sort last when the list is ordered newest first.
        Files.write(old.toPath(), new byte[]{1});
        old.setLastModified(1000000L);
        // Registers a 4000 ms duration for this path, so the index can read a duration without
        // real audio; the value is checked at the second list entry.
        ShadowMediaMetadataRetriever.addMetadata(old.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");

        // The first recording indexes the old one as well.
        String first = record(true);
        // Expected order: the new recording at index 0 and the older file at index 1.
        List<VoiceRecordItem> records = VoiceRecordingFunction.getInstance().getIndexedRecords();
        assertEquals(2, records.size());
        assertEquals(new File(recordsDir, first).getAbsolutePath(), records.get(0).getAbsolutePath());
        assertTrue(new File(records.get(0).getAbsolutePath()).exists());
        assertEquals(old.getAbsolutePath(), records.get(1).getAbsolutePath());
        assertEquals(4000, records.get(1).getDuration());

        // Once indexed, a new recording goes to the head of the index.
        String second = record(true);
        records = VoiceRecordingFunction.getInstance().getIndexedRecords();
        // The count goes from 2 to 3, and the old file is not indexed a second time.
        assertEquals(3, records.size());
        assertEquals(new File(recordsDir, second).getAbsolutePath(), records.get(0).getAbsolutePath());

        // A recording that left no file is not listed.
        record(false);
        // The count stays at 3 after a press pair that wrote no file.
        assertEquals(3, VoiceRecordingFunction.getInstance().getIndexedRecords().size());
    }
}
