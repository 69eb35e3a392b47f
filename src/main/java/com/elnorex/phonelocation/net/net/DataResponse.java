/*
 * Adds a payload whose type Gson takes from the service method's generic return type.
 */
package com.elnorex.phonelocation.net.net;

public class DataResponse<T> extends ApiResponse {
    private T data;

    public T getData() {
        return data;
    }
}
