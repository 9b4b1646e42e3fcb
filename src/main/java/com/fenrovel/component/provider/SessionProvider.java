package com.fenrovel.component.provider;

import android.content.Intent;

import com.fenrovel.component.provider.impl.IntentHandler;
import com.fenrovel.component.provider.impl.LockScreenController;
import com.fenrovel.component.provider.impl.RemoteServiceBinder;
import com.fenrovel.component.provider.impl.ResourceItem;
import com.fenrovel.component.provider.impl.StateChecks;

import app.util.LockScreenExtension;
import app.util.LockScreenModule;

/**
 * The lock screen module.
 */
public interface SessionProvider extends IModuleProvider, LockScreenModule {
    public void startSession();

    public void endSession();

    public Boolean getPreviewFlag();

    public void setVisible(boolean visible);

    public StateChecks getUserInfo();

    public LockScreenController getTimer();

    public LockScreenController getTimerOther();

    public void refreshState();

    public RemoteServiceBinder getWallpaperState();

    public void registerListener(IntentHandler intentHandler);

    public boolean removeListener(IntentHandler intentHandler);

    public IntentHandler getConfig();

    public ResourceItem getBannerState();

    public LockScreenExtension getSettings();

    public void setOption(String paperId, boolean fromMyWallpaper);

    public String getSessionId();

    public boolean handleIntent2(Intent intent);

    public boolean isAvailable();

    public void prepareHomepage();

    public void prepareCardView();

    public void markLiked();
}
