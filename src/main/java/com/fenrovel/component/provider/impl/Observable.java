package com.fenrovel.component.provider.impl;

/**
 * Observers register here, and sources signal changes with notifyChanged.
 */
public interface Observable<T> {
    public interface ObservableSource {
        void notifyChanged();
    }
    void addObserver(T observer);
    void addSource(Observable.ObservableSource source);
    void removeObserver(T observer);
}
