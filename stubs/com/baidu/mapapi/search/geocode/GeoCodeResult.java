/*
 * Stand-in for the Baidu search SDK's GeoCodeResult (the result of a forward lookup, which the
 * stand-in GeoCoder never makes).
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
