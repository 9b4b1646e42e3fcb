package com.fenrovel.component.provider.impl;

/**
 * A BaseListener that is also told when its source is reset.
 */
public interface ResettableListener extends BaseListener {
    void onReset();
}
