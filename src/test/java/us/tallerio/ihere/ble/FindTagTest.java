/*
 * Two tests. The first clicks MainActivity's find button against a BleTagFixture tag, then watches
 * the alert characteristic's value to check the first write, its repetition, and that both a
 * second find and a press of the tag's button stop it. The second draws SwipeRadarBackground into
 * a 200×100 bitmap and counts drawn pixels in each half.
 */
package us.tallerio.ihere.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ShellFixture;
import us.tallerio.ihere.findihere.FindIhere;
import us.tallerio.ihere.ui.find.SwipeRadarBackground;
import us.tallerio.ihere.ui.main.MainActivity;

/** The Find button rings the tag (immediate alert), again every 10 s, until stopped. */
@RunWith(RobolectricTestRunner.class)
public class FindTagTest {
    /**
     * Values the app is expected to write to the alert characteristic: ON while finding, OFF once
     * stopped.
     */
    private static final byte[] ON = {2};
    private static final byte[] OFF = {0};

    @Test
    public void findRepeatsTheAlertUntilStoppedByFindOrByTheTagButton() throws Exception {
        final BleTagFixture tag = BleTagFixture.start(false);
        tag.connect();
        FindIhere findIhere = FindIhere.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        // Binds to BleCommunicationService are answered with the fixture's running service's
        // binder, so MainActivity reaches the same service that holds the connected tag.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleCommunicationService.class), tag.service.onBind(null));
        ShellFixture.guideDone();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.find_findBtn).performClick();
        BleTagFixture.waitFor(() -> Arrays.equals(ON, tag.alert.getValue()));
        // Overwriting with 9 means the next ON can only come from a repeated write; the wait
        // allows 30 s of real time to cover the repeat interval.
        tag.alert.setValue(new byte[]{9});
        BleTagFixture.waitFor(30000, () -> Arrays.equals(ON, tag.alert.getValue()));

        // A find on a tag that is already finding stops it; OFF is checked with no wait, so the
        // stop write happens within this call.
        findIhere.find(tag.device);
        assertArrayEquals(OFF, tag.alert.getValue());
        assertFalse(findIhere.isFinding(BleTagFixture.ADDRESS));

        findIhere.find(tag.device);
        BleTagFixture.waitFor(() -> Arrays.equals(ON, tag.alert.getValue()));
        assertTrue(findIhere.isFinding(BleTagFixture.ADDRESS));
        // Value 1 then the changed callback, as a notification from the tag's button arrives; the
        // checks follow at once, so this stop is also synchronous.
        tag.click.setValue(new byte[]{1});
        tag.callback.onCharacteristicChanged(tag.gatt, tag.click);
        assertArrayEquals(OFF, tag.alert.getValue());
        assertFalse(findIhere.isFinding(BleTagFixture.ADDRESS));
    }

    /** The radar's rings span the upper half, as its lines do: the left side shows rings too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRadarRingsSpanTheUpperHalf() {
        SwipeRadarBackground radar = new SwipeRadarBackground(RuntimeEnvironment.getApplication());
        // The layout size matches the bitmap, so x / 100 puts columns 0–99 in the left bucket and
        // 100–199 in the right.
        radar.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        radar.draw(new Canvas(bitmap));

        int[] ringPixels = new int[2];
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                // Alpha above 0x40 counts a pixel as drawn; columns 90–110 are skipped so whatever
                // lies along the centre does not count for either half.
                if (Color.alpha(bitmap.getPixel(x, y)) > 0x40 && Math.abs(x - 100) > 10) {
                    ringPixels[x / 100]++;
                }
            }
        }
        assertTrue(ringPixels[0] > 0);
        assertTrue(ringPixels[1] > 0);
    }
}
