package us.tallerio.ihere.findihere;

import java.util.Timer;
import java.util.TimerTask;

import us.tallerio.ihere.ble.device.IHereDevice;

/**
 * Sends the immediate alert to the device at once and again every 10000 ms until the task is
 * cancelled.
 */
class FindAlertTimer {

    private final IHereDevice device;
    private final Timer timer = new Timer();
    private TimerTask task;

    public FindAlertTimer(IHereDevice device) {
        this.device = device;
    }

    public void start() {
        if (task != null) {
            cancelTask();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                device.toggleImmediateAlert(true);
            }
        };
        timer.schedule(task, 0, 10000);
    }

    /**
     * Ends the timer's thread as well, so this timer is not started again; each find makes a new
     * one.
     */
    public void stop() {
        timer.cancel();
        if (task != null) {
            task.cancel();
            task = null;
            device.toggleImmediateAlert(false);
        }
    }

    /**
     * Unlike stop(), this leaves the device alert as it is and the timer running.
     */
    public void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

}
