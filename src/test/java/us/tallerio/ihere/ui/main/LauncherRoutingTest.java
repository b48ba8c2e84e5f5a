/*
 * Checks where MainActivity sends the user at launch, each test setting the guide flag and the
 * saved tags through ShellFixture first. If the guide was never done, it finishes into the guide;
 * if the guide is done but no tag is saved, it finishes into scanning. A saved tag keeps the main
 * screen, with two tabs, the drawer list and the version. The last test reads the build time from
 * the built package and checks that the seventh quick tap on the version hint shows that time as a
 * toast.
 */
package us.tallerio.ihere.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ShellFixture;
import us.tallerio.ihere.ui.guide.GuideActivity;
import us.tallerio.ihere.ui.scanning.BleScanningActivity;
import us.tallerio.ihere.widget.resideMenu.DragLayout;

/** The launcher goes to the guide, to scanning, or shows the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherRoutingTest {

    @Before
    public void adapterOn() {
        // The adapter is on for every test, so the routing depends only on the guide flag and the
        // saved tags.
        ShellFixture.adapter(true);
    }

    @Test
    public void firstStartOpensTheGuide() throws Exception {
        // A saved tag does not skip the guide: without guideDone the guide check decides first.
        ShellFixture.saveTags("AA:BB:CC:DD:EE:01", "Keys");
        MainActivity main = ShellFixture.launch(MainActivity.class);

        assertTrue(main.isFinishing());
        assertEquals(GuideActivity.class.getName(), ShellFixture.nextStarted().getComponent().getClassName());
    }

    @Test
    public void guideDoneWithoutTagOpensScanning() throws Exception {
        ShellFixture.guideDone();
        // saveTags is given no pairs, so no tag is saved and the launcher must send the user to
        // scan for one.
        ShellFixture.saveTags();
        MainActivity main = ShellFixture.launch(MainActivity.class);

        assertTrue(main.isFinishing());
        assertEquals(BleScanningActivity.class.getName(), ShellFixture.nextStarted().getComponent().getClassName());
    }

    @Test
    public void savedTagShowsTabsAndDrawer() throws Exception {
        ShellFixture.guideDone();
        ShellFixture.saveTags("AA:BB:CC:DD:EE:01", "Keys");
        MainActivity main = ShellFixture.launch(MainActivity.class);

        assertFalse(main.isFinishing());
        Intent next = ShellFixture.nextStarted();
        // Only the start of one of the app's own screens would mean the user was routed away; no
        // intent, or one from another package, is accepted.
        assertTrue(next == null || !next.getComponent().getClassName().startsWith("us.tallerio.ihere"));
        assertEquals("Keys", main.getTitle().toString());

        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_slidingTab);
        // Exactly two tabs, find then click, each read as a TextView.
        assertEquals(2, tabs.getChildCount());
        assertEquals(main.getString(R.string.find), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(main.getString(R.string.click), ((TextView) tabs.getChildAt(1)).getText().toString());

        // Tapping the second tab shows the click page.
        tabs.getChildAt(1).performClick();
        // The click on tab index 1 moves the pager to page 1, the click page.
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());

        // The drawer: the tag and the add row, and the version.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.main_deviceList);
        // One saved tag gives two rows: the tag itself and the add row.
        assertEquals(2, list.getAdapter().getItemCount());
        // The version must be filled in; its value is not checked.
        assertTrue(((TextView) main.findViewById(R.id.main_version)).getText().length() > 0);
        DragLayout drawer = (DragLayout) main.findViewById(R.id.main_dragLayout);
        assertFalse(drawer.isOpen());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** Seven quick taps on the click tab's hint show the build date. */
    @Test
    public void sevenQuickTapsOnTheVersionHintShowTheBuildDate() throws Exception {
        ShellFixture.guideDone();
        ShellFixture.saveTags("AA:BB:CC:DD:EE:01", "Keys");
        // The package that the build made: its classes.dex was added after compiling.
        long built;
        // The resource package the build wrote; the time stored on its classes.dex entry is what
        // the toast must show.
        try (ZipFile apk = new ZipFile("target/ihere-resources.ap_")) {
            built = apk.getEntry("classes.dex").getTime();
        }
        // The time the classes were dexed (a zip keeps it to two seconds), not a fixed date.
        assertTrue(Math.abs(built - new File("target/dex/classes.dex").lastModified()) <= 2000);
        MainActivity main = ShellFixture.launch(MainActivity.class);
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        // The child count is taken first so that the toast can be found as one new child of the
        // content frame.
        int before = content.getChildCount();
        View hint = main.findViewById(R.id.version_hint);

        // Six taps are one short of seven: after idling, no view has been added.
        for (int i = 0; i < 6; i++) {
            hint.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, content.getChildCount());
        // The seventh tap adds exactly one child, the toast's view, placed at index before.
        hint.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, content.getChildCount());
        TextView toast = (TextView) content.getChildAt(before).findViewById(com.github.johnpersano.supertoasts.R.id.message_textview);
        // The text is the build time formatted by the default SimpleDateFormat instance, so the
        // expected string follows the test's locale.
        assertEquals(SimpleDateFormat.getInstance().format(new Date(built)), toast.getText().toString());
    }
}
