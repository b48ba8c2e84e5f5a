/*
 * Runs the per-device "find" alert and the delayed separation notice, as one process-wide
 * instance. find toggles: start puts a FindAlertTimer into mFindActions under the device address
 * and begins it, stop ends it and drops the entry, so an entry's presence is what isFinding
 * reports. Observers registered per address hear onFind(true) or onFind(false) on each change, and
 * the current state when they register. onConnectionStateChanged ties in the link: a drop ends any
 * find and, if that device's setting allows, posts a message to the main-thread handler that shows
 * the separation notice 7 seconds later unless a reconnect removes it first.
 */
package us.tallerio.ihere.findihere;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import timber.log.Timber;
import us.tallerio.ihere.ble.device.IHereDevice;
import us.tallerio.ihere.device.BleDeviceSettingItem;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.notification.NotificationTool;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.logic.IhereDeviceSeparationEvent;
import us.tallerio.util.AppContext;

public class FindIhere {

    /**
     * Milliseconds between a disconnect and the separation notice; a reconnect within this window
     * cancels it.
     */
    private static final long DELAY_SEPARATION = 7 * 1000;

    public interface Observer {
        void onFind(boolean on);
    }

    private static class FindIhereHolder {
        private static final FindIhere instance = new FindIhere();
    }

    public static FindIhere getInstance() {
        return FindIhereHolder.instance;
    }

    /**
     * Keyed by device address; a key exists only while that device is being found.
     */
    private final Map<String, FindAlertTimer> mFindActions = new HashMap<>();
    /**
     * Observer sets are kept per address, and sets that become empty stay in the map.
     */
    private final Map<String, HashSet<Observer>> mObservers = new HashMap<>();

    private MainThreadHandler mainHandler;

    private FindIhere() {
        // Bound to the main looper so the delayed separation message is handled on the main
        // thread.
        mainHandler = new MainThreadHandler(AppContext.context.getMainLooper());
    }

    private synchronized void start(IHereDevice iHereDevice) {
        String address = iHereDevice.getAddress();
        FindAlertTimer action = new FindAlertTimer(iHereDevice);
        mFindActions.put(address, action);
        action.start();
        HashSet<Observer> observers = mObservers.get(address);
        if (observers != null) {
            for (Observer observer : observers) {
                observer.onFind(true);
                Timber.i("onFind: %s", true);
            }
        }
    }

    private synchronized void stop(IHereDevice iHereDevice) {
        String address = iHereDevice.getAddress();
        FindAlertTimer alertTimer = mFindActions.get(address);
        // With no running find, a fresh timer is stopped instead; it has no task, so the device
        // alert is not switched off, yet observers still get onFind(false).
        alertTimer = alertTimer != null
                ? alertTimer : new FindAlertTimer(iHereDevice);
        alertTimer.stop();
        HashSet<Observer> observers = mObservers.get(address);
        if (observers != null) {
            for (Observer observer : observers) {
                if (observer != null) {
                    observer.onFind(false);
                    Timber.i("onFind: %s", false);
                }
            }
        }
        mFindActions.remove(address);
    }

    public synchronized void registerObserver(String address, Observer observer) {
        if (address != null && observer != null) {
            // The new observer first hears the current state; adding the same observer twice keeps
            // one entry, as HashSet compares by equals.
            observer.onFind(mFindActions.containsKey(address));
            HashSet<Observer> observers = mObservers.get(address);
            observers = observers != null ? observers : new HashSet<Observer>();
            observers.add(observer);
            mObservers.put(address, observers);
        }
    }

    public synchronized void unregister(String address, Observer observer) {
        if (observer != null) {
            HashSet<Observer> observers = mObservers.get(address);
            if (observers != null) {
                observers.remove(observer);
            }
        }
    }

    public void find(IHereDevice iHereDevice) {
        // Toggle: a second call for the same address ends the find the first call started.
        if (mFindActions.containsKey(iHereDevice.getAddress())) {
            stop(iHereDevice);
        } else {
            start(iHereDevice);
        }
    }

    public boolean isFinding(String address) {
        return mFindActions.containsKey(address);
    }

    private void stopSeparationNotification(String deviceAddress) {
        mainHandler.removeMessages(MSG_SHOW_SEPARATION_ALARM, deviceAddress);
        NotificationTool.getInstance().hideSeparation(deviceAddress);
    }

    private void scheduleSeparationNotification(String deviceAddress) {
        Message msg = mainHandler.obtainMessage();
        msg.what = MSG_SHOW_SEPARATION_ALARM;
        msg.obj = deviceAddress;
        mainHandler.sendMessageDelayed(msg, DELAY_SEPARATION);
    }

    public void onConnectionStateChanged(IHereDevice device, boolean connected) {
        BleDeviceSettingItem item =
                DeviceSettings.getInstance().getItem(device.getAddress());

        if (connected) {
            // Removes any pending separation message for this address and hides a notice already
            // shown.
            stopSeparationNotification(device.getAddress());

            if (item != null) {
                // Clearing the flag lets the next disconnect schedule a notice again.
                item.setSeparationAlarmScheduled(false);
            }
        } else {
            // A disconnect always ends a find for this device and tells its observers.
            stop(device);

            // The scheduled flag keeps repeated disconnect callbacks from queueing more than one
            // message; it is reset only on reconnect.
            if (item != null
                    && item.isSeparationAlarmOn()
                    && !item.isSeparationAlarmScheduled()) {
                scheduleSeparationNotification(device.getAddress());

                item.setSeparationAlarmScheduled(true);
            }
        }
    }

    private static final int MSG_SHOW_SEPARATION_ALARM = 1;
    private static class MainThreadHandler extends Handler {
        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_SEPARATION_ALARM:
                    String deviceAddress = (String) msg.obj;
                    // A message without an address is dropped; otherwise the separation is tracked
                    // before the notice is shown.
                    if (deviceAddress != null) {
                        AmplitudeTracker.getInstance().event(
                                new IhereDeviceSeparationEvent(deviceAddress));
                        NotificationTool.getInstance().showSeparation(deviceAddress);
                    }

                    break;
                default:
                    break;
            }
        }

    }
}
