/*
 * Contract for a BLE protocol that takes raw notified bytes and reports an object to the listener
 * given through the setter.
 */
package us.tallerio.ihere.protocol;

import app.ble.listener.Protocol;

public interface BleNotifyProtocol extends Protocol {
    public void onValueNotify(byte[] value);

    public interface OnBleNotifyListener {
        public void onBleNotify(Object object);
    }

    public void setOnBleNotifyListener(OnBleNotifyListener listener);
}
