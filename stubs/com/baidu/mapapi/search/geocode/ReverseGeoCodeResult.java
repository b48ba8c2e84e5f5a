/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a place, or
 * null.
 */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
    private final String address;

    ReverseGeoCodeResult(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
