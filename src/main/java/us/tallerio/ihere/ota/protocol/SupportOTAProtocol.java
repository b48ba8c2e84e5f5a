/*
 * Checks whether the device supports OTA by handling the read of the OTA version characteristic on
 * the normal-mode service. Status 137 re-issues the check, and any other failure sets STATE_ERROR.
 * A successful read becomes a boolean passed to the device, which acts as the SupportOTAListener.
 */
package us.tallerio.ihere.ota.protocol;

import android.bluetooth.BluetoothGatt;

import app.ble.listener.Protocol;

import java.math.BigInteger;
import java.util.UUID;

import us.tallerio.ihere.ota.OTADevice;
import us.tallerio.ihere.ota.OTAState;

public class SupportOTAProtocol implements Protocol {

    private OTADevice device;
    private SupportOTAListener supportOTAListener;

    public SupportOTAProtocol(OTADevice device) {
        this.device = device;
        this.supportOTAListener = device;
    }

    @Override
    public void onUpdateValue(byte[] values, int status) {
        if (status == 137) {
            // status 137 (0x89): query OTA support again; the retry's read reports the value
            device.getOtaFucker().isSupportOTA();
            // Returning here means the listener is not called for this attempt.
            return;
        } else if (status != BluetoothGatt.GATT_SUCCESS) {
            device.setOtaState(OTAState.STATE_ERROR);
            return;
        }

        // The bytes are read as a big-endian two's-complement number and only the low 32 bits are
        // kept: {6} and {0, 6} both give 6 and report true, {5} reports false, and null reports
        // false without parsing. An empty array makes the BigInteger constructor throw.
        boolean supportOTA = values != null && new BigInteger(values).intValue() == 6;
        supportOTAListener.onSupportOTA(supportOTA);
    }

    @Override
    public void onWriteValue(int status) {

    }

    @Override
    public UUID getServiceUuid() {
        return OTAProfile.SERVICE_MODE_NORMAL;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return OTAProfile.CHARACTERISTIC_OTA_VERSION;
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

    public interface SupportOTAListener {
        void onSupportOTA(boolean supportOTA);
    }
}
