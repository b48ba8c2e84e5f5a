/*
 * Tells TaskManager.cancelMatching which queued requests to drop: true drops one.
 */
package app.ble.request.filter;

import app.ble.request.BleRequest;

public interface RequestFilter {
    boolean matches(BleRequest request);
}
