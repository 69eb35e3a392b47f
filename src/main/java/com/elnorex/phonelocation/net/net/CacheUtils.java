/*
 * Keeps the credentials and the last login data in SharePreferenceUtils, the login data as Gson
 * JSON under login_data, and answers feature checks from that stored data. Each getter reads and
 * parses the stored value again, so a write is seen by the next read.
 */
package com.elnorex.phonelocation.net.net;

import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.google.gson.Gson;

/**
 * The saved credentials and the login data of the last login. Nothing saved reads as empty,
 * never null.
 */
public class CacheUtils {
    private static final Gson gson = new Gson();

    public static LoginVO getLoginData() {
        // When nothing is stored the read gives the empty string, which Gson parses to null; the
        // fallback then returns an empty LoginVO.
        LoginVO loginData = gson.fromJson((String) SharePreferenceUtils.get("login_data", ""), LoginVO.class);
        return loginData != null ? loginData : new LoginVO();
    }

    public static void setLoginData(LoginVO loginData) {
        SharePreferenceUtils.put("login_data", gson.toJson(loginData));
    }

    public static UserPassword getUserPassword() {
        return new UserPassword((String) SharePreferenceUtils.get("user_name", ""), (String) SharePreferenceUtils.get("password", ""));
    }

    public static void setUserNamePassword(String userName, String password) {
        SharePreferenceUtils.put("user_name", userName);
        SharePreferenceUtils.put("password", password);
    }

    /**
     * A feature can be used while the user holds it and it has not expired.
     */
    public static boolean canUse(FeatureEnum feature) {
        for (UserFeatureVO userFeature : getLoginData().getUserFeatures()) {
            // expireTime is compared with System.currentTimeMillis, so it is in epoch
            // milliseconds; a feature that expires exactly now already counts as expired.
            if (userFeature.getFeature() == feature && userFeature.getExpireTime() > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    public static class UserPassword {
        private final String userName;
        private final String password;

        UserPassword(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }
}
