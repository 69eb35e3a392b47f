/*
 * Posted by LocationApi.queryCityFree with the whole server response, so subscribers can check its
 * success before reading the Boolean.
 */
package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.DataResponse;

public class IsCityFreeEvent {
    private final DataResponse<Boolean> cityFree;

    public IsCityFreeEvent(DataResponse<Boolean> cityFree) {
        this.cityFree = cityFree;
    }

    public DataResponse<Boolean> getCityFree() {
        return cityFree;
    }
}
