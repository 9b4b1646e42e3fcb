package com.fenrovel.component.provider.impl;

/**
 * Observers register here, and a source is told through onEmpty when the last observer is removed.
 */
public interface Observable<T> {
    public interface ObservableSource {
        void onEmpty();
    }
    void addObserver(T observer);
    void addSource(Observable.ObservableSource source);
    void removeObserver(T observer);
}
