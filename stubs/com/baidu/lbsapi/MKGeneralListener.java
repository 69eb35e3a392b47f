package com.baidu.lbsapi;

/**
 * Stand-in for the Baidu panorama SDK's MKGeneralListener.
 */
public interface MKGeneralListener {
    void onGetPermissionState(int state);
}
