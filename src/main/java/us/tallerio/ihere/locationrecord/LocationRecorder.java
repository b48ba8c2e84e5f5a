/*
 * Keeps the latest location recorded for each BLE device address and persists it as JSON in one
 * storage file. When a device known to DeviceSettings goes from connected to disconnected, it asks
 * LocationModule for a filtered fix and records it. Removing the device from settings deletes its
 * record. Each change rewrites the whole file. load() restores saved records and should run before
 * any record(), since it replaces the map.
 */
package us.tallerio.ihere.locationrecord;

import android.location.Location;

import com.fasterxml.jackson.core.type.TypeReference;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import us.tallerio.ihere.ble.event.BleStateEvent;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.device.DeviceSettingsChangedEvent;
import us.tallerio.ihere.json.Jackson;
import us.tallerio.ihere.storage.StorageCenter;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.logic.LocationReceivedEvent;
import us.tallerio.ihere.tracking.impl.logic.LocationRequestFailEvent;
import us.tallerio.location.provider.DistanceLocationFilter;
import us.tallerio.location.provider.LocationModule;

public class LocationRecorder {
    /**
     * Keyed by device address, so each device holds at most one record and a newer one replaces
     * it.
     */
    private Map<String, LocationRecordItem> mRecords = Collections.synchronizedMap(new HashMap<String, LocationRecordItem>());

    private LocationRecorder() {
        // Registering here means the singleton receives bus events only after getInstance() has
        // first been called.
        EventBus.getDefault().register(this);
    }

    public static LocationRecorder getInstance() {
        return LocationRecorderHolder.instance;
    }

    @SuppressWarnings("unchecked")
    public void load() {
        final File recordFile = getFile();

        TypeReference<HashMap<String, LocationRecordItem>> typeRef
                = new TypeReference<HashMap<String, LocationRecordItem>>() {
        };

        try {
            // Replaces the whole map, so any record added before load() is dropped. It stays
            // synchronized, like the map it replaces.
            mRecords = Collections.synchronizedMap(Jackson.getMapper().readValue(recordFile, typeRef));
            Timber.i(Jackson.getMapper().writeValueAsString(mRecords));
        } catch (IOException e) {
            // A missing or unreadable file ends up here as an IOException, and the current map
            // stays untouched.
            Timber.e("load location records failed");
            e.printStackTrace();
        }
    }

    private File getFile() {
        return StorageCenter.getFile("locationRecords");
    }

    public void record(LocationRecordItem recordItem) {
        mRecords.put(recordItem.address, recordItem);

        // The map is updated and saved before the event is posted, so a subscriber calling
        // getLocationRecord() sees the new item.
        save();

        EventBus.getDefault().post(new LocationRecordChangedEvent(recordItem.address));
    }

    private void save() {
        try {
            // Writes the entire map each time; on failure the in-memory record is kept and the
            // error is only logged.
            Jackson.getMapper().writeValue(getFile(), mRecords);
        } catch (IOException e) {
            Timber.e("save location record failed");
            e.printStackTrace();
        }
    }

    public void record(final String address, double lat, double lng) {
        record(new LocationRecordItem(address, lat, lng));
    }

    public void remove(String address) {
        // Unlike record(), this posts no change event, and the file is rewritten even when the
        // address had no record.
        mRecords.remove(address);
        save();
    }

    public LocationRecordItem getLocationRecord(String address) {
        return mRecords.get(address);
    }

    /**
     * The last connected state of each device, false until its first event. A disconnect seen
     * first after startup is therefore not recorded.
     */
    private final Map<String, Boolean> lastConnectedStates = new HashMap<>();

    public void onEventMainThread(BleStateEvent event) {
        // Acts only on a true-to-false change. Example: for one address, a connected event
        // followed by a disconnected event requests a fix once; a further disconnected event finds
        // false stored and does nothing.
        if (Boolean.TRUE.equals(lastConnectedStates.get(event.address)) && !event.connected && DeviceSettings.getInstance().hasItem(event.address)) {
            final String address = event.address;
            LocationModule.getInstance().requestLocation(new DistanceLocationFilter() {
                @Override
                public void onFilteredLocation(Location location) {
                    // Records under the address captured when the disconnect arrived.
                    LocationRecorder.getInstance().record(address, location.getLatitude(), location.getLongitude());

                    AmplitudeTracker.getInstance().event(
                            new LocationReceivedEvent(location.getTime(),
                                    location.getLatitude(),
                                    location.getLongitude(),
                                    location.getAccuracy()));
                }


                @Override
                public void onLocationFailed() {
                    AmplitudeTracker.getInstance().event(
                            new LocationRequestFailEvent());
                }
            });
        }

        // Updated on every event, including ignored ones, so the device's next event compares
        // against its latest state.
        lastConnectedStates.put(event.address, event.connected);
    }

    public void onEventMainThread(DeviceSettingsChangedEvent event) {
        // Keeps records in step with settings: a removed device loses its stored location.
        if (event.isRemove()) {
            LocationRecorder.getInstance().remove(event.address);
        }
    }

    public LocationRecordItem getLastRecord() {
        // Returns the latest record by time, or null when nothing is stored; when two times are
        // equal, either record may come back.
        return mRecords.isEmpty() ? null : Collections.max(mRecords.values(), new Comparator<LocationRecordItem>() {
            public int compare(LocationRecordItem o1, LocationRecordItem o2) {
                return compareByTime(o1, o2);
            }

            public int compareByTime(LocationRecordItem o1, LocationRecordItem o2) {
                // Compares explicitly rather than subtracting, since the long difference of two
                // times does not fit in an int.
                return o1.time < o2.time ? -1 : (o1.time == o2.time ? 0 : 1);
            }
        });
    }

    private static class LocationRecorderHolder {
        private static final LocationRecorder instance = new LocationRecorder();
    }
}
