/*
 * Reads integer counters by key, either plainly or with a caller-supplied default.
 */
package com.fenrovel.component.provider.impl;

public interface IntCounterStore {
    public int getCount(String key);
    public int getCountOrDefault(String key, int defValue);
}
