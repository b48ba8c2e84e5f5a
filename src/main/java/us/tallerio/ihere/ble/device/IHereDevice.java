/*
 * A BleDevice for the tag. The constructor registers seven protocols and wires battery and
 * firmware reads to the event bus and DeviceSettings, and button-press notifications to the
 * current function selector. Each command goes through request, which queues a GattOperation on
 * the connection manager with the current gatt, so commands run one after another. A successful
 * service discovery turns on press notifications, sends the saved link-loss choice and marks the
 * device operable; a disconnect clears that flag, reports the loss and starts a reconnect.
 */
package us.tallerio.ihere.ble.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import app.ble.device.BleDevice;
import app.ble.listener.Protocol;
import app.ble.request.GattOperation;
import ble.manager.ConnectionManager;
import us.tallerio.ihere.ble.event.BleStateEvent;
import us.tallerio.ihere.ble.event.BleValueReadEvent;
import us.tallerio.ihere.ble.ss.FunctionSelectorStore;
import us.tallerio.ihere.ble.ss.IFunctionSelector;
import us.tallerio.ihere.device.BleDeviceSettingItem;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.findihere.FindIhere;
import us.tallerio.ihere.gatts.IHereServices;
import us.tallerio.ihere.protocol.BleNotifyProtocol;
import us.tallerio.ihere.protocol.BleReadProtocol;
import us.tallerio.ihere.protocol.ClickProtocol;
import us.tallerio.ihere.protocol.ImmediateAlertProtocol;
import us.tallerio.ihere.protocol.LinkLossProtocol;
import us.tallerio.ihere.protocol.OldAlarmProtocol;
import us.tallerio.ihere.protocol.ValueReadProtocol;

/**
 * The tag: rings it, sets its link-loss alarm, reads battery and firmware, and hands its button
 * presses to the selected function.
 */
public class IHereDevice extends BleDevice {
    private final ImmediateAlertProtocol immediateAlert = new ImmediateAlertProtocol();
    private final OldAlarmProtocol oldAlarm = new OldAlarmProtocol();
    private final LinkLossProtocol linkLoss = new LinkLossProtocol();
    private final ValueReadProtocol battery =
            new ValueReadProtocol(IHereServices.SERVICE_BATTERY, IHereServices.CHARACTERISTIC_BATTERY);
    private final ValueReadProtocol firmware =
            new ValueReadProtocol(IHereServices.SERVICE_DEVICE_INFORMATION, IHereServices.CHARACTERISTIC_FIRMWARE);
    private final ClickProtocol click =
            new ClickProtocol(IHereServices.SERVICE_OLD, IHereServices.CHARACTERISTIC_CLICK);
    private final ClickProtocol clickNew =
            new ClickProtocol(IHereServices.SERVICE_CLICK, IHereServices.CHARACTERISTIC_CLICK_NEW);

    /**
     * True from service discovery until the next disconnect.
     */
    private volatile boolean operable;

    public IHereDevice(ConnectionManager connectionManager, BluetoothDevice device) {
        super(connectionManager, device);
        // Both click protocols are registered, since a tag may offer either the old or the new
        // click service.
        protocols.add(immediateAlert);
        protocols.add(oldAlarm);
        protocols.add(linkLoss);
        protocols.add(battery);
        protocols.add(firmware);
        protocols.add(click);
        protocols.add(clickNew);
        // readListener casts to BleReadProtocol, so it must only be given read protocols such as
        // these two.
        readListener(battery);
        readListener(firmware);
        // One listener serves both click protocols; it receives the notifying characteristic's
        // UUID as an Object and casts it back, so the selected function learns which
        // characteristic was pressed.
        BleNotifyProtocol.OnBleNotifyListener clickListener = new BleNotifyProtocol.OnBleNotifyListener() {
            @Override
            public void onBleNotify(Object characteristicUuid) {
                // The selector is looked up on every press rather than stored, so a newly chosen
                // function takes effect at once; with none selected, the press is dropped.
                IFunctionSelector selector = FunctionSelectorStore.getInstance().getSelector();
                if (selector != null) {
                    selector.selectFunction(IHereDevice.this, (UUID) characteristicUuid);
                }
            }
        };
        click.setOnBleNotifyListener(clickListener);
        clickNew.setOnBleNotifyListener(clickListener);
    }

