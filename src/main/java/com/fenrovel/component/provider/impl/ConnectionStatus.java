/*
 * Reports three network state flags: connected, metered and roaming.
 */
package com.fenrovel.component.provider.impl;

public interface ConnectionStatus {
    boolean isConnected();

    boolean isMetered();

    boolean isRoaming();
}
