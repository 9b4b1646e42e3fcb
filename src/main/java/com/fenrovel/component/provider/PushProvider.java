package com.fenrovel.component.provider;

import com.fenrovel.common.data.simple.local.WallpaperRecommendedContentData;
import com.fenrovel.component.provider.impl.ContentRepository;
import com.fenrovel.component.provider.impl.IPushController;
import com.selrorix.plugin.card.impl.action.IActionMap;

/**
 * The notification module: push messages and their controllers.
 */
public interface PushProvider extends IModuleProvider {
    public IActionMap mapActions(IActionMap actionMap);

    public IPushController getPushController(IPushController.PushContentType pushType);

    public ContentRepository<WallpaperRecommendedContentData> getPushList();

    public void setPushEnabled(boolean enable);

    public boolean hasPush();

    public void handlePush(String data);

    public void clearPush();
}
