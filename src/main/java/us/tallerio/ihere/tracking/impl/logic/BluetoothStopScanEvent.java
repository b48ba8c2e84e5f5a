/*
 * An event named "logic_bluetooth_stop_scan" that carries the scan's length in milliseconds as
 * "duration".
 */
package us.tallerio.ihere.tracking.impl.logic;

public class BluetoothStopScanEvent extends LogicEvent {
    public BluetoothStopScanEvent(long durationMs) {
        super("bluetooth_stop_scan");
        put("duration", durationMs);
    }
}
