/*
 * Runs BLE requests one at a time. Requests wait in a queue, at most one is current, and a 4000 ms
 * timeout timer runs while it is in progress. addRequest queues a request and starts one if none
 * is current. finishCurrent clears the current request and cancels the timer without starting the
 * next one, while skipCurrent does both. Every method synchronizes on the scheduler, so the queue
 * and the current request change together.
 */
package app.ble.task;

import app.ble.request.BleRequest;
import app.ble.request.filter.RequestFilter;
import app.ble.task.exec.BluetoothTaskExecutor;
import app.ble.task.exec.TaskExecutor;
import app.ble.task.queue.LinkedTaskQueue;
import app.ble.task.queue.TaskQueue;
import app.ble.task.timeout.TimeoutListener;
import app.ble.task.timer.TaskTimer;
import app.ble.task.timer.TimeoutTimer;
import util.log.Logger;

import java.util.Iterator;

public class TaskScheduler implements TaskManager {
    private TaskQueue queue;
    private TaskTimer timer;
    private TaskExecutor executor;
    private BleRequest currentRequest;

    /**
     * Wires a linked queue, a Bluetooth executor and a timeout timer whose listener holds the
     * scheduler. Because the constructor is private, this is the only way to obtain one, and build
     * returns the same instance on every call.
     */
    public static class Builder {
        private TaskScheduler scheduler = new TaskScheduler();

        public Builder() {
            scheduler.queue = new LinkedTaskQueue();
            scheduler.executor = new BluetoothTaskExecutor();
            scheduler.timer = new TimeoutTimer();

            TimeoutListener timeoutListener = new TimeoutListener(scheduler);
            scheduler.timer.setListener(timeoutListener);
            scheduler.timer.setTimeout(4000L);
        }

        public TaskScheduler build() {
            return scheduler;
        }
    }

    private TaskScheduler() {

    }

    @Override
    public synchronized void addRequest(BleRequest task) {
        queue.add(task);
        startNext();
    }


    /**
     * Safe to call with nothing current. The next queued request waits until a later addRequest or
     * skipCurrent.
     */
    public synchronized void finishCurrent() {
        if (currentRequest == null) {
            Logger.i("finish exef disconnected");
        } else {
            Logger.i("finish exef  %s %s", currentRequest.getClass().getSimpleName(), currentRequest.getAddress());
        }
        this.currentRequest = null;
        timer.cancel();
    }

    @Override
    public synchronized void skipCurrent() {
        finishCurrent();
        startNext();
    }

    @Override
    public synchronized void cancelMatching(RequestFilter filter) {
        TaskQueue taskQueue = this.queue;
        // A null filter means cancel everything: the current request and every pending one.
        if (filter == null) {
            finishCurrent();
            taskQueue.clear();
            Logger.i("filter is null, all task canceled");
        } else {
            // A cancelled current request is not replaced here, so pending work waits for the next
            // addRequest or skipCurrent.
            BleRequest curReq = getCurrentRequest();
            if (curReq != null && filter.matches(curReq)) {
                Logger.i("current task canceled: %s", curReq);
                finishCurrent();
            }
            Iterator<BleRequest> iterator = taskQueue.iterator();
            while (iterator.hasNext()) {
                BleRequest request = iterator.next();
                if (filter.matches(request)) {
                    Logger.i("pending request canceled: %s", request);
                    taskQueue.remove(request);
                }
            }
        }
    }

    public synchronized BleRequest getCurrentRequest() {
        return currentRequest;
    }

    /**
     * A request is polled only when the queue is non-empty and nothing is current, which keeps at
     * most one request in flight.
     */
    private synchronized void startNext() {
        Logger.i("nextTask:%s", queue.toString());
        if (queue.isEmpty()) {
            Logger.i("taskQueue is empty");
        } else if (currentRequest != null) {
            Logger.i("waiting for {%s} [%s]...", currentRequest.toString(), currentRequest.getAddress());
        } else {
            currentRequest = queue.poll();
            performCurrent();
        }
    }

    private synchronized void performCurrent() {
        if (currentRequest == null) {
            Logger.w("nextTask() -> currentTask is null, why ?");
        } else {
            Logger.i("performExecute : %s [%s]", currentRequest, currentRequest.getAddress());
            // The timer starts before execution, so the timeout covers both the executor call and
            // the wait for its response.
            timer.start();
            if (!executor.execute(currentRequest)) {
                // skipCurrent starts the next request, so a run of requests that fail to execute
                // is drained through nested calls, one level per failure.
                skipCurrent();
            }
        }
    }
}
