package com.elnorex.phonelocation.help;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

public class VipHelper {

    /**
     * A VIP holds at least one unexpired membership feature.
     */
    public static boolean isVip() {
        for (FeatureEnum feature : FeatureEnum.values()) {
            if (CacheUtils.canUse(feature)) {
                return true;
            }
        }
        return false;
    }
}
