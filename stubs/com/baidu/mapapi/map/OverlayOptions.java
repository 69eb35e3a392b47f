package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions: what the app adds to a map.
 */
public abstract class OverlayOptions {
}
