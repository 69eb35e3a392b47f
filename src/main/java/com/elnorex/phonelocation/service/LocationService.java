package com.elnorex.phonelocation.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.elnorex.phonelocation.ILocationService;
import com.elnorex.phonelocation.ILocationServiceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the position fresh while the app runs: every 30 minutes it asks each registered
 * callback for a new fix. A handled fix restarts the main screen's 10-minute upload, so the fixes
 * come less often than that upload.
 */
public class LocationService extends Service {
    private static final long FIX_INTERVAL = 30 * 60 * 1000;
    private final List<ILocationServiceCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable requestFix = new Runnable() {
        @Override
        public void run() {
            for (ILocationServiceCallback callback : callbacks) {
                try {
                    callback.requestLocation();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            handler.postDelayed(this, FIX_INTERVAL);
        }
    };

    private final ILocationService.Stub binder = new ILocationService.Stub() {
        @Override
        public void registerCallback(ILocationServiceCallback callback) {
            callbacks.add(callback);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler.postDelayed(requestFix, FIX_INTERVAL);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(requestFix);
        super.onDestroy();
    }
}
