/*
 * Receives create, pause and destroy lifecycle calls and reports whether it is active.
 */
package com.fenrovel.component.provider.impl;

public interface LifecycleGuard {
    void onCreate();

    void onDestroy();

    void onPause();

    boolean isActive();
}
