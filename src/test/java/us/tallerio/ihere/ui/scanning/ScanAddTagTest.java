/*
 * Checks adding a tag from the scanning screen when none is saved. The setup turns the adapter on,
 * binds a real BleCommunicationService whose device pool the test reads, and opens
 * BleScanningActivity. discover hands a parsed advertising record to every scan callback, and pick
 * clicks the first row and waits for a GATT connection attempt. The test checks the listed rows, a
 * first attempt that times out back to scanning, and a second, connected attempt. That attempt
 * saves and selects the tag and starts the main screen.
 */
package us.tallerio.ihere.ui.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ble.client.core.BleService;
import us.tallerio.ihere.R;
import us.tallerio.ihere.ble.BleCommunicationService;
import us.tallerio.ihere.ble.BleTagFixture;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.device.SelectedDevice;
import us.tallerio.ihere.ui.main.MainActivity;

/** With no tag saved, scan, pick a tag, connect, save it and open the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanAddTagTest {
    private static final String TAG = "AA:BB:CC:DD:EE:07";
    private static final String OLD_TAG = "AA:BB:CC:DD:EE:08";
    /** Complete list of 128-bit services: the click service 00001c00-d102-11e1-9b23-000efb0000a5. */
    private static final byte[] TAG_RECORD = {0x11, 0x07, (byte) 0xa5, 0x00, 0x00, (byte) 0xfb, 0x0e, 0x00, 0x23,
            (byte) 0x9b, (byte) 0xe1, 0x11, 0x02, (byte) 0xd1, 0x00, 0x1c, 0x00, 0x00};
    /** Incomplete list of 16-bit services: 0x180d and the old tag service 0xffa0. */
    private static final byte[] OLD_TAG_RECORD = {0x02, 0x01, 0x06, 0x05, 0x02, 0x0d, 0x18, (byte) 0xa0, (byte) 0xff};
    /** A heart-rate strap (0x180d) is not a tag. */
    private static final byte[] OTHER_RECORD = {0x03, 0x03, 0x0d, 0x18};

    /**
     * Set afresh by the setup before the test.
     */
    private BluetoothAdapter adapter;
    private BleService service;
    private BleScanningActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The adapter is both enabled and in STATE_ON.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // The service is created here and its binder registered for bindService, so the activity's
        // bind reaches this instance.
        service = Robolectric.buildService(BleCommunicationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleCommunicationService.class), service.onBind(null));
        activity = Robolectric.buildActivity(BleScanningActivity.class).setup().get();
        // Idling runs the bind and any start of scanning before discover looks for scan callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void discover(String address, byte[] record) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("Keys");
        // ScanRecord.parseFromBytes is a hidden method, so it is reached through reflection.
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, record));
        // Signal strength -60 and timestamp 0.
        ScanResult result = new ScanResult(device, scanRecord, -60, 0);
        // The callbacks are copied first, so a callback that stops the scan does not change the
        // list being iterated.
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the first listed tag and waits for its connection attempt. */
    private BluetoothGatt pick(ListView list) throws Exception {
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The device comes from the service's pool under TAG, the address this test expects in the
        // first row.
        final List<BluetoothGatt> gatts = shadowOf(service.getDevicePool().get(TAG).getDevice()).getBluetoothGatts();
        // Polls until at least one GATT connection has been opened for that device.
        BleTagFixture.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !gatts.isEmpty();
            }
        });
        // While connecting, no scan callback remains registered.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // The first GATT opened for the device is the one the test drives.
        return gatts.get(0);
    }

    @Test
    public void pickedTagIsSavedOnceConnectedAndATimeOutLetsScanningGoOn() throws Exception {
        discover(TAG, TAG_RECORD);
        // The same tag reported twice must still give a single row.
        discover(TAG, TAG_RECORD);
        discover("AA:BB:CC:DD:EE:09", OTHER_RECORD);
        discover(OLD_TAG, OLD_TAG_RECORD);
        ListView list = (ListView) activity.findViewById(R.id.scanning_list);
        // Two rows: the tag and the old tag; the record that only names 0x180d is left out.
        assertEquals(2, list.getCount());
        assertTrue(list.getItemAtPosition(1).toString().contains(OLD_TAG));

        // The first try never connects.
        pick(list);
        // Moving the clock 20 seconds passes the connect timeout with no connection callback at
        // all.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.scanning_connect_timeout),
                ((TextView) activity.findViewById(R.id.scanning_status)).getText().toString());
        // After the timeout the connecting dialog is gone, nothing is saved, and the device has
        // left the pool.
        assertNull(activity.getFragmentManager().findFragmentByTag("connecting"));
        assertTrue(DeviceSettings.getInstance().getAll().isEmpty());
        assertNull(service.getDevicePool().get(TAG));
        // Scanning has started again, and the screen stays open.
        assertFalse(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertFalse(activity.isFinishing());

        // The second one does.
        BluetoothGatt gatt = pick(list);
        // Calling the app's callback directly stands for the tag connecting.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Keys", DeviceSettings.getInstance().getItem(TAG).getName());
        assertEquals(1, DeviceSettings.getInstance().getAll().size());
        assertEquals(TAG, SelectedDevice.getInstance().get().getAddress());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is told through the newAdd extra that a tag was just added.
        assertTrue(main.getBooleanExtra("MainActivity.newAdd", false));
        assertTrue(activity.isFinishing());
    }
}
