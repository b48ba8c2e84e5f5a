/*
 * Tests the voice recorder screen by putting real files in the recordings folder and driving the
 * list rows and the recording switch. Each file's playback length comes from ShadowMediaPlayer
 * media info registered for its path. Playing is judged by which drawable a row's play icon was
 * made from. Deletion is checked on the adapter, on the disk and in VoiceRecordingFunction's
 * record index. The timer test toggles recording through the same service call twice and polls the
 * time label in real time in between.
 */
package us.tallerio.ihere.ui.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import us.tallerio.ihere.R;
import us.tallerio.ihere.function.VoiceRecordingFunction;
import us.tallerio.ihere.gatts.IHereServices;
import us.tallerio.ihere.storage.StorageCenter;

/** The voice recorder screen lists the recordings, plays one on a tap and deletes the chosen ones. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderScreenTest {

    /**
     * The file holds one byte. Its 5000 ms length and zero preparation delay come from the
     * MediaInfo registered for its absolute path.
     */
    private static File recording(String name, long time) throws IOException {
        File file = new File(StorageCenter.getExternalDir(StorageCenter.EXTERNAL_VOICE_RECORDS_DIR), name);
        Files.write(file.toPath(), new byte[]{1});
        // The modification time sets the order. 1000000 ms is older than 2000000 ms, so the file
        // named 2000.m4a should be row 0.
        file.setLastModified(time);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return file;
    }

    /** ButterKnife's click listeners take one click per frame: the frame passes after each tap. */
    private static void tap(View row) {
        row.findViewById(R.id.container_item_voice_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int playIcon(View row) {
        ImageView play = row.findViewById(R.id.play_item_voice_record);
        // Callers compare this to R.drawable.play and R.drawable.stop to tell whether the row is
        // playing.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsNewestFirstPlaysOnTapDeletesTheLongPressedOne() throws Exception {
        File older = recording("1000.m4a", 1000000L);
        File newer = recording("2000.m4a", 2000000L);

        VoiceRecorderActivity activity = Robolectric.buildActivity(VoiceRecorderActivity.class,
                VoiceRecorderActivity.getStartIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        // Runs main-thread work queued during setup before the rows are counted and read by
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.record_list_voice_recorder);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = list.getChildAt(0);
        View oldest = list.getChildAt(1);

        // The older file went away after listing: its tap fails, and must not stop later taps from playing.
        assertTrue(older.delete());
        // Registered after the file is deleted, so preparing that path throws. The row must stay
        // on its play icon.
        ShadowMediaPlayer.addException(DataSource.toDataSource(older.getAbsolutePath()), new IOException("gone"));
        tap(oldest);
        assertEquals(R.drawable.play, playIcon(oldest));
        tap(newest);
        assertEquals(R.drawable.stop, playIcon(newest));
        // A second tap on the playing row stops it and brings back the play icon.
        tap(newest);
        assertEquals(R.drawable.play, playIcon(newest));

        assertTrue(oldest.findViewById(R.id.container_item_voice_record).performLongClick());
        // The action mode started by the long press is read from the activity's private field
        // deleteActionMode, so renaming that field breaks this test.
        ActionMode mode = ReflectionHelpers.getField(activity, "deleteActionMode");
        assertTrue(mode.getMenu().performIdentifierAction(R.id.menu_item_delete_voice_record, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(older.exists());
        assertTrue(newer.exists());
        // Deletion must also update VoiceRecordingFunction's index, which must then hold only the
        // newer file.
        assertEquals(1, VoiceRecordingFunction.getInstance().getIndexedRecords().size());
        assertEquals(newer.getAbsolutePath(), VoiceRecordingFunction.getInstance().getIndexedRecords().get(0).getAbsolutePath());
    }

    /** The screen's resume stops its timer; a recording started after it still counts. */
    @Test
    public void theTimerCountsWhileRecording() throws Exception {
        VoiceRecorderActivity activity = Robolectric.buildActivity(VoiceRecorderActivity.class,
                VoiceRecorderActivity.getStartIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        TextView time = activity.findViewById(R.id.voice_recorder_recordtime);

        // The first click serve starts recording after the screen has resumed. The second one
        // below stops it.
        VoiceRecordingFunction.getInstance().serve(IHereServices.CHARACTERISTIC_CLICK);
        long end = System.currentTimeMillis() + 3000;
        // Sleeps real time in 50 ms steps and idles the main looper, so queued updates reach the
        // label. After 3000 ms it gives up, and the assertion then reports the last text.
        while (!"00:00:01".contentEquals(time.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        VoiceRecordingFunction.getInstance().serve(IHereServices.CHARACTERISTIC_CLICK);

        assertEquals("00:00:01", time.getText().toString());
    }
}
