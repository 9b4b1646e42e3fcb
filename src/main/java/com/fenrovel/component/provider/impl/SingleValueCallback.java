/*
 * Receives a single string value.
 */
package com.fenrovel.component.provider.impl;

public interface SingleValueCallback {
    public void onValue(String value);
}
