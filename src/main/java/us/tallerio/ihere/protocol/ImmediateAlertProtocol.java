package us.tallerio.ihere.protocol;

import app.ble.listener.CallbackAdapter;

import java.util.UUID;

import us.tallerio.ihere.gatts.IHereServices;

/**
 * The Immediate Alert service's alert level; it takes the same one-byte levels as
 * LinkLossProtocol.
 */
public class ImmediateAlertProtocol extends CallbackAdapter {

    @Override
    public UUID getServiceUuid() {
        return IHereServices.SERVICE_IMMEDIATE_ALERT;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return IHereServices.CHARACTERISTIC_ALERT_LEVEL;
    }

    @Override
    public boolean canWrite() {
        return true;
    }
}
