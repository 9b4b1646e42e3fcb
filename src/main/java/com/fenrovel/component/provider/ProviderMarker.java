package com.fenrovel.component.provider;

/**
 * The spotify module: the spotify view over the curl page.
 */
public interface ProviderMarker extends IModuleProvider {
    public void showSpotify();

    public void hideSpotify();
}
