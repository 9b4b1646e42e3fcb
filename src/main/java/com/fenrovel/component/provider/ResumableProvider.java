package com.fenrovel.component.provider;

/**
 * The isolate module as ProviderFactory hands it out: told when there are new wallpapers to show.
 */
public interface ResumableProvider extends IModuleProvider {
    public void refresh();
}
