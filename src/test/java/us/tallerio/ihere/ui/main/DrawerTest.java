/*
 * Tests the main screen's drawer with two saved tags. Before each test, the adapter is marked on,
 * the guide is marked done and the two tags are saved. The main activity is then launched and its
 * drawer opened through the home menu item. One test picks the second tag and checks the
 * selection, its saved key, the title and the drawer closing; the other opens help.
 */
package us.tallerio.ihere.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ShellFixture;
import us.tallerio.ihere.device.SelectedDevice;
import us.tallerio.ihere.ui.help.HelpActivity;
import us.tallerio.ihere.widget.resideMenu.DragLayout;

/** Picking a tag in the drawer selects it and the title follows; help opens from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Both fields are set afresh by the setup before each test.
     */
    private MainActivity main;
    private DragLayout drawer;

    @Before
    public void mainScreenWithTwoTags() throws Exception {
        // The adapter being on and the guide being done keep MainActivity on screen; otherwise the
        // launcher finishes into the guide or scanning, as LauncherRoutingTest shows.
        ShellFixture.adapter(true);
        ShellFixture.guideDone();
        // saveTags takes address and name pairs; the first saved tag, Keys, is the one the title
        // shows at start.
        ShellFixture.saveTags("AA:BB:CC:DD:EE:01", "Keys", "AA:BB:CC:DD:EE:02", "Bag");
        main = ShellFixture.launch(MainActivity.class);
        drawer = (DragLayout) main.findViewById(R.id.main_dragLayout);
        // The home item opens the drawer; the clock moves one second so its slide ends before
        // isOpen is read.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(drawer.isOpen());
    }

    @Test
    public void tappingATagSelectsItAndClosesTheDrawer() {
        // Before any pick the title is the first saved tag's name.
        assertEquals("Keys", main.getTitle().toString());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.main_deviceList);
        // Adapter position 1 is the second saved tag, Bag; the click goes to the row's image view.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_item_device_img).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("AA:BB:CC:DD:EE:02", SelectedDevice.getInstance().get().getAddress());
        // The pick is also written to the shared preferences file named after SelectedDevice,
        // under selectedDeviceKey, so it is kept beyond the in-memory singleton.
        assertEquals("AA:BB:CC:DD:EE:02", main.getSharedPreferences("us.tallerio.ihere.device.SelectedDevice", Context.MODE_PRIVATE)
                .getString("selectedDeviceKey", null));
        assertEquals("Bag", main.getTitle().toString());
        assertFalse(drawer.isOpen());
    }

    @Test
    public void helpOpensFromTheDrawer() throws Exception {
        // Robolectric only records the start intent, so the test launches HelpActivity itself to
        // check it does not finish straight away.
        main.findViewById(R.id.main_help).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        HelpActivity help = ShellFixture.launch(HelpActivity.class);
        assertFalse(help.isFinishing());
    }
}
