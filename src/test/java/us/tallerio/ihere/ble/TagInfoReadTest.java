/*
 * Connects a fixture tag, sets battery and firmware values on the shadow, asks the device to read
 * both, and checks the BleValueReadEvents posted on EventBus and the firmware version stored in
 * DeviceSettings.
 */
package us.tallerio.ihere.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import us.tallerio.ihere.ble.event.BleValueReadEvent;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.gatts.IHereServices;

/** Battery and firmware reads are posted, and the firmware version is saved. */
@RunWith(RobolectricTestRunner.class)
public class TagInfoReadTest {
    private final List<BleValueReadEvent> reads = new ArrayList<>();

    public void onEvent(BleValueReadEvent event) {
        reads.add(event);
    }

    @Test
    public void batteryAndFirmwareReadsArePostedAndTheVersionSaved() throws Exception {
        // Registered before start() so no posted read is missed.
        EventBus.getDefault().register(this);
        BleTagFixture tag = BleTagFixture.start(false);
        tag.connect();
        // Values are set first because the shadow answers a read with whatever value the
        // characteristic holds.
        tag.battery.setValue(new byte[]{85});
        tag.firmware.setValue("FWV1.0.3".getBytes("US-ASCII"));

        tag.device.readBattery();
        tag.device.readFirmware();

        // Exactly two events right after the calls: reads are answered and posted synchronously,
        // in call order.
        assertEquals(2, reads.size());
        assertEquals(IHereServices.CHARACTERISTIC_BATTERY, reads.get(0).characteristicUuid);
        assertArrayEquals(new byte[]{85}, reads.get(0).value);
        assertEquals(IHereServices.CHARACTERISTIC_FIRMWARE, reads.get(1).characteristicUuid);
        // The firmware bytes are stored as a string on the DeviceSettings item for ADDRESS.
        assertEquals("FWV1.0.3",
                DeviceSettings.getInstance().getItem(BleTagFixture.ADDRESS).getFirmwareVersion());
    }
}
