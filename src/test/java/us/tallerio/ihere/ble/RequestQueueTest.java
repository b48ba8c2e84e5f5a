/*
 * Drives BleConnectionManager's queue with stub requests that log their name when executed and
 * "name failed" when failed. The log order after each step shows when each request started, and
 * that an unanswered one is failed after its timeout while the next one is started.
 */
package us.tallerio.ihere.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ble.request.BleRequest;
import app.ble.request.callback.RequestCallback;
import ble.manager.BleConnectionManager;

/** The request queue runs one request at a time and moves on after each result or a 4 s timeout, which fails the request. */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
    private final List<String> ran = new ArrayList<>();

    /**
     * Every stub succeeds at execute and targets ADDRESS; onSuccess logs nothing, so only failures
     * add a second entry.
     */
    private BleRequest request(final String name) {
        return new BleRequest() {
            @Override
            public boolean execute() {
                ran.add(name);
                return true;
            }

            @Override
            public String getAddress() {
                return BleTagFixture.ADDRESS;
            }

            @Override
            public RequestCallback getCallback() {
                return new RequestCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                        ran.add(name + " failed");
                    }
                };
            }
        };
    }

    @Test
    public void nextRequestStartsAfterAResultOrATimeout() {
        // Set before the manager is built so it sees the adapter on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        BleConnectionManager manager = new BleConnectionManager(new BluetoothGattCallback() {
        }, RuntimeEnvironment.getApplication());

        manager.addTask(request("a"));
        manager.addTask(request("b"));
        manager.addTask(request("c"));
        // Only a has run: adding to an idle queue executes at once, while b and c wait.
        assertEquals(Arrays.asList("a"), ran);

        // Stands in for a's result; b is executed during this call.
        manager.finishCurrent(); // a's result
        assertEquals(Arrays.asList("a", "b"), ran);

        // b started at looper time 0; 3900 ms is just short of the 4000 ms timeout, and the next
        // 100 ms reaches it.
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("a", "b"), ran);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // b never answers: it fails
        // c appears before "b failed", so the queue starts the next request before b's failure
        // callback runs.
        assertEquals(Arrays.asList("a", "b", "c", "b failed"), ran);
    }
}
