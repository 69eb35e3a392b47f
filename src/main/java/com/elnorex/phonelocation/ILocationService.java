package com.elnorex.phonelocation;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The location service's binder interface, hand-written; the service is bound in process.
 */
public interface ILocationService {
    void registerCallback(ILocationServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ILocationService {
        public static ILocationService asInterface(IBinder binder) {
            return (ILocationService) binder;
        }
    }
}
