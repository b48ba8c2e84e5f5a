/*
 * Keeps at most one pending expiry on a main-looper Handler: start replaces any pending one,
 * cancel removes it, and on expiry the listener's onTimeout runs on the main thread.
 */
package app.ble.task.timer;

import android.os.Handler;
import android.os.Looper;

import app.ble.task.timeout.TimeoutListener;

/**
 * Counts down on the main looper and tells the listener when the time runs out.
 */
public class TimeoutTimer implements TaskTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeoutListener listener;
    private long timeout;

    private final Runnable expire = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeout();
            }
        }
    };

    @Override
    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTimeout(long timeoutMillis) {
        this.timeout = timeoutMillis;
    }

    @Override
    public void start() {
        // Removing the pending expiry first makes start restart the count instead of adding a
        // second expiry, so the request gets the full timeout from its last start.
        handler.removeCallbacks(expire);
        handler.postDelayed(expire, timeout);
    }

    @Override
    public void cancel() {
        handler.removeCallbacks(expire);
    }
}
