/*
 * Holds a ConnectionStatus and answers whether things are ready for a given Context.
 */
package com.fenrovel.component.provider.impl;

import android.content.Context;

public interface ReadinessChecker {
    void setConnectionStatus(ConnectionStatus status);

    boolean isReady(Context context);
}
