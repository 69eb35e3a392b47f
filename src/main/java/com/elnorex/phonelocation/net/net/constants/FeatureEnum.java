package com.elnorex.phonelocation.net.net.constants;

/**
 * What a membership unlocks.
 */
public enum FeatureEnum {
    LOCATION
}
