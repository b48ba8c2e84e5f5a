/*
 * Reacts to the write result for the CS key settings characteristic on the bootloader service.
 * Only a failed write has an effect, setting STATE_ERROR; a successful write leaves the state as
 * it was.
 */
package us.tallerio.ihere.ota.protocol;

import android.bluetooth.BluetoothGatt;

import app.ble.listener.Protocol;

import java.util.UUID;

import us.tallerio.ihere.ota.OTADevice;
import us.tallerio.ihere.ota.OTAState;

public class SetCSKeyProtocol implements Protocol {

    private OTADevice device;

    public SetCSKeyProtocol(OTADevice device) {
        this.device = device;
    }

    @Override
    public void onUpdateValue(byte[] values, int status) {

    }

    @Override
    public void onWriteValue(int status) {
        // Unlike the choose-OS protocols, this check counts GATT_REQUEST_NOT_SUPPORTED as a
        // failure.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            device.setOtaState(OTAState.STATE_ERROR);
        }
    }

    @Override
    public UUID getServiceUuid() {
        return OTAProfile.SERVICE_MODE_BOOTLOADER;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return OTAProfile.CHARACTERISTIC_CS_KEY_SETTINGS;
    }

    @Override
    public boolean canNotify() {
        return false;
    }

    public boolean canRead() {
        return false;
    }

    public boolean canWrite() {
        return false;
    }

    public boolean canReliableWrite() {
        return false;
    }

    public long getLastUpdateTime() {
        return 0;
    }
}
