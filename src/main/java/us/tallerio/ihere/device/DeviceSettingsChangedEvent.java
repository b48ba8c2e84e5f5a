/*
 * Describes the addition, change or removal of one device setting. Each type code uses its own
 * bit, so isAdd and isRemove test by mask. For example, CHANGE 0x10 & ADD 0x1 is 0, so isAdd is
 * false.
 */
package us.tallerio.ihere.device;

public class DeviceSettingsChangedEvent {
    public static final int ADD = 0x1;
    public static final int CHANGE = 0x10;
    public static final int REMOVE = 0x100;
    public final int type;
    public final String address;

    public DeviceSettingsChangedEvent(int type, String address) {
        this.type = type;
        this.address = address;
    }

    public boolean isAdd() {
        return (type & ADD) == ADD;
    }

    public boolean isRemove() {
        return (type & REMOVE) == REMOVE;
    }
}
