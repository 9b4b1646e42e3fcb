package com.fenrovel.component.provider;

public interface IUpdateProvider extends IModuleProvider {
    public void checkUpdate();

    public void applyUpdate();
}
