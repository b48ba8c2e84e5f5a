package us.tallerio.ihere.protocol;

import app.ble.listener.CallbackAdapter;

import java.util.UUID;

/**
 * A press of the tag's button arrives as a notification on a click characteristic; the listener
 * gets that characteristic's UUID (the value itself is not inspected).
 */
public class ClickProtocol extends CallbackAdapter implements BleNotifyProtocol {
    private final UUID serviceUuid;
    private final UUID characteristicUuid;
    private OnBleNotifyListener listener;

    public ClickProtocol(UUID serviceUuid, UUID characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    @Override
    public UUID getServiceUuid() {
        return serviceUuid;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    @Override
    public boolean canNotify() {
        return true;
    }

    @Override
    public void onUpdateValue(byte[] value, int status) {
        onValueNotify(value);
    }

    @Override
    public void onValueNotify(byte[] value) {
        if (listener != null) {
            listener.onBleNotify(characteristicUuid);
        }
    }

    @Override
    public void setOnBleNotifyListener(OnBleNotifyListener listener) {
        this.listener = listener;
    }
}
