package us.tallerio.ihere.ble.event;

public class BleStateEvent {
    public final String address;
    public final boolean connected;

    public BleStateEvent(String address, boolean connected) {
        this.address = address;
        this.connected = connected;
    }
}
