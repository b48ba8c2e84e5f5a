/*
 * Starts OtaTagFixture with an OTA version of 5 and runs it until the update screen closes. It
 * then checks that no image data was written and that one toast, the not-supported notice, was
 * shown. It also checks that the saved tag is marked as not supporting OTA.
 */
package us.tallerio.ihere.ui.otau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import us.tallerio.ihere.R;
import us.tallerio.ihere.device.DeviceSettings;

/** A tag whose OTA version says it cannot be updated. */
@RunWith(RobolectricTestRunner.class)
public class OtaNotSupportedTest {

    @Test
    public void theRunEndsWithTheNotSupportedNoticeAlone() throws Exception {
        // 5 is the value the tag answers to the OTA version read; OtaUpdateTest uses 6 for a tag
        // that does update.
        OtaTagFixture tag = OtaTagFixture.start(5);
        tag.runUntilClosed();

        assertTrue(tag.otau.isFinishing());
        // An empty image means no data transfer write reached the tag.
        assertEquals(0, tag.image.size());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_ota_not_support),
                ShadowToast.getTextOfLatestToast());
        assertFalse(DeviceSettings.getInstance().getItem(OtaTagFixture.ADDRESS).isSupportOTA());
    }
}
