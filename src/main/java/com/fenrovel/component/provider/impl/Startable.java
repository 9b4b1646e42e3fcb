package com.fenrovel.component.provider.impl;

/**
 * Plain start and stop lifecycle pair.
 */
public interface Startable {
    public void start();
    public void stop();
}
