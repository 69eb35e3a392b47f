package com.elnorex.phonelocation.bean.eventbus;

import java.util.Map;

/**
 * The config request's outcome: type 0 no network, 1 failed, 2 the server's values.
 */
public class ConfigEvent {
    private final int type;
    private final Map<String, String> map;

    public ConfigEvent(int type, Map<String, String> map) {
        this.type = type;
        this.map = map;
    }

    public int getType() {
        return type;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
