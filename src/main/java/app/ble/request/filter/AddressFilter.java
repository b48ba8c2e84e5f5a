/*
 * Matches a request only when its address equals the given device's address. A null request or
 * device, or a request with a null or empty address, never matches.
 */
package app.ble.request.filter;

import android.text.TextUtils;

import app.ble.device.BleDevice;
import app.ble.request.BleRequest;
import util.log.Logger;

public class AddressFilter implements RequestFilter {
    private BleDevice device;

    public AddressFilter(BleDevice device) {
        this.device = device;
    }

    @Override
    public boolean matches(BleRequest request) {
        boolean matches = false;
        if (request == null || device == null) {
            Logger.w("device or request is null");
        } else {
            String reqMac = request.getAddress();
            if (!TextUtils.isEmpty(reqMac)) {
                // Calling equals on the request's address means a null device address gives false
                // instead of throwing.
                matches = reqMac.equals(device.getAddress());
            }
        }
        return matches;
    }
}
