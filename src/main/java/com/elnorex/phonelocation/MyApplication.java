package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Application for the helpers that have no Context, and the open screens, so a
 * logout can close them.
 */
public class MyApplication extends Application {
    private static Application instance;
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Application getInstance() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes every open screen and forgets the login data.
     */
    public static void onLogout() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        CacheUtils.setLoginData(new LoginVO());
    }
}
