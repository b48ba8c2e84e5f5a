package us.tallerio.ihere.ui.otau;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import us.tallerio.ihere.ShellFixture;
import us.tallerio.ihere.ble.BleCommunicationService;
import us.tallerio.ihere.ota.protocol.OTAProfile;

/**
 * A saved tag that can be updated, served by ShadowBluetoothGatt, and the update screen opened for
 * it. In normal mode the tag answers the OTA version read; the boot-loader write restarts it into its
 * boot loader, which hands out its CS keys (the one selected last) and takes the image; after the
 * transfer finish it comes back with the new firmware. Each answer reaches the app later, as a
 * main-looper task of its own, the way a real tag's does.
 */
class OtaTagFixture {
    static final String ADDRESS = "AA:BB:CC:DD:EE:07";
    /** The tag's CS keys, in the order of OTAProfile.VALUES_CS_KEY_SETTINGS. */
    static final byte[][] CS_KEYS = {{1, 2, 3, 4, 5, 6}, {7, 8}, filled(0x11), filled(0x22)};

    /** The image data written to the tag, in the order it arrived. */
    final ByteArrayOutputStream image = new ByteArrayOutputStream();
    byte[] lastTransferState;
    OtauActivity otau;

    private final byte otaVersion;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean bootLoader;
    /** How many OTA version reads the tag answers busy: status 137 and no value. */
    private int busyVersionReads;

    private OtaTagFixture(byte otaVersion, int busyVersionReads) {
        this.otaVersion = otaVersion;
        this.busyVersionReads = busyVersionReads;
    }

    static OtaTagFixture start(int otaVersion) throws Exception {
        return start(otaVersion, 0);
    }

    static OtaTagFixture start(int otaVersion, int busyVersionReads) throws Exception {
        ShellFixture.adapter(true);
        ShellFixture.saveTags(ADDRESS, "Keys");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleCommunicationService.class),
                Robolectric.buildService(BleCommunicationService.class).create().get().onBind(null));
        BleCommunicationService.bind(app);
        shadowOf(Looper.getMainLooper()).idle();

        final OtaTagFixture tag = new OtaTagFixture((byte) otaVersion, busyVersionReads);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).setGattConnectionInterceptor(tag::serve);
        tag.otau = Robolectric.buildActivity(OtauActivity.class, OtauActivity.getStartIntent(app, ADDRESS)).setup().get();
        return tag;
    }

    /** Lets the devices' threads and the main looper (and its clock) run until the screen closes. */
    void runUntilClosed() {
        for (int i = 0; i < 300 && !otau.isFinishing(); i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** A new connection: the services of the mode the tag is in, then the link comes up. */
    private void serve(BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        final BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new Later(app, shadow));
        if (bootLoader) {
            BluetoothGattService service = service(shadow, OTAProfile.SERVICE_MODE_BOOTLOADER);
            add(service, OTAProfile.CHARACTERISTIC_CHOOSE_OS);
            add(service, OTAProfile.CHARACTERISTIC_CS_KEY_SETTINGS);
            add(service, OTAProfile.CHARACTERISTIC_CS_KEY_DATA);
            add(service, OTAProfile.CHARACTERISTIC_TRANSFER_STATE);
        } else {
            BluetoothGattService service = service(shadow, OTAProfile.SERVICE_MODE_NORMAL);
            add(service, OTAProfile.CHARACTERISTIC_OTA_VERSION).setValue(new byte[]{otaVersion});
            add(service, OTAProfile.CHARACTERISTIC_CHOOSE_OS);
        }
        main.post(() -> shadow.notifyConnection(ADDRESS));
    }

    private class Later extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final ShadowBluetoothGatt shadow;

        Later(BluetoothGattCallback app, ShadowBluetoothGatt shadow) {
            this.app = app;
            this.shadow = shadow;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            main.post(() -> app.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            main.post(() -> app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            if (busyVersionReads > 0 && c.getUuid().equals(OTAProfile.CHARACTERISTIC_OTA_VERSION)) {
                busyVersionReads--;
                byte[] value = c.getValue();
                main.post(() -> {
                    c.setValue(new byte[0]);
                    app.onCharacteristicRead(gatt, c, 137);
                    c.setValue(value);
                });
                return;
            }
            main.post(() -> app.onCharacteristicRead(gatt, c, status));
        }

        /** What the tag does with a write happens at once; the answer comes later. */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            UUID uuid = c.getUuid();
            boolean restart = !bootLoader && uuid.equals(OTAProfile.CHARACTERISTIC_CHOOSE_OS) && value[0] == 0;
            if (uuid.equals(OTAProfile.CHARACTERISTIC_CS_KEY_SETTINGS)) {
                for (int i = 0; i < CS_KEYS.length; i++) {
                    if (Arrays.equals(OTAProfile.VALUES_CS_KEY_SETTINGS[i], value)) {
                        c.getService().getCharacteristic(OTAProfile.CHARACTERISTIC_CS_KEY_DATA).setValue(CS_KEYS[i]);
                    }
                }
            } else if (uuid.equals(OTAProfile.CHARACTERISTIC_DATA_TRANSFER)) {
                image.write(value, 0, value.length);
            } else if (uuid.equals(OTAProfile.CHARACTERISTIC_TRANSFER_STATE)) {
                lastTransferState = value;
                bootLoader = !Arrays.equals(OTAProfile.VALUE_TRANSFER_STATE_FINISH, value);
            }
            main.post(() -> {
                app.onCharacteristicWrite(gatt, c, status);
                if (restart) {
                    bootLoader = true;
                    shadow.notifyDisconnection(ADDRESS);
                }
            });
        }
    }

    private static BluetoothGattService service(ShadowBluetoothGatt shadow, UUID uuid) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        shadow.addDiscoverableService(service);
        return service;
    }

    private static BluetoothGattCharacteristic add(BluetoothGattService service, UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        service.addCharacteristic(c);
        return c;
    }

    private static byte[] filled(int value) {
        byte[] key = new byte[16];
        Arrays.fill(key, (byte) value);
        return key;
    }
}
