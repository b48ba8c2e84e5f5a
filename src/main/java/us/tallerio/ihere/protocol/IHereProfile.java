/*
 * UUID strings for the device's two GATT services: an older one with alarm and notification
 * characteristics, and a click service with one characteristic.
 */
package us.tallerio.ihere.protocol;

public interface IHereProfile {
    public static final String SERVICE_OLD = "0000FFA0-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC_OLD_ALARM = "0000FFAC-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC_OLD_NOTIFICATION = "0000FFA8-0000-1000-8000-00805f9b34fb";

    public static final String SERVICE_CLICK = "00001c00-d102-11e1-9b23-000efb0000a5";
    public static final String CHARACTERISTIC_CLICK = "00001c00-d102-11e1-9b23-000efb000011";

}
