package app.ble.task;

import app.ble.request.BleRequest;
import app.ble.request.filter.RequestFilter;

/**
 * A queue of BleRequests run one at a time.
 */
public interface TaskManager {
    void addRequest(BleRequest request);

    BleRequest getCurrentRequest();

    /**
     * Frees the slot of the current request and starts the next.
     */
    void skipCurrent();

    void cancelMatching(RequestFilter filter);
}
