/*
 * Collects the values read from the CS key data characteristic on the bootloader service and hands
 * them over in batches. Each successful read is stored under the next index. Once the number of
 * values equals the number of entries in VALUES_CS_KEY_SETTINGS, the whole map goes to the
 * listener and the index restarts at 0. A failed read sets STATE_ERROR.
 */
package us.tallerio.ihere.ota.protocol;

import android.bluetooth.BluetoothGatt;
import android.util.SparseArray;

import app.ble.listener.Protocol;

import java.util.UUID;

import us.tallerio.ihere.ota.OTADevice;
import us.tallerio.ihere.ota.OTAState;

public class ReadCSDataProtocol implements Protocol {

    private OTADevice device;
    /**
     * Key for the next stored value; it stays between 0 and 3 while a batch is in progress.
     */
    private int readIndex = 0;
    /**
     * The same map is passed on every batch, so the next batch overwrites keys 0 to 3 in place
     * instead of filling a new map.
     */
    private SparseArray<byte[]> otaImageExtra = new SparseArray<>(4);
    private ReadDataCompleteListener completeListener;
    public ReadCSDataProtocol(OTADevice device) {
        this.device = device;
        // The device itself is the listener, so OTADevice must implement ReadDataCompleteListener.
        this.completeListener = device;
    }

    @Override
    public void onUpdateValue(byte[] values, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            otaImageExtra.put(readIndex++, values);
            // Example with four settings entries: the reads store keys 0, 1, 2 and 3. After the
            // fourth read, readIndex is 4, equal to the length, so the callback fires and the
            // index resets.
            if (readIndex == OTAProfile.VALUES_CS_KEY_SETTINGS.length) {
                // If the listener is null, the callback is skipped but the index is still reset.
                if (completeListener != null) completeListener.onReadDataComplete(otaImageExtra);
                readIndex = 0;
            }
        } else {
            // A failed read ends the batch, so a later run stores its reads from key 0 again.
            readIndex = 0;
            device.setOtaState(OTAState.STATE_ERROR);
        }
    }

    @Override
    public void onWriteValue(int status) {

    }

    @Override
    public UUID getServiceUuid() {
        return OTAProfile.SERVICE_MODE_BOOTLOADER;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return OTAProfile.CHARACTERISTIC_CS_KEY_DATA;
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

    public interface ReadDataCompleteListener {
        void onReadDataComplete(SparseArray<byte[]> otaImageExtra);
    }


}
