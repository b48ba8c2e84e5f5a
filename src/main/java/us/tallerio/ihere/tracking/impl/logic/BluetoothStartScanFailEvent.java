/*
 * An event named "logic_bluetooth_start_scan_fail", with no properties, for a scan that failed to
 * start.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class BluetoothStartScanFailEvent extends LogicEvent {
    public BluetoothStartScanFailEvent() {
        super("bluetooth_start_scan_fail");
    }
}
