package com.fenrovel.component.provider.impl;

/**
 * A panel that can be shown and hidden.
 */
public interface Startable {
    public void show();
    public void hide();
}
