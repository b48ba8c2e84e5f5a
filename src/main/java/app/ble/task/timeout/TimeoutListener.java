package app.ble.task.timeout;

import app.ble.request.BleRequest;
import app.ble.task.TaskManager;
import util.log.Logger;

/**
 * When the current request gets no answer in time, it fails and the queue moves on to the next one.
 */
public class TimeoutListener {
    private final TaskManager scheduler;

    public TimeoutListener(TaskManager scheduler) {
        this.scheduler = scheduler;
    }

    public void onTimeout() {
        Logger.w("request timed out");
        BleRequest request = scheduler.getCurrentRequest();
        scheduler.skipCurrent();
        if (request != null && request.getCallback() != null) {
            request.getCallback().onFailure();
        }
    }
}
