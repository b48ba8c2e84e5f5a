/*
 * Handles the write result for the choose-OS characteristic reached through the normal-mode
 * service. Per OTAProfile, writing 0 to that characteristic selects the bootloader. An accepted
 * write (GATT_SUCCESS or GATT_REQUEST_NOT_SUPPORTED) moves STATE_SUPPORT_OTA to
 * STATE_ENTER_BL_COMPLETE. A failed write sets STATE_ERROR.
 */
package us.tallerio.ihere.ota.protocol;

import android.bluetooth.BluetoothGatt;

import app.ble.listener.Protocol;

import java.util.UUID;

import us.tallerio.ihere.ota.OTADevice;
import us.tallerio.ihere.ota.OTAState;

public class EnterBLProtocol implements Protocol {

    private OTADevice device;

    public EnterBLProtocol(OTADevice device) {
        this.device = device;
    }

    @Override
    public void onUpdateValue(byte[] values, int status) {

    }

    @Override
    public void onWriteValue(int status) {
		// Any status other than these two counts as failure, whatever the current state.
		if (status == BluetoothGatt.GATT_SUCCESS
				|| status == BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED) {
			// Outside STATE_SUPPORT_OTA, an accepted write leaves the state untouched.
			if (device.getOtaState() == OTAState.STATE_SUPPORT_OTA) {
				device.setOtaState(OTAState.STATE_ENTER_BL_COMPLETE);
			}
		} else {
			device.setOtaState(OTAState.STATE_ERROR);
		}
    }

    @Override
    public UUID getServiceUuid() {
        return OTAProfile.SERVICE_MODE_NORMAL;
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
