/*
 * Builds one saved, connected tag for Robolectric tests. start() writes the tag to
 * files/iHereDevices, loads DeviceSettings, starts BleCommunicationService, waits for the GATT
 * connection the service opens to that tag, and registers five discoverable services on that
 * connection's shadow. connect() and disconnect() then call the captured GATT callback as the tag
 * would, and waitFor pumps loopers until a condition holds. The public fields are only filled by
 * start(), so call it before connect(), disconnect() or any field access.
 */
package us.tallerio.ihere.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileWriter;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ble.client.core.BleService;
import us.tallerio.ihere.ble.device.IHereDevice;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.gatts.IHereServices;

/**
 * A saved tag, the started BleCommunicationService, and the tag's GATT server as the
 * ShadowBluetoothGatt serves it (writes and reads are answered at once).
 */
public class BleTagFixture {
    /**
     * The only tag's address: it is both the JSON key and the stored address, and tests use it to
     * look up the device pool, notifications and saved settings.
     */
    public static final String ADDRESS = "AA:BB:CC:DD:EE:01";

    public BleService service;
    public IHereDevice device;
    public BluetoothGatt gatt;
    public BluetoothGattCallback callback;
    /**
     * Each sits in its own discoverable service; tests read their values to see what the app
     * wrote, or set a value before a read or a click notification, since the shadow answers with
     * the current value.
     */
    public BluetoothGattCharacteristic alert, linkLoss, battery, firmware, click;

    /** Saves the tag in files/iHereDevices and starts the service, which connects it. */
    public static BleTagFixture start(boolean separationAlarmOn) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Both calls are needed because the shadow keeps the enabled flag, read by isEnabled(),
        // apart from the state that getState() reports.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        try (FileWriter w = new FileWriter(app.getFilesDir() + "/iHereDevices")) {
            // One entry keyed by ADDRESS; the boolean is concatenated as a JSON literal, so
            // start(true) writes "separationAlarmOn":true.
            w.write("{\"" + ADDRESS + "\":{\"address\":\"" + ADDRESS + "\",\"name\":\"Keys\",\"addTimeStamp\":1,"
                    + "\"separationAlarmOn\":" + separationAlarmOn + "}}");
        }
        // Loading must follow the write and precede the service's creation so the service finds
        // the tag.
        DeviceSettings.getInstance().load(app);

        BleTagFixture f = new BleTagFixture();
        f.service = Robolectric.buildService(BleCommunicationService.class).create().startCommand(0, 1).get();
        f.device = (IHereDevice) f.service.getDevicePool().get(ADDRESS);
        // The same list object is polled, so the wait relies on the shadow adding the gatt that
        // connectGatt creates; it fails after 5 s if none appears.
        final List<BluetoothGatt> gatts = shadowOf(f.device.getDevice()).getBluetoothGatts();
        waitFor(() -> !gatts.isEmpty());
        // Only the first connection is used; any later one is ignored.
        f.gatt = gatts.get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(f.gatt);
        // The callback the app passed when connecting; the fixture and tests invoke it directly to
        // play the tag's side.
        f.callback = shadowGatt.getGattCallback();
        f.alert = f.serve(shadowGatt, "1802", IHereServices.CHARACTERISTIC_ALERT_LEVEL, BluetoothGattCharacteristic.PROPERTY_WRITE);
        f.linkLoss = f.serve(shadowGatt, "1803", IHereServices.CHARACTERISTIC_ALERT_LEVEL, BluetoothGattCharacteristic.PROPERTY_WRITE);
        f.battery = f.serve(shadowGatt, "180f", IHereServices.CHARACTERISTIC_BATTERY, BluetoothGattCharacteristic.PROPERTY_READ);
        f.firmware = f.serve(shadowGatt, "180a", IHereServices.CHARACTERISTIC_FIRMWARE, BluetoothGattCharacteristic.PROPERTY_READ);
        // The click service is built by hand because it needs a CCCD descriptor with write
        // permission so the app can turn notifications on; TagButtonTest checks that write.
        BluetoothGattService clickService = new BluetoothGattService(IHereServices.SERVICE_CLICK, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        f.click = new BluetoothGattCharacteristic(IHereServices.CHARACTERISTIC_CLICK_NEW, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        f.click.addDescriptor(new BluetoothGattDescriptor(IHereServices.DESCRIPTOR_CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        clickService.addCharacteristic(f.click);
        shadowGatt.addDiscoverableService(clickService);
        return f;
    }

    /**
     * Expands a four-digit hex id into a full UUID on the Bluetooth base UUID, e.g. "180f" gives
     * 0000180f-0000-1000-8000-00805f9b34fb; the characteristic gets permissions 0.
     */
    private BluetoothGattCharacteristic serve(ShadowBluetoothGatt shadowGatt, String service, UUID uuid, int properties) {
        BluetoothGattService s = new BluetoothGattService(
                UUID.fromString("0000" + service + "-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties, 0);
        s.addCharacteristic(c);
        shadowGatt.addDiscoverableService(s);
        return c;
    }

    /** The tag answers the connection; services are discovered one second later. */
    public void connect() throws Exception {
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Runs main-looper work due within the next second, which includes the app's delayed
        // discovery; waitFor then also pumps device threads until the device is operable.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> device.isOperable());
    }

    public void disconnect() {
        // A clean disconnect with GATT_SUCCESS status; whether the app reconnects and who answers
        // is left to the test.
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Default timeout of 5000 ms of real time.
        waitFor(5000, condition);
    }

    /** Runs the device threads' due work and the main looper until the condition holds. */
    public static void waitFor(long timeoutMillis, Callable<Boolean> condition) throws Exception {
        // The deadline is on the real clock, not looper time; on timeout an AssertionError fails
        // the test.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Device loopers are idled before the main one so anything they post to the main
            // looper runs in the same round; the 10 ms sleep gives other threads time between
            // rounds.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
