package com.elnorex.phonelocation;

import android.os.Binder;
import android.os.RemoteException;

/**
 * What the location service calls back: a request for a new fix.
 */
public interface ILocationServiceCallback {
    void requestLocation() throws RemoteException;

    abstract class Stub extends Binder implements ILocationServiceCallback {
    }
}
