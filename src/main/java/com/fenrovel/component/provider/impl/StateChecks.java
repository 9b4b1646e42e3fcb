/*
 * Four boolean checks: ready, empty, valid, and whether a given name is allowed.
 */
package com.fenrovel.component.provider.impl;

public interface StateChecks {
    public boolean isReady();
    public boolean isEmpty();
    public boolean isValid();
    public boolean isAllowed(String name);
}
