package com.fenrovel.component.provider.impl;

/**
 * Sends analytics events and error descriptions.
 */
public interface StatsReporter {
    void reportEvent(String category, String action, String label);
    void reportError(String descrip);
}
