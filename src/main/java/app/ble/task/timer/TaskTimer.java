/*
 * Request timeout countdown: set listener and timeout before start; cancel stops it.
 */
package app.ble.task.timer;

import app.ble.task.timeout.TimeoutListener;

public interface TaskTimer {
    void setListener(TimeoutListener listener);

    void setTimeout(long timeoutMillis);

    /**
     * (Re)starts the countdown.
     */
    void start();

    void cancel();
}
