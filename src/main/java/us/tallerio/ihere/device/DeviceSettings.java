/*
 * Keeps the saved device settings in memory, keyed by address in insertion order, and writes the
 * whole map as JSON to the iHereDevices file after each change. load() stores the Context that
 * getFile() uses, reads the map back and then restores the selection through SelectedDevice. Adds,
 * modifications and removals each save and then post a DeviceSettingsChangedEvent. Adds and
 * removals also send a tracking event and update the selected device. Firmware characteristic
 * reads reach an item through modifyItem.
 */
package us.tallerio.ihere.device;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import us.tallerio.ihere.IHereUtil;
import us.tallerio.ihere.gatts.IHereServices;
import us.tallerio.ihere.json.Jackson;
import us.tallerio.ihere.storage.StorageCenter;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.logic.IHereDeviceFirmwareEvent;
import us.tallerio.ihere.tracking.impl.logic.IhereDeviceAddedEvent;
import us.tallerio.ihere.tracking.impl.logic.IhereDeviceRemovedEvent;

public class DeviceSettings {

    private Context context;
    /**
     * A synchronized LinkedHashMap keeps addresses in the order they were added, or in saved order
     * after load. load() replaces this reference wholesale.
     */
    private Map<String, BleDeviceSettingItem> mDeviceSettingItems = Collections.synchronizedMap(new LinkedHashMap<String, BleDeviceSettingItem>());

    private DeviceSettings() {
    }

    private static class InstanceHolder {
        private static final DeviceSettings INSTANCE = new DeviceSettings();
    }

    public static DeviceSettings getInstance() {
        return DeviceSettings.InstanceHolder.INSTANCE;
    }

    public BleDeviceSettingItem getItem(String address) {
        return mDeviceSettingItems.get(address);
    }

    public List<String> getAllAddresses() {
        // Copies the keys so callers get a snapshot that later map changes do not affect; the
        // wrapper blocks edits to it.
        return Collections.unmodifiableList(new ArrayList<String>(mDeviceSettingItems.keySet()));
    }

    public List<BleDeviceSettingItem> getAll() {
        return Collections.unmodifiableList(new ArrayList<BleDeviceSettingItem>(mDeviceSettingItems.values()));
    }

    /**
     * Checks against a fresh copy of the keys, so each call costs a list copy and a linear scan
     * rather than a map lookup.
     */
    public boolean hasItem(String address) {
        return getAllAddresses().contains(address);
    }

    /**
     * An address already present is a no-op: no save, event or selection change, and the stored
     * item is kept. A new item is saved, announced as ADD, tracked and then selected.
     */
    public void addItemIfNew(BleDeviceSettingItem settingItem) {
        String address = settingItem.getAddress();
        if (mDeviceSettingItems.containsKey(address)) {
            return;
        }

        mDeviceSettingItems.put(settingItem.getAddress(), settingItem);
        save();
        EventBus.getDefault().post(new DeviceSettingsChangedEvent(DeviceSettingsChangedEvent.ADD, address));

        AmplitudeTracker.getInstance().event(new IhereDeviceAddedEvent(address));

        // Runs after the put, because SelectedDevice.set resolves the address through getItem and
        // would find nothing earlier.
        SelectedDevice.getInstance().set(address);
    }

    /**
     * Only replaces an existing entry; unknown addresses are logged and ignored, so this never
     * adds devices. Replacing keeps the key's position in the LinkedHashMap.
     */
    public void modifyItem(BleDeviceSettingItem settingItem) {
        String address = settingItem.getAddress();
        if (!mDeviceSettingItems.containsKey(address)) {
            Timber.e("Trying to modify a nonexistent device setting");
            return;
        }

        mDeviceSettingItems.put(address, settingItem);
        save();
        EventBus.getDefault().post(new DeviceSettingsChangedEvent(DeviceSettingsChangedEvent.CHANGE, address));
    }

    public void removeItem(String address) {
        if (!hasItem(address)) {
            return;
        }

        // remove returns the stored item, whose avatar file is then deleted. The hasItem check
        // above guarantees the item exists.
        mDeviceSettingItems.remove(address).removeImageFile();
        save();

        EventBus.getDefault().post(new DeviceSettingsChangedEvent(DeviceSettingsChangedEvent.REMOVE, address));

        // Whichever device was removed, the selection is reset to the remaining device with the
        // smallest add time. When the map becomes empty, SelectedDevice keeps its previous item.
        if (!mDeviceSettingItems.isEmpty()) {
            SelectedDevice.getInstance().selectDefaultAddress();
        }

        AmplitudeTracker.getInstance().event(new IhereDeviceRemovedEvent(address));

    }

    /**
     * On an IOException, for example when the file does not exist, the current map and selection
     * stay as they were and only a log is written.
     */
    public void load(Context context) {
        this.context = context;
        File deviceSettingsFile = getFile();
        TypeReference<LinkedHashMap<String, BleDeviceSettingItem>> typeRef
                = new TypeReference<LinkedHashMap<String, BleDeviceSettingItem>>() {
        };
        try {
            // Read in the saved order and kept synchronized, like the map it replaces.
            mDeviceSettingItems = Collections.synchronizedMap(Jackson.getMapper().readValue(deviceSettingsFile, typeRef));
            Timber.i(Jackson.getMapper().writeValueAsString(mDeviceSettingItems));

            // Runs after the map is replaced, since SelectedDevice looks addresses up through
            // getItem.
            SelectedDevice.getInstance().load();
        } catch (IOException e) {
            Timber.e("load failed");
            e.printStackTrace();
        }
    }

    private File getFile() {
        return StorageCenter.getFile(context, "iHereDevices");
    }

    /**
     * Serializes the whole map on every change. A failed write is only logged, and the in-memory
     * change stays.
     */
    private void save() {
        try {
            Jackson.getMapper().writeValue(getFile(), mDeviceSettingItems);
        } catch (IOException e) {
            Timber.e("save failed");
            e.printStackTrace();
        }
    }

    /**
     * Only firmware reads for a known address are handled. The decoded version is stored, saved
     * and posted as CHANGE via modifyItem, then tracked.
     */
    public void onNewDeviceInfo(String address, UUID characteristicUuid, byte[] value) {
        if (characteristicUuid.equals(IHereServices.CHARACTERISTIC_FIRMWARE)) {
            BleDeviceSettingItem settingItem = getItem(address);
            if (settingItem != null) {
                String version = IHereUtil.fwVersion(value);
                settingItem.setFirmwareVersion(version);
                modifyItem(settingItem);
                AmplitudeTracker.getInstance().event(new IHereDeviceFirmwareEvent(settingItem.getAddress(), version));
            }
        }
    }
}
