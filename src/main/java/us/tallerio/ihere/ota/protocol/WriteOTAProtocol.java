/*
 * Handles the write results for image data sent to the data transfer characteristic on the
 * bootloader service. Each successful write result calls writeOTAData() again and sets
 * STATE_TRANSFERRING, so each data step starts from the previous write's result. Any failure sets
 * STATE_ERROR.
 */
package us.tallerio.ihere.ota.protocol;

import android.bluetooth.BluetoothGatt;

import app.ble.listener.Protocol;

import java.util.UUID;

import us.tallerio.ihere.ota.OTADevice;
import us.tallerio.ihere.ota.OTAState;

public class WriteOTAProtocol implements Protocol {

    private OTADevice device;

    public WriteOTAProtocol(OTADevice device) {
        this.device = device;
    }

    @Override
    public void onUpdateValue(byte[] values, int status) {

    }

    @Override
    public void onWriteValue(int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            device.setOtaState(OTAState.STATE_ERROR);
        } else {
            // As in TransferStateProtocol, writeOTAData() is called before the state changes.
            device.getOtaFucker().writeOTAData();
            device.setOtaState(OTAState.STATE_TRANSFERRING);
        }
    }

    @Override
    public UUID getServiceUuid() {
        return OTAProfile.SERVICE_MODE_BOOTLOADER;
    }

    @Override
    public UUID getCharacteristicUuid() {
        // CHARACTERISTIC_DATA_TRANSFER has the same UUID as CHARACTERISTIC_CS_KEY_DATA, so this
        // class and ReadCSDataProtocol address the same characteristic.
        return OTAProfile.CHARACTERISTIC_DATA_TRANSFER;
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
