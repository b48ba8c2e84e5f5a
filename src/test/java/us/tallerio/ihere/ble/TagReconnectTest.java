/*
 * Starts the service with one saved tag and checks that a GATT connection was opened without the
 * test asking, that connecting posts one BleStateEvent for that address, and that all five served
 * services are discovered.
 */
package us.tallerio.ihere.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import us.tallerio.ihere.ble.event.BleStateEvent;

/** Starting BleCommunicationService connects the saved tag and discovers its services. */
@RunWith(RobolectricTestRunner.class)
public class TagReconnectTest {
    private final List<BleStateEvent> states = new ArrayList<>();

    public void onEvent(BleStateEvent event) {
        states.add(event);
    }

    @Test
    public void savedTagIsConnectedWhenTheServiceStarts() throws Exception {
        EventBus.getDefault().register(this);
        BleTagFixture tag = BleTagFixture.start(false);
        // A callback shows the service itself opened a GATT connection to the saved tag.
        assertNotNull(tag.callback);

        tag.connect();

        // One event only: the connect, with no disconnect before it.
        assertEquals(1, states.size());
        assertEquals(BleTagFixture.ADDRESS, states.get(0).address);
        assertTrue(states.get(0).connected);
        // The four services from serve() plus the click service.
        assertEquals(5, tag.gatt.getServices().size());
    }
}
