/*
 * Immutable event holding one int adapter state, fixed at construction.
 */
package us.tallerio.ihere.ble.event;

public class BluetoothAdapterEvent {

    public final int state;

    public BluetoothAdapterEvent(int state) {
        this.state = state;
    }
}
