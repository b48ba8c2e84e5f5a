package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay: something shown on the map.
 */
public abstract class Overlay {
}
