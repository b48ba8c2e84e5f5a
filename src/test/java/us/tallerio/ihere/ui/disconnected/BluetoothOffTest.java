/*
 * Checks how the app reacts to the Bluetooth adapter's state. A STATE_CHANGED broadcast carrying
 * STATE_OFF starts BluetoothDisabledActivity, which ignores back and offers the enable request.
 * STATE_ON finishes that screen and starts BleCommunicationService. Launching the main screen with
 * the adapter already off starts the same blocking screen while the main screen stays open. Before
 * each test, the setup marks the guide done and saves one tag.
 */
package us.tallerio.ihere.ui.disconnected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ShellFixture;
import us.tallerio.ihere.ble.BleCommunicationService;
import us.tallerio.ihere.ui.main.MainActivity;

/** Bluetooth off shows the blocking screen; on closes it. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothOffTest {

    @Before
    public void mainScreen() throws Exception {
        ShellFixture.guideDone();
        ShellFixture.saveTags("AA:BB:CC:DD:EE:01", "Keys");
    }

    private static void broadcast(int state) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state);
        // reaches SystemBluetoothStateReceiver through its manifest declaration
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling runs the receiver before the test reads started activities or services.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adapterTurnedOffAndOn() throws Exception {
        ShellFixture.adapter(true);
        ShellFixture.launch(MainActivity.class);
        // With the adapter on, launching the main screen starts nothing.
        assertEquals(null, ShellFixture.nextStarted());

        broadcast(BluetoothAdapter.STATE_OFF);
        Intent blocked = ShellFixture.nextStarted();
        assertEquals(BluetoothDisabledActivity.class.getName(), blocked.getComponent().getClassName());

        ActivityController<BluetoothDisabledActivity> screen = Robolectric.buildActivity(BluetoothDisabledActivity.class, blocked).setup();
        // Back is ignored, so the blocking screen stays open.
        screen.get().onBackPressed();
        assertFalse(screen.get().isFinishing());
        screen.get().findViewById(R.id.activity_bluetooth).performClick();
        // Tapping the screen starts the system request to enable Bluetooth.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ShellFixture.nextStarted().getAction());

        // Cleared so that the next started service is the one started by the STATE_ON broadcast.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        broadcast(BluetoothAdapter.STATE_ON);
        assertTrue(screen.get().isFinishing());
        assertEquals(BleCommunicationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void adapterOffAtStartBlocks() throws Exception {
        ShellFixture.adapter(false);
        MainActivity main = ShellFixture.launch(MainActivity.class);
        // The main screen stays open underneath the blocking screen.
        assertFalse(main.isFinishing());
        assertEquals(BluetoothDisabledActivity.class.getName(), ShellFixture.nextStarted().getComponent().getClassName());
    }
}
