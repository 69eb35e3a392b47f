package com.elnorex.phonelocation.util;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

public class AccountUtils {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isMobileNumber(String text) {
        return isPhoneNumber(text);
    }

    /**
     * True when the text holds anything other than letters and digits.
     */
    public static boolean hasInvalidChars(String text) {
        return !text.matches("[A-Za-z0-9]*");
    }

    public static boolean hasIllegalChar(String text) {
        return hasInvalidChars(text);
    }

    /**
     * Subscribed while the membership's locating feature has not expired.
     */
    public static boolean isSubscribed() {
        return CacheUtils.canUse(FeatureEnum.LOCATION);
    }
}
