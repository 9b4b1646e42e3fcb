/*
 * Reads and writes boolean flags by string key.
 */
package com.fenrovel.component.provider.impl;

public interface FlagStore {
    boolean getFlag(String key);

    void setFlag(String key, boolean value);
}
