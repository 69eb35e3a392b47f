package com.elnorex.phonelocation.bean;

/**
 * A friend who had asked for help is safe again.
 */
public interface ISafeMsg {
    String getUserName();
}
