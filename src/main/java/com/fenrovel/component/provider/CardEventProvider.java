package com.fenrovel.component.provider;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.util.OrderedMap;
import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.impl.PluginCard;
import com.selrorix.plugin.card.impl.ICard;
import com.selrorix.plugin.card.impl.IEvent;

/**
 * The plugin module: the wallpaper cards and the event plugins.
 */
public interface CardEventProvider extends IModuleProvider {
    public ICard getCardByName(String packageName, String packageExtName);

    public String getTextValue(String wallpaperType);

    public ICard getCard();

    public PluginCard getPrimaryInfo();

    public PluginCard getSecondaryInfo();

    public IEvent getEventByName(String name);

    public OrderedMap<PluginCard> getEventList();

    public boolean isReady();

    public void reset();

    public void loadEvents(WallpaperSourceData sourceData, DownloadCallback<DownloadTaskHandler> callback);

    public boolean hasEvents(WallpaperSourceData sourceData);

    public void selectItem(String apkPath);
}
