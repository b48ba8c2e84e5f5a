/*
 * Handles the write result for the choose-OS characteristic on the bootloader service. If the
 * write returns GATT_SUCCESS or GATT_REQUEST_NOT_SUPPORTED, the device moves from
 * STATE_IMAGE_CREATED to STATE_TARGET_SET, and then TransferStateInProgress() is called on the
 * object from getOtaFucker(). Any other status sets STATE_ERROR.
 */
package us.tallerio.ihere.ota.protocol;

import android.bluetooth.BluetoothGatt;

import app.ble.listener.Protocol;

import java.util.UUID;

import us.tallerio.ihere.ota.OTADevice;
import us.tallerio.ihere.ota.OTAState;

public class ChooseTargetOSProtocol implements Protocol {

    private OTADevice device;

    public ChooseTargetOSProtocol(OTADevice device) {
        this.device = device;
    }

    @Override
    public void onUpdateValue(byte[] values, int status) {

    }

    @Override
    public void onWriteValue(int status) {
		// GATT_REQUEST_NOT_SUPPORTED is treated like success here, so both statuses let the
		// sequence go on.
		if (status == BluetoothGatt.GATT_SUCCESS
                || status == BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED) {
            // In any state other than STATE_IMAGE_CREATED, an accepted write changes nothing, so a
            // repeated or late callback has no effect.
            if (device.getOtaState() == OTAState.STATE_IMAGE_CREATED) {
				// The state is updated before the next step is started.
				device.setOtaState(OTAState.STATE_TARGET_SET);
				device.getOtaFucker().TransferStateInProgress();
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
        return OTAProfile.CHARACTERISTIC_CHOOSE_OS;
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
