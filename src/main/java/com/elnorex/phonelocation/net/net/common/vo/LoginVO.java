/*
 * Holds a login's result: user name, token, a string-keyed config map and the user's feature list.
 * Config reads fall back to a caller's default only when the key is absent.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a login answers: the user, the session token, the server's config values and the
 * features the user holds.
 */
public class LoginVO {
    private String userName;
    private String token;
    private Map<String, String> config = new HashMap<>();
    /**
     * Starts as an empty list rather than null, but setUserFeatures can replace it with any list,
     * null included.
     */
    private List<UserFeatureVO> userFeatures = new ArrayList<>();

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getConfig(String key, String def) {
        // A key that is present returns its stored text as it is, even an empty string; only a
        // missing key yields def.
        String value = config.get(key);
        return value != null ? value : def;
    }

    public boolean getConfigBoolean(String key, boolean def) {
        String value = config.get(key);
        // parseBoolean is true only for "true" in any letter case, so a stored "1" or "yes" gives
        // false even when def is true.
        return value != null ? Boolean.parseBoolean(value) : def;
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }
}
