package com.fenrovel.component.provider;

/**
 * The setting page module.
 */
public interface PanelProvider extends IModuleProvider {
}
