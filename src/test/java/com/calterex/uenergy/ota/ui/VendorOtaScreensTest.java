/*
 * Robolectric tests of two vendor screens: the image file chooser, launched on a cache folder of
 * sized files with an .img filter, and the app info fragment hosted in a bare activity. Each
 * drains the main looper before reading views, then checks rows and results through the list
 * views' adapters.
 */
package com.calterex.uenergy.ota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calterex.uenergy.ota.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

/** The vendor screens open with their layouts through the checked-in R's ids. */
@RunWith(RobolectricTestRunner.class)
public class VendorOtaScreensTest {

    @Test
    public void imageChooserListsMatchingFilesAndReturnsALargeEnoughOne() throws Exception {
        // Fixture: two .img files on either side of the size the chooser accepts, and a 2048-byte
        // .txt file the filter must leave out.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
        dir.mkdirs();
        // setLength creates each file at the given byte size without writing any content.
        new RandomAccessFile(new File(dir, "tag.img"), "rw").setLength(2048);
        new RandomAccessFile(new File(dir, "tiny.img"), "rw").setLength(10);
        new RandomAccessFile(new File(dir, "notes.txt"), "rw").setLength(2048);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseImageFileDialog.class)
                .putExtra(ChooseImageFileDialog.CURRENT_PATH, dir.getPath())
                .putExtra(ChooseImageFileDialog.FILTER, ".img");
        ChooseImageFileDialog chooser = Robolectric.buildActivity(ChooseImageFileDialog.class, intent).setup().get();
        // Runs queued main-thread work so the file list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = chooser.findViewById(R.id.file_list);
        assertEquals(4, list.getAdapter().getCount()); // root, parent, tag.img, tiny.img
        // Row 3 is tiny.img; at 10 bytes it must leave the select button disabled.
        shadowOf(list).performItemClick(3);
        assertFalse(chooser.findViewById(R.id.select_button).isEnabled());
        // Row 2 is tag.img at 2048 bytes, which enables select, so the click below finishes the
        // dialog with that path.
        shadowOf(list).performItemClick(2);
        chooser.findViewById(R.id.select_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(new File(dir, "tag.img").getPath(),
                shadowOf(chooser).getResultIntent().getStringExtra(ChooseImageFileDialog.RETURN_PATH_RESULT));
    }

    @Test
    public void appInfoShowsVersionAndBuild() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist right after this line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new AppInfoFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = host.findViewById(R.id.app_info_listview);
        // Two rows, the second of which is the build entry read below.
        assertEquals(2, list.getAdapter().getCount());
        TextView build = list.getAdapter().getView(1, null, list).findViewById(R.id.app_info_item_value);
        assertEquals(host.getString(R.string.app_build_version), build.getText().toString());
        // Guards against an empty build string resource, which would let the equality above pass
        // with no text shown.
        assertTrue(build.getText().length() > 0);
    }
}
