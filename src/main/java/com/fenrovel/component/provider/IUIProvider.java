/*
 * Declares the ui module. It binds a RemoteServiceBinder for each BinderKey and keeps a
 * ModuleListener registry with add, update and remove. It sets up its Context and refreshes the
 * UI. Getters hand out helper objects (getMainView returns a KeyValueStore). Three dialogs, for no
 * network, GPRS download and auto resume, each report back through a DialogCallback.
 * ProviderFactory.getUiProvider casts the ui module to this type.
 */
package com.fenrovel.component.provider;

import android.content.Context;

import com.fenrovel.component.provider.impl.VisibilityListener;
import com.fenrovel.component.provider.impl.ResourceLookup;
import com.fenrovel.component.provider.impl.SingleValueCallback;
import com.fenrovel.component.provider.impl.ProtocolClient;
import com.fenrovel.component.provider.impl.BitmapUtils;
import com.fenrovel.component.provider.impl.RemoteServiceBinder;
import com.fenrovel.component.provider.impl.ModuleListener;
import com.fenrovel.component.provider.impl.SessionState;
import com.fenrovel.component.provider.impl.StatsReporter;
import com.fenrovel.component.provider.impl.KeyValueStore;
import com.fenrovel.component.provider.impl.DialogCallback;

import app.util.UiModule;

public interface IUIProvider extends IModuleProvider, UiModule {
    RemoteServiceBinder bindService(Context cxt, IUIProvider.BinderKey key);
    
    SessionState getSessionState();
    
    void addListener(ModuleListener listener);
    
    void updateListener(ModuleListener listener);
    
    void removeListener(ModuleListener listener);
    
    void initContext(Context cxt);
    
    void refreshUi();
    
    /**
     * Chooses which client bindService binds: the main client or one of two lock-screen clients.
     */
    public static enum BinderKey {
        main_client,
        lock_screen_client,
        true_lock_screen_client
    }

    public VisibilityListener getVisibilityListener();

    public BitmapUtils getBitmapUtils();

    public ProtocolClient getProtocolClient();

    public ResourceLookup getResourceLookup();

    public StatsReporter getStatsReporter();

    public KeyValueStore getMainView();

    public String getCurrentPage();

    public SingleValueCallback getSingleValueCallback();

    public void showNoNetworkDialog(DialogCallback callback);

    public void showGprsDownloadDialog(DialogCallback callback);

    public void showAutoResumeDialog(DialogCallback callback);
}
