package com.fenrovel.component.provider.impl;

/**
 * An alert listener that is also told when the alert is dismissed.
 */
public interface ResettableListener extends AlertEventListener {
    void onReset();
}
