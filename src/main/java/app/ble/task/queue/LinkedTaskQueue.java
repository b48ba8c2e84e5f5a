package app.ble.task.queue;

import app.ble.request.BleRequest;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Its iterator is weakly consistent, so requests may be removed through the queue while iterating.
 */
public class LinkedTaskQueue extends ConcurrentLinkedQueue<BleRequest> implements TaskQueue {
}
