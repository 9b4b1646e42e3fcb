/*
 * Binds and unbinds a remote service, where either step may throw RemoteException. It also reports
 * bound state, takes a Completable callback and has an enabled switch.
 */
package com.fenrovel.component.provider.impl;

import android.os.RemoteException;

public interface RemoteServiceBinder {
    boolean isBound();
    void bindService() throws RemoteException;
    void unbindService() throws RemoteException;
    void registerCallback(Completable completable);
    void setEnabled(boolean enabled);
}
