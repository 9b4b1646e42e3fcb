/*
 * Generic download callbacks that receive the task itself, for run, size reports, finish and
 * failure with a TaskException.
 */
package com.fenrovel.component.provider.impl;

import com.fenrovel.component.provider.tools.TaskException;

public interface DownloadCallback<T> {
    void onRun(T t);
    void onSize(T t, int i);
    void onFinish(T t);
    void onException(T t, TaskException taskException);
}
