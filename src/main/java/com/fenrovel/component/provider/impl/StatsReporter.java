/*
 * Saves a task described by a context key, URL and file path, and reports errors as text.
 */
package com.fenrovel.component.provider.impl;

public interface StatsReporter {
    void saveTask(String contextKey, String url, String filePath);
    void reportError(String descrip);
}
