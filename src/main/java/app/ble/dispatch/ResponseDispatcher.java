/*
 * Routes each incoming BLE response event to the registered device whose address matches it, and
 * calls the device handler for that event type. For read, write, descriptor and RSSI responses, it
 * first calls finishCurrent on the device's connection manager. Connection-state,
 * service-discovery and notification events never call finishCurrent. A registry must be set
 * through setDevices before any event arrives. An event for an unknown address is only logged, and
 * the event is dropped.
 */
package app.ble.dispatch;

import app.ble.device.BleDevice;
import app.ble.device.DeviceRegistry;
import app.ble.event.ResponseEvent;
import util.log.Logger;

import java.util.UUID;

public class ResponseDispatcher {

    /**
     * Null until setDevices is called. Every handler dereferences it without a check, so any
     * non-null response that arrives before then throws a NullPointerException.
     */
    DeviceRegistry devices;

    public void setDevices(DeviceRegistry devices) {
        this.devices = devices;
    }

    /**
     * A null response is ignored with no log. Each listed type unpacks only the fields its handler
     * needs from the event.
     */
    public void onResponse(ResponseEvent response) {
        if (response != null) {
            switch (response.type) {
                case CONNECTION_STATE:
                    onConnectionChange(response.address, response.status, response.newState);
                    break;
                case SERVICE_DISCOVERED:
                    onServiceDiscovered(response.address, response.status);
                    break;
                case VALUE_READ:
                    onValueRead(response.address, response.uuid, response.value, response.status);
                    break;
                case VALUE_WRITE:
                    onValueWrite(response.address, response.uuid, response.value, response.status);
                    break;
                case VALUE_NOTIFIED:
                    onValueNotified(response.address, response.uuid, response.value);
                    break;
                case DESCRIPTOR_READ:
                    onDescriptorRead(response.address, response.uuid, response.descriptorUuid, response.status);
                    break;
                case DESCRIPTOR_WRITE:
                    onDescriptorWrite(response.address, response.uuid, response.descriptorUuid, response.status);
                    break;
                case RSSI:
                    onRssi(response.address, response.rssi, response.status);
                    break;
                default:
                    // Reached only by a type not listed above. The exception carries no cause.
                    throw new TypeNotPresentException("response type not recognised: " + response.type.name(), null);
            }
        }
    }

    /**
     * The current request is left in place here, unlike the read, write, descriptor and RSSI
     * handlers.
     */
    private void onConnectionChange(String address, int status, int newState) {
        BleDevice device = devices.get(address);
        if (device == null) {
            Logger.w("onConnectionChange %s device is null", address);
        } else {
            device.onConnectionChange(status, newState);
        }
    }

    private void onServiceDiscovered(String address, int status) {
        BleDevice device = devices.get(address);
        if (device == null) {
            Logger.w("onServiceDiscovered %s device is null", address);
        } else {
            device.onServiceDiscovered(status);
        }
    }


    /**
     * Notifications do not finish the current request, so a notification arriving while a read is
     * pending leaves that read current.
     */
    private void onValueNotified(String address, UUID uuid, byte[] value) {
        BleDevice device = devices.get(address);
        if (device == null) {
            Logger.w("onValueNotify %s device is null", address);
        } else {
            device.onValueNotified(uuid, value);
        }
    }

    private void onValueRead(String address, UUID uuid, byte[] value, int status) {
        BleDevice device = devices.get(address);
        if (device == null) {
            Logger.w("onNewValue %s device is null", address);
        } else {
            // Finishing before notifying the device means the request slot is already cleared when
            // the device handler runs. It also stays cleared if that handler throws.
            device.getConnectionManager().finishCurrent();
            device.onValueRead(uuid, value, status);
        }
    }

    private void onValueWrite(String address, UUID uuid, byte[] value, int status) {
        BleDevice device = devices.get(address);
        if (device == null) {
            Logger.w("onValueWrite %s device is null", address);
        } else {
            device.getConnectionManager().finishCurrent();
            device.onValueWrite(uuid, value, status);
        }
    }

    private void onDescriptorRead(String address, UUID uuid, UUID desUuid, int status) {
        BleDevice device = devices.get(address);
        if (device == null) {
            Logger.w("onDescriptorRead %s device is null", address);
        } else {
            device.getConnectionManager().finishCurrent();
            device.onDescriptorRead(uuid, desUuid, status);
        }
    }

    private void onDescriptorWrite(String address, UUID uuid, UUID desUuid, int status) {
        BleDevice device = devices.get(address);
        if (device == null) {
            Logger.w("onDescriptorWrite %s device is null", address);
        } else {
            device.getConnectionManager().finishCurrent();
            device.onDescriptorWrite(uuid, desUuid, status);
        }
    }

    private void onRssi(String address, int rssi, int status) {
        BleDevice device = devices.get(address);
        if (device == null) {
            Logger.w("onRssi %s device is null", address);
        } else {
            device.getConnectionManager().finishCurrent();
            device.onRssi(rssi, status);
        }
    }
}
