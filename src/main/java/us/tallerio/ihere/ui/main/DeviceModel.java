package us.tallerio.ihere.ui.main;

import android.net.Uri;

/**
 * Sorted by orderIndex alone, so models with equal indexes compare as 0 whatever their name or
 * address.
 */
public class DeviceModel implements Comparable<DeviceModel> {
    String name;
    String address;
    boolean connected;
    Uri imageUri;
    long orderIndex;

    public DeviceModel(String name, String address, boolean connected, Uri imageUri, long orderIndex) {
        this.name = name;
        this.address = address;
        this.connected = connected;
        this.imageUri = imageUri;
        this.orderIndex = orderIndex;
    }

    /**
     * @return a negative integer if this instance is less than another;
     * a positive integer if this instance is greater than another;
     * 0 if this instance has the same order as another.
     */
    @Override
    public int compareTo(DeviceModel another) {
        // Explicit comparisons avoid the overflow that casting the difference of two longs to int
        // could give.
        return this.orderIndex < another.orderIndex ? -1 : this.orderIndex == another.orderIndex ? 0 : 1;
    }
}
