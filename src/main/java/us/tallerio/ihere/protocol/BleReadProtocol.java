/*
 * Contract for a BLE protocol that takes raw bytes from a read and reports an object to the
 * listener given through the setter.
 */
package us.tallerio.ihere.protocol;

import app.ble.listener.Protocol;

public interface BleReadProtocol extends Protocol {
    public void onValueRead(byte[] value);

    public interface OnBleReadCompleteListener {
        public void onBleReadComplete(Object object);
    }

    public void setOnBleReadCompleteListener(OnBleReadCompleteListener listener);
}
