package com.fenrovel.component.provider.abs;

import android.app.Activity;
import android.content.Context;

import com.fenrovel.component.provider.AdProvider;
import com.fenrovel.component.provider.CardEventProvider;
import com.fenrovel.component.provider.CryptoProvider;
import com.fenrovel.component.provider.EngineFlagProvider;
import com.fenrovel.component.provider.FileOpsProvider;
import com.fenrovel.component.provider.IAlertProvider;
import com.fenrovel.component.provider.ICrossProvider;
import com.fenrovel.component.provider.ICurlPageProvider;
import com.fenrovel.component.provider.IDatabaseProvider;
import com.fenrovel.component.provider.IScreenProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ISuicideManagerProvider;
import com.fenrovel.component.provider.ITaskServiceProvider;
import com.fenrovel.component.provider.ITimingNetworkProvider;
import com.fenrovel.component.provider.IUIProvider;
import com.fenrovel.component.provider.IUpdateProvider;
import com.fenrovel.component.provider.IUserProvider;
import com.fenrovel.component.provider.IWallpaperProvider;
import com.fenrovel.component.provider.Mp3RecordProvider;
import com.fenrovel.component.provider.PanelProvider;
import com.fenrovel.component.provider.PreparableProvider;
import com.fenrovel.component.provider.ProviderMarker;
import com.fenrovel.component.provider.ProviderStateManager;
import com.fenrovel.component.provider.PushProvider;
import com.fenrovel.component.provider.ResumableProvider;
import com.fenrovel.component.provider.ServiceProvider;
import com.fenrovel.component.provider.SessionProvider;
import com.fenrovel.component.provider.TagProvider;
import com.fenrovel.component.provider.UaLogProvider;
import com.fenrovel.component.provider.UpdatableProvider;
import com.fenrovel.component.provider.WidgetProvider;
import com.fenrovel.component.provider.XmlParserProvider;
import com.fenrovel.component.provider.impl.ProviderComponent;
import com.fenrovel.planting.utils.PlantingTools;

/**
 * A module of every type that ProviderFactory hands out, so that one object can stand in for any
 * module that is missing; the members below are the ones of that stand-in that no module type
 * declares.
 */
public abstract class AbstractProviderBase extends AbstractModuleProvider implements IAlertProvider,
        ICrossProvider, ICurlPageProvider, IDatabaseProvider, IScreenProvider, IStatusProvider,
        ISuicideManagerProvider, ITaskServiceProvider, ITimingNetworkProvider, IUIProvider,
        IUpdateProvider, IUserProvider, IWallpaperProvider, ProviderStateManager, AdProvider,
        UpdatableProvider, PushProvider, SessionProvider, Mp3RecordProvider, TagProvider,
        PreparableProvider, XmlParserProvider, WidgetProvider, CardEventProvider,
        EngineFlagProvider, FileOpsProvider, ServiceProvider, CryptoProvider, ResumableProvider,
        ProviderMarker, PanelProvider, UaLogProvider {

    public abstract Activity getAttachedActivity();

    public abstract boolean isAttached();

    public abstract void onActivityStarted(Activity activity);

    public abstract void report(String content, int type, int duration, String title);

    public abstract String getPrimaryText();

    public abstract String getSecondaryText();

    public abstract void setPublicDataStore(Context context);

    public abstract ProviderComponent getProviderComponent();

    public abstract void stopWidget();

    public abstract void clearDir(String dir);

    public abstract PlantingTools getPlantingTools();

    public abstract void releaseContext(Context context);

    public abstract void setEnabled(Context context, boolean enabled);

    public abstract void startFront();

    public abstract void stopFront();

    public abstract void setActive(boolean active);

    public abstract boolean isActive();

    public abstract boolean isShowing();

    public abstract void setAdsEnabled(boolean enabled);

    public abstract boolean isAdEnabled();

    public abstract String getAdId();

    public abstract void loadAds();

    public abstract void clearAds();
}
