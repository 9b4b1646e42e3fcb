/*
 * Declares the update module's two entry points: automatic and manual update.
 */
package com.fenrovel.component.provider;

public interface IUpdateProvider extends IModuleProvider {
    public void startAutoUpdate();

    public void startManualUpdate();
}
