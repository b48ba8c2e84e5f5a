/*
 * An event named "logic_bluetooth_start_scan", with no properties, for a scan starting.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class BluetoothStartScanEvent extends LogicEvent {
    public BluetoothStartScanEvent() {
        super("bluetooth_start_scan");
    }
}
