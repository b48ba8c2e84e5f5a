/*
 * Callback for over-the-air update requests that moves the wrapped device into the error state
 * when a request fails.
 */
package us.tallerio.ihere.ota.request;

import app.ble.request.callback.RequestCallback;

import us.tallerio.ihere.ota.OTADevice;
import us.tallerio.ihere.ota.OTAState;

public class OTARequestHandler implements RequestCallback {

    private OTADevice device;

    public OTARequestHandler(OTADevice device) {
        this.device = device;
    }

    /**
     * A successful request leaves the device state as it is.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
        device.setOtaState(OTAState.STATE_ERROR);
    }
}
