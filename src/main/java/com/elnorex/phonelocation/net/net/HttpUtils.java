package com.elnorex.phonelocation.net.net;

import com.elnorex.phonelocation.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The app's protocol: a service method posts its one argument as JSON to the server's address
 * (the API_BASE_URL setting) plus the method's name, and reads the answer as the method's return
 * type, synchronously. A call that fails answers a failed response, never null.
 */
public class HttpUtils {
    private static final HttpUtils instance = new HttpUtils();
    private static final String FAILURE = "{\"code\":-1,\"message\":\"网络请求失败\","
            + "\"head\":{\"resultCode\":\"-1\",\"resultMsg\":\"网络请求失败\"}}";
    private final Gson gson = new Gson();

    public static HttpUtils getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service},
                (proxy, method, args) -> post(method.getName(), args == null ? null : args[0], method.getGenericReturnType()));
    }

    private Object post(String path, Object body, Type type) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppUtils.getMetaValue("API_BASE_URL") + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return gson.fromJson(in, type);
            }
        } catch (IOException | JsonParseException e) {
            return gson.fromJson(FAILURE, type);
        }
    }
}
