/*
 * Hands a BleRequest over to be run and returns a boolean for it.
 */
package app.ble.task.exec;

import app.ble.request.BleRequest;

public interface TaskExecutor {
    boolean execute(BleRequest request);
}
