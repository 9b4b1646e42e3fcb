/*
 * Opens a session and reports whether it is open or closed.
 */
package com.fenrovel.component.provider.impl;

public interface SessionState {
    public void open();
    public boolean isClosed();
    public boolean isOpen();
}
