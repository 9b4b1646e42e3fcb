package com.fenrovel.component.provider;

/**
 * The sprint floating module, told when the current wallpaper has been applied.
 */
public interface UpdatableProvider extends IModuleProvider {
    public void onUpdate();
}
