/*
 * Handles reads and writes of the transfer state characteristic on the bootloader service. On a
 * successful write, the result of hasTransferOTAData() on the object from getOtaFucker() decides
 * whether the transfer is marked finished or image data writing starts. A failed read or write
 * sets STATE_ERROR, and successful reads are only logged as hex.
 */
package us.tallerio.ihere.ota.protocol;

import android.bluetooth.BluetoothGatt;

import ble.util.HexUtils;
import app.ble.listener.Protocol;
import util.log.Logger;

import java.util.UUID;

import us.tallerio.ihere.ota.OTADevice;
import us.tallerio.ihere.ota.OTAFucker;
import us.tallerio.ihere.ota.OTAState;

public class TransferStateProtocol implements Protocol {

    private OTADevice device;

    public TransferStateProtocol(OTADevice device) {
        this.device = device;
    }

    @Override
    public void onUpdateValue(byte[] values, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            device.setOtaState(OTAState.STATE_ERROR);
        } else {
            Logger.log("aaaa" + HexUtils.toHex(values));
        }

    }

    @Override
    public void onWriteValue(int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            OTAFucker fucker = device.getOtaFucker();
            // When hasTransferOTAData() is true, the state goes to STATE_TRANS_FINISH with no
            // further call. When it is false, writeOTAData() is called first and the state is then
            // set to STATE_TRANS_READY.
            if (fucker.hasTransferOTAData()) {
                device.setOtaState(OTAState.STATE_TRANS_FINISH);
            } else {
                fucker.writeOTAData();
                device.setOtaState(OTAState.STATE_TRANS_READY);
            }

        } else {
            device.setOtaState(OTAState.STATE_ERROR);
        }
    }

    @Override
    public UUID getServiceUuid() {
        return OTAProfile.SERVICE_MODE_BOOTLOADER;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return OTAProfile.CHARACTERISTIC_TRANSFER_STATE;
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
