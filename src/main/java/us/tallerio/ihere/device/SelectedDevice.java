/*
 * Tracks the currently selected saved device and keeps its address in private SharedPreferences
 * across restarts. Addresses resolve through DeviceSettings, so a selection only takes effect when
 * a matching item exists. A successful change posts DeviceSelectedEvent and saves the address.
 * load() restores the saved address, or picks the earliest-added device when none is saved.
 */
package us.tallerio.ihere.device;

import android.content.Context;
import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.tallerio.util.AppContext;

public class SelectedDevice {
    private static final String PREF_FILE = "us.tallerio.ihere.device.SelectedDevice";
    private static final String KEY = "selectedDeviceKey";
    private final SharedPreferences sharedPreferences;
    /**
     * Holds the resolved item rather than the address; it is null until a set() finds an item.
     */
    private BleDeviceSettingItem settingItem;

    /**
     * AppContext.context must be set before the first getInstance(), because the holder class
     * builds the instance at that call.
     */
    private SelectedDevice() {
        sharedPreferences = AppContext.context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    private static class InstanceHolder {
        private static final SelectedDevice INSTANCE = new SelectedDevice();
    }

    public static SelectedDevice getInstance() {
        return SelectedDevice.InstanceHolder.INSTANCE;
    }

    public void set(String address) {
        // Does nothing when both the address and the current selection are null. Re-selecting the
        // current address is also skipped, so no duplicate event or preference write occurs.
        if (address != null || settingItem != null) {
            if (settingItem == null || !settingItem.getAddress().equals(address)) {
                // An address with no saved item leaves settingItem null, which clears the previous
                // selection without an event or preference write.
                settingItem = DeviceSettings.getInstance().getItem(address);
                if (settingItem != null) {

                    EventBus.getDefault().post(new DeviceSelectedEvent(address));

                    savePreference();
                }
            }
        }
    }

    private void savePreference() {
        // Only reached when settingItem is non-null; apply() writes the address asynchronously.
        sharedPreferences.edit().putString(KEY, settingItem.getAddress()).apply();
    }

    public BleDeviceSettingItem get() {
        return settingItem;
    }

    /**
     * A saved address that no longer matches a device leaves nothing selected; there is no
     * fallback to the default in that case.
     */
    public void load() {
        String address = sharedPreferences.getString(KEY, null);
        if (address != null) {
            set(address);
        } else {
            selectDefaultAddress();
        }
    }

    /**
     * Sorts a copy of all items by ascending add time and selects the first. For example,
     * timestamps 300, 100 and 200 select the item with 100. Collections.sort is stable, so ties
     * keep DeviceSettings order. With no devices, the selection is left unchanged.
     */
    public void selectDefaultAddress() {
        List<BleDeviceSettingItem> devices = new ArrayList<>();
        devices.addAll(DeviceSettings.getInstance().getAll());

        if (devices.isEmpty()) {
            return;
        }

        Collections.sort(devices, new Comparator<BleDeviceSettingItem>() {
            @Override
            public int compare(BleDeviceSettingItem o1, BleDeviceSettingItem o2) {
                return compareByAddTime(o1, o2);
            }

            public int compareByAddTime(final BleDeviceSettingItem o1, final BleDeviceSettingItem o2) {
                // Compares the longs directly to return -1, 0 or 1, rather than narrowing their
                // difference to an int.
                if (o1.getAddTimeStamp() < o2.getAddTimeStamp()) {
                    return -1;
                } else if (o1.getAddTimeStamp() == o2.getAddTimeStamp()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        set(devices.get(0).getAddress());
    }
}