    private void readListener(final Protocol protocol) {
        ((BleReadProtocol) protocol).setOnBleReadCompleteListener(new BleReadProtocol.OnBleReadCompleteListener() {
            @Override
            public void onBleReadComplete(Object value) {
                // Each value read is posted on the bus and passed to DeviceSettings, keyed by this
                // device's address and the characteristic's UUID.
                UUID uuid = protocol.getCharacteristicUuid();
                EventBus.getDefault().post(new BleValueReadEvent(getAddress(), uuid, (byte[]) value));
                DeviceSettings.getInstance().onNewDeviceInfo(getAddress(), uuid, (byte[]) value);
            }
        });
    }

    /**
     * A null value queues a read of the protocol's characteristic and any other value queues a
     * write; the gatt is taken at the moment the command is queued.
     */
    private void request(Protocol protocol, byte[] value) {
        connectionManager.addTask(value == null
                ? new GattOperation(gatt, protocol) : new GattOperation(gatt, protocol, value));
    }

    /**
     * Rings the tag (on) or silences it; older tags take their own alarm characteristic.
     */
    public void toggleImmediateAlert(boolean on) {
        // Copied into a local so the null check and getService see the same gatt even if the field
        // changes in between.
        BluetoothGatt g = gatt;
        // Only tags exposing the old service get the old alarm characteristic; a tag without a
        // gatt yet falls through to the standard immediate alert.
        if (g != null && g.getService(IHereServices.SERVICE_OLD) != null) {
            request(oldAlarm, on ? OldAlarmProtocol.ALARM_ON : OldAlarmProtocol.ALARM_OFF);
        } else {
            // Immediate Alert and Link Loss share the standard Alert Level values, so
            // LinkLossProtocol's constants serve here too.
            request(immediateAlert, on ? LinkLossProtocol.HIGH_LEVEL_ALERT : LinkLossProtocol.NO_ALERT);
        }
    }

    /**
     * Whether the tag itself alarms when the link is lost.
     */
    public void toggleLinkLossAlarm(boolean on) {
        request(linkLoss, on ? LinkLossProtocol.HIGH_LEVEL_ALERT : LinkLossProtocol.NO_ALERT);
    }

    /**
     * The battery value comes back later through the listener set in the constructor, not as a
     * return value.
     */
    public void readBattery() {
        request(battery, null);
    }

    public void readFirmware() {
        request(firmware, null);
    }

    public boolean isOperable() {
        return operable;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        EventBus.getDefault().post(new BleStateEvent(getAddress(), true));
        FindIhere.getInstance().onConnectionStateChanged(this, true);
    }

    @Override
    public void onDisconnect(boolean hadConnected) {
        super.onDisconnect(hadConnected);
        // Cleared before the events are posted, so a subscriber that checks isOperable already
        // sees false.
        operable = false;
        EventBus.getDefault().post(new IHereFindButtonStateEvent(false));
        EventBus.getDefault().post(new BleStateEvent(getAddress(), false));
        FindIhere.getInstance().onConnectionStateChanged(this, false);
        // The tag comes back when it is in range again.
        reconnectSafely();
    }

    @Override
    public void onServiceDiscovered(int status) {
        super.onServiceDiscovered(status);
        BluetoothGatt g = gatt;
        // A failed discovery still reaches BleDevice first, but then enables nothing and leaves
        // operable false.
        if (status != BluetoothGatt.GATT_SUCCESS || g == null) {
            return;
        }
        // Whichever click service the tag has gets notifications; a tag with both services gets
        // them on both.
        for (ClickProtocol p : new ClickProtocol[]{click, clickNew}) {
            BluetoothGattService service = g.getService(p.getServiceUuid());
            BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(p.getCharacteristicUuid());
            if (c != null) {
                // Turning notifications on locally is not enough: the tag only sends once its CCCD
                // holds ENABLE_NOTIFICATION_VALUE, and that write is queued as a task.
                g.setCharacteristicNotification(c, true);
                connectionManager.addTask(new GattOperation(g, p, IHereServices.DESCRIPTOR_CCCD,
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
            }
        }
        // Sends the saved separation alarm choice after each discovery; for a tag with no settings
        // item, nothing is sent.
        BleDeviceSettingItem item = DeviceSettings.getInstance().getItem(getAddress());
        if (item != null) {
            toggleLinkLossAlarm(item.isSeparationAlarmOn());
        }
        // Set once the notification and link-loss tasks are queued, not once they have completed.
        operable = true;
        EventBus.getDefault().post(new IHereFindButtonStateEvent(true));
        IFunctionSelector selector = FunctionSelectorStore.getInstance().getSelector();
        if (selector != null) {
            selector.onBleServiceDiscovered(g, g.getServices());
        }
    }
}
