package com.fenrovel.component.provider;

/**
 * The preference module: keeps the shared preferences of the processes in step.
 */
public interface TagProvider extends IModuleProvider {
    public void setTag2(String tag);
}
