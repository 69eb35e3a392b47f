package com.baidu.lbsapi;

import android.content.Context;

/**
 * Stand-in for the Baidu panorama SDK's BMapManager: the stand-in needs no key and no set-up.
 */
public class BMapManager {
    public BMapManager(Context context) {
    }

    public static boolean isIllegalPanoSDKUser() {
        return false;
    }

    public boolean init(MKGeneralListener listener) {
        return true;
    }
}
