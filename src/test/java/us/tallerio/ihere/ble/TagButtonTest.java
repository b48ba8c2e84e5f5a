/*
 * Connects a fixture tag, checks the app enabled notifications on the click characteristic by
 * writing its descriptor, selects the camera shutter function, then delivers one click
 * notification and checks the activity intent it started.
 */
package us.tallerio.ihere.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.tallerio.ihere.function.IHereFunctionSelector;
import us.tallerio.ihere.gatts.IHereServices;
import us.tallerio.ihere.ui.camerashutter.CameraShutterActivity;

/** A press of the tag's button (a click notification) runs the selected function. */
@RunWith(RobolectricTestRunner.class)
public class TagButtonTest {

    @Test
    public void clickNotificationRunsTheSelectedFunction() throws Exception {
        BleTagFixture tag = BleTagFixture.start(false);
        tag.connect();
        // The app wrote ENABLE_NOTIFICATION_VALUE to the CCCD during connect().
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                tag.click.getDescriptor(IHereServices.DESCRIPTOR_CCCD).getValue());
        IHereFunctionSelector.getInstance().setAppFunction(IHereFunctionSelector.TYPE_CAMERA_SHUTTER);

        tag.click.setValue(new byte[]{1});
        tag.callback.onCharacteristicChanged(tag.gatt, tag.click);

        // Null if no activity was started, which would fail the next line.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CameraShutterActivity.class.getName(), started.getComponent().getClassName());
    }
}
