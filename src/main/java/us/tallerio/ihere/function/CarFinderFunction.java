/*
 * Records where the car is each time the device button is pressed, keeping a newest-first list of
 * Location fixes saved as JSON. The list is loaded from file when the singleton is first built;
 * serve asks LocationModule for a fix, and each fix that arrives is put at the front and written
 * back by save, which also trims the list to 50 and posts CarFinderPositionEvent so views can
 * refresh.
 */
package us.tallerio.ihere.function;

import android.location.Location;

import com.fasterxml.jackson.core.type.TypeReference;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;
import us.tallerio.ihere.ble.ss.IFunction;
import us.tallerio.ihere.gatts.IHereServices;
import us.tallerio.ihere.json.Jackson;
import us.tallerio.ihere.notification.NotificationTool;
import us.tallerio.ihere.storage.StorageCenter;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.logic.FunctionCarFinderActivatedEvent;
import us.tallerio.location.provider.DistanceLocationFilter;
import us.tallerio.location.provider.LocationModule;

public class CarFinderFunction implements IFunction {

    /**
     * 记录过去的汽车位置，0 为最新的
     */
    private List<Location> mCarPositions;

    /**
     * Loading happens once here, when getInstance is first called.
     */
    private CarFinderFunction() {
        loadSavedPositions();
    }

    private static class CarFinderHolder {
        private static final CarFinderFunction instance = new CarFinderFunction();
    }

    public static CarFinderFunction getInstance() {
        return CarFinderHolder.instance;
    }

    public Location getLastPosition() {
        // Null when nothing was recorded; otherwise index 0, the newest fix.
        return mCarPositions == null || mCarPositions.isEmpty() ? null : mCarPositions.get(0);
    }

    public List<Location> getAllPositions() {
        // A read-only view of the list held now; once save trims past 50 the field points to a new
        // list, which earlier views do not see.
        return Collections.unmodifiableList(mCarPositions);
    }

    public void loadSavedPositions() {
        File file = StorageCenter.getFile("carfinderRecordedPositions");
        try {
            mCarPositions = Jackson.getMapper().readValue(file,
                    new TypeReference<ArrayList<Location>>(){});
            // Null items in the saved JSON are dropped so the sort and later getTime calls see
            // only real fixes.
            mCarPositions.removeAll(Collections.singleton(null));

            // 排序，最新的在前
            Collections.sort(mCarPositions, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareTimes((Location) o1, (Location) o2);
                }
                public int compareTimes(Location o1, Location o2) {
                    // Descending by time: for times 100 and 200 this returns 1, so the fix at 200
                    // comes first.
                    return o1.getTime() == o2.getTime() ? 0 : o1.getTime() > o2.getTime() ? -1 : 1;
                }
            });
        } catch (IOException e) {
            Timber.e("car finder position load error");
            e.printStackTrace();
        } finally {
            // A failed read on first load leaves the field null, so an empty list takes its place;
            // on a later failed reload the earlier list stays.
            if (mCarPositions == null) {
                mCarPositions = new ArrayList<>();
            }
        }
    }

    public void save() {
        retainMaxPositions();
        File file = StorageCenter.getFile("carfinderRecordedPositions");
        try {
            Jackson.getMapper().writeValue(file, mCarPositions);

            Timber.e(Jackson.getMapper().writeValueAsString(mCarPositions));

            // Posted only after a successful write.
            EventBus.getDefault().post(new CarFinderPositionEvent());
        } catch (IOException e) {
            Timber.e("car finder position save error");
            e.printStackTrace();
        }
    }

    /**
     * Keeps the 50 newest. For example, 51 entries become indices 0 to 49. The result is a copy,
     * so the old list and its dropped entries are let go.
     */
    private void retainMaxPositions() {
        final int CARFINDER_POSITION_MAX_COUNT = 50;
        if (mCarPositions.size() > CARFINDER_POSITION_MAX_COUNT) {
            mCarPositions = new ArrayList<>(mCarPositions.subList(0, CARFINDER_POSITION_MAX_COUNT));
        }
    }

    @Override
    public boolean serve(UUID characteristic) {
        // Tracked on every call, even for characteristics this function does not serve.
        AmplitudeTracker.getInstance().event(new FunctionCarFinderActivatedEvent());

        boolean served = false;

        // Only the click characteristics are served; any other returns false with no location
        // request.
        if (IHereServices.CHARACTERISTIC_CLICK.equals(characteristic)
                || IHereServices.CHARACTERISTIC_CLICK_NEW.equals(characteristic)) {
            served = true;

            // 后台进行定位并保存位置信息
            LocationModule.getInstance().requestLocation(new DistanceLocationFilter() {
                @Override
                public void onFilteredLocation(Location location) {
                    Timber.d("CarFinder location update => %f, %f", location.getLongitude(), location.getLatitude());
                    // Put at index 0 to keep the list newest first.
                    mCarPositions.add(0, location);
                    CarFinderFunction.this.save();

                    NotificationTool.getInstance().showNewCarPosition();
                }

                @Override
                public void onLocationFailed() {
                    NotificationTool.getInstance().showFailedRecordingCarPosition();
                }
            });

            // Shown at once, while the fix arrives later through one of the callbacks above.
            NotificationTool.getInstance().showLocating();
        }

        // True means the request was started, not that a position was saved.
        return served;
    }

    public static class CarFinderPositionEvent {
    }
}
