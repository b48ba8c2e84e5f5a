package app.ble.request;

import app.ble.request.callback.RequestCallback;

/**
 * One BLE operation that the task queue runs.
 */
public interface BleRequest {
    boolean execute();

    String getAddress();

    RequestCallback getCallback();
}
