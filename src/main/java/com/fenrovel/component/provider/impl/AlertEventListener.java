package com.fenrovel.component.provider.impl;

/**
 * Told which button of an alert was pressed (1 positive, 2 neutral, 4 negative) or that the alert
 * was cancelled.
 */
public interface AlertEventListener {
    void onButtonClick(int which);

    void onCancel();
}
