package com.fenrovel.component.provider;

import android.view.View;

/**
 * The setting page module: the setting panel of the lock screen.
 */
public interface PanelProvider extends IModuleProvider {
    public View getPanelView();

    public void enablePanel();

    public void disablePanel();

    public boolean isPanelEnabled();

    public boolean isPanelShown();

    public void showPanel();

    public void hidePanel();
}
