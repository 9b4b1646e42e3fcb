/*
 * Callback with two outcomes: the work either completed or was cancelled.
 */
package com.fenrovel.component.provider.impl;

public interface Completable {
    void onComplete();
    void onCancel();
}
