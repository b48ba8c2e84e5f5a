/*
 * The request queue type; LinkedTaskQueue backs it with a ConcurrentLinkedQueue.
 */
package app.ble.task.queue;

import app.ble.request.BleRequest;

import java.util.Queue;

public interface TaskQueue extends Queue<BleRequest> {
}
