/*
 * Told when a view is shown and when an item, by id, becomes visible or hidden.
 */
package com.fenrovel.component.provider.impl;

public interface VisibilityListener {
    void onShown();
    void onItemVisibilityChanged(String id, boolean isVisible);
}
