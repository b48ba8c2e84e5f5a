/*
 * Runs a tag saved with separationAlarmOn true and connected through BleTagFixture, collecting
 * BleStateEvents from EventBus. One test blocks the reconnect and checks the separation
 * notification appears exactly at 7000 ms of looper time; the other lets the reconnect answer and
 * checks no notification appears after 7 s.
 */
package us.tallerio.ihere.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import us.tallerio.ihere.ble.event.BleStateEvent;

/** 7 s after the tag is lost the separation notification shows, unless it came back. */
@RunWith(RobolectricTestRunner.class)
public class SeparationAlarmTest {
    /**
     * Synchronized because EventBus calls onEvent on the posting thread, which may not be the test
     * thread.
     */
    private final List<BleStateEvent> states = Collections.synchronizedList(new ArrayList<BleStateEvent>());
    private BleTagFixture tag;

    public void onEvent(BleStateEvent event) {
        states.add(event);
    }

    @Before
    public void connectTag() throws Exception {
        // Registered before start() so the first connection's event is captured.
        EventBus.getDefault().register(this);
        tag = BleTagFixture.start(true);
        tag.connect();
    }

    private Object separationNotification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the notification up by the tag's address as tag and id 6.
        return shadowOf(nm).getNotification(BleTagFixture.ADDRESS, 6);
    }

    @Test
    public void outOfRangeShowsTheNotificationAfterSevenSeconds() throws Exception {
        // the stored switch set the tag's own link-loss alarm
        assertArrayEquals(new byte[]{2}, tag.linkLoss.getValue());
        // With no callback, nothing reports the app's reconnect attempt, so the tag stays lost.
        shadowOf(tag.gatt).setGattCallback(null); // out of range: reconnecting does not answer

        tag.disconnect();

        // The last event is the one the disconnect caused.
        assertFalse(states.get(states.size() - 1).connected);
        // 6900 ms then 100 ms puts the boundary exactly at 7000 ms.
        ShadowLooper.idleMainLooper(6900, TimeUnit.MILLISECONDS);
        assertNull(separationNotification());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotNull(separationNotification());
    }

    @Test
    public void tagBackInRangeCancelsTheAlarm() throws Exception {
        tag.disconnect(); // the tag is in range, so the reconnect answers

        // In range, the app's reconnect is answered through the callback still set on the shadow.
        BleTagFixture.waitFor(() -> states.get(states.size() - 1).connected);
        // Three events: the first connect, the disconnect, the reconnect.
        assertEquals(3, states.size());
        // A full 7 s after the reconnect still leaves no notification.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertNull(separationNotification());
    }
}
