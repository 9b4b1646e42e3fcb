/*
 * Makes the inert behaviour fixed. Void methods return at once, object getters return null,
 * boolean checks return false, and getPrimaryText and getSecondaryText return empty strings. Every
 * member is final except ua and enableSound, so those two are the only behaviour a subclass can
 * change here. No member reads its arguments or keeps any state.
 */
package com.fenrovel.component.provider.abs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;

import com.fenrovel.common.data.simple.DataFormatter;
import com.fenrovel.common.data.simple.local.WallpaperRecommendedContentData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.component.provider.IUIProvider;
import com.fenrovel.component.provider.impl.DialogCallback;
import com.fenrovel.component.provider.impl.IFrontService;
import com.fenrovel.component.provider.impl.IPushController;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.fenrovel.component.provider.impl.ITimingNetworkTask;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.provider.impl.KeyValueStore;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.impl.BitmapProvider;
import com.fenrovel.component.provider.impl.WallpaperEngineController;
import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.ListViewHelper;
import com.fenrovel.component.provider.impl.ToggleState;
import com.fenrovel.component.provider.impl.TaskFactory;
import com.fenrovel.component.provider.impl.ActionFactory;
import com.fenrovel.component.provider.impl.CursorMapper;
import com.fenrovel.component.provider.impl.EngineHolder;
import com.fenrovel.component.provider.impl.VisibilityListener;
import com.fenrovel.component.provider.impl.ResourceLookup;
import com.fenrovel.component.provider.impl.ResourceItem;
import com.fenrovel.component.provider.impl.SingleValueCallback;
import com.fenrovel.component.provider.impl.ProtocolClient;
import com.fenrovel.component.provider.impl.BitmapUtils;
import com.fenrovel.component.provider.impl.RemoteServiceBinder;
import com.fenrovel.component.provider.impl.LifecycleGuard;
import com.fenrovel.component.provider.impl.StreamCodec;
import com.fenrovel.component.provider.impl.ContentRepository;
import com.fenrovel.component.provider.impl.Controllable;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.impl.ServiceLoader;
import com.fenrovel.component.provider.impl.SessionState;
import com.fenrovel.component.provider.impl.HttpClientHelper;
import com.fenrovel.component.provider.impl.Reserved;
import com.fenrovel.component.provider.impl.StateChecks;
import com.fenrovel.component.provider.impl.IntentHandler;
import com.fenrovel.component.provider.impl.ProviderComponent;
import com.fenrovel.component.provider.impl.PluginCard;
import com.fenrovel.component.provider.impl.ModuleListener;
import com.fenrovel.component.provider.impl.AlertEventListener;
import com.fenrovel.component.provider.impl.LockScreenController;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.PlantingTools;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.vtd.IParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

import java.util.List;

import app.util.ActivityLifecycle;
import app.util.ServiceLifecycle;
import app.util.PluginMarker;

/**
 * UI provider whose UI operations all do nothing and whose getters return empty values.
 */
public abstract class StubUiProvider extends AbstractProviderBase {

    /**
     * Returns null while isAttached reports false, so the pair always says no activity is
     * attached.
     */
    @Override
    public final Activity getAttachedActivity() {
        return null;
    }

    @Override
    public final boolean isAttached() {
        return false;
    }

    /**
     * No reference to the marker is kept, so removeCallback has nothing to remove and the marker
     * is never invoked.
     */
    @Override
    public final void addCallback(PluginMarker pluginMarker) {
    }

    @Override
    public final void removeCallback(PluginMarker pluginMarker) {
    }

    /**
     * Lifecycle notifications are ignored, and being final, onActivityCreated, onActivityStarted,
     * onActivityResumed and onActivityPaused cannot be hooked by a subclass.
     */
    @Override
    public final void onActivityCreated(Activity activity) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    /**
     * Service getters return null rather than empty objects, so dereferencing a result throws
     * NullPointerException.
     */
    @Override
    public final HttpClientHelper getServiceState() {
        return null;
    }

    @Override
    public final StreamCodec getServiceHolder() {
        return null;
    }

    /**
     * Returns null for every frontType and name.
     */
    @Override
    public final IFrontService getFrontService(IFrontService.FrontType frontType, String name) {
        return null;
    }

    /**
     * isReady, isAvailable, isPrepared and isPreviewReady all report false, so any check on them
     * reads as not ready.
     */
    @Override
    public final boolean isReady() {
        return false;
    }

    /**
     * No view is built for either value of z.
     */
    @Override
    public final View createCurlView(Context context, boolean z) {
        return null;
    }

    @Override
    public final void showCurlPage() {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void hideCurlPage() {
    }

    @Override
    public final void setCurlEnabled(boolean z) {
    }

    /**
     * All four report arguments are dropped; nothing is recorded or sent.
     */
    @Override
    public final void report(String str, int i, int i2, String str2) {
    }

    /**
     * Returns an empty string, not null, unlike getTextValue and getServiceName, so length() is
     * safe to call on this result without a null check.
     */
    @Override
    public final String getPrimaryText() {
        return "";
    }

    @Override
    public final String getSecondaryText() {
        return "";
    }

    @Override
    public final void showWidget() {
    }

    @Override
    public final void hideWidget() {
    }

    /**
     * Still false after showWidget, since showWidget stores nothing.
     */
    @Override
    public final boolean isWidgetVisible() {
        return false;
    }

    @Override
    public final void setWidgetListener(BitmapProvider bitmapProvider) {
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    /**
     * A null path, not an empty one, so callers cannot build a file from it.
     */
    @Override
    public final String getWallpaperPath() {
        return null;
    }

    /**
     * The callback passed in is never called, so a caller waiting on it gets no result; hasEvents
     * reports false for any data.
     */
    @Override
    public final void loadEvents(WallpaperSourceData wallpaperSourceData, DownloadCallback<DownloadTaskHandler> iTaskEventCallBack) {
    }

    @Override
    public final boolean hasEvents(WallpaperSourceData wallpaperSourceData) {
        return false;
    }

    @Override
    public final PluginCard getPrimaryInfo() {
        return null;
    }

    @Override
    public final ListViewHelper getAlertConfig() {
        return null;
    }

    @Override
    public final Activity getAlertActivity() {
        return null;
    }

    @Override
    public final void dismissAlert() {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    /**
     * Returns null instead of a ToggleState, and the listener is never called.
     */
    @Override
    public final ToggleState showAlert(int i, ListViewHelper listViewHelper, boolean z, AlertEventListener listener) {
        return null;
    }

    @Override
    public final boolean isPanelShown() {
        return false;
    }

    @Override
    public final void showPanel() {
    }

    @Override
    public final StateChecks getUserInfo() {
        return null;
    }

    @Override
    public final boolean isPanelEnabled() {
        return false;
    }

    @Override
    public final void enablePanel() {
    }

    @Override
    public final boolean isPreviewReady() {
        return false;
    }

    @Override
    public final void startPreview() {
    }

    @Override
    public final void stopPreview() {
    }

    @Override
    public final void refreshPreview() {
    }

    @Override
    public final RemoteServiceBinder getWallpaperState() {
        return null;
    }

    @Override
    public final LockScreenController getTimer() {
        return null;
    }

    @Override
    public final void showView() {
    }

    @Override
    public final void hidePanel() {
    }

    @Override
    public final void hideView() {
    }

    @Override
    public final void setEngineCallback(Reserved reserved) {
    }

    @Override
    public final View getPanelView() {
        return null;
    }

    @Override
    public final void addPageListener(Controllable controllable) {
    }

    @Override
    public final void setEngineLoader(ServiceLoader serviceLoader) {
    }

    @Override
    public final PluginCard getSecondaryInfo() {
        return null;
    }

    /**
     * Null for any viewKey, in contrast to the empty strings from getPrimaryText and
     * getSecondaryText.
     */
    @Override
    public final String getTextValue(String viewKey) {
        return null;
    }

    @Override
    public final void refreshUi() {
    }

    @Override
    public final boolean isPrepared() {
        return false;
    }

    @Override
    public final void disablePanel() {
    }

    /**
     * The callback is never called; requestProtocol and postProtocol below also return null
     * without calling theirs.
     */
    @Override
    public final void sendProtocol(AbstractSimpleProtocol simpleProtocolBean, IProtocolCallBack iProtocolCallBackData) {
    }

    @Override
    public final Object requestProtocol(AbstractSimpleProtocol protocolBase, IProtocolCallBack iProtocolCallback) {
        return null;
    }

    @Override
    public final Object postProtocol(AbstractSimpleProtocol protocolBase, IProtocolCallBack iProtocolCallback) {
        return null;
    }

    /**
     * Not final, so a subclass may override it to handle action and viewInfos; the default drops
     * both.
     */
    @Override
    public void ua(String action, String[][] viewInfos) {
    }

    @Override
    public final void refreshState() {
    }

    @Override
    public final void setPreviewPath(String str) {
    }

    @Override
    public final IPushController getPushController(IPushController.PushContentType pushContentType) {
        return null;
    }

    @Override
    public final void initContext(Context context) {
    }

    /**
     * A null ComponentName is returned because no service is started for the task;
     * cancelAndExecuteTask and cancelTask cancel nothing.
     */
    @Override
    public final ComponentName executeTask(Context context, ISelrorixTask iSelrorixTask) {
        return null;
    }

    @Override
    public final ComponentName cancelAndExecuteTask(Context context, ISelrorixTask iSelrorixTask) {
        return null;
    }

    @Override
    public final void cancelTask(Context context, ISelrorixTask iSelrorixTask) {
    }

    @Override
    public final Intent createTaskIntent(Context context, ISelrorixTask iSelrorixTask) {
        return null;
    }

    /**
     * Task factories and timing tasks are discarded, so getTimingNetworkTask returns null even for
     * a name just added.
     */
    @Override
    public final void addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType taskType, TaskFactory taskFactory) {
    }

    @Override
    public final void addTimingNetworkTask(EnumUtil.TaskName taskName, ITimingNetworkTask iTimingNetworkTask) {
    }

    @Override
    public final ITimingNetworkTask getTimingNetworkTask(EnumUtil.TaskName taskName) {
        return null;
    }

    @Override
    public final void selrorixTaskOnDestroy() {
    }

    @Override
    public final void selrorixTaskOnCreate() {
    }

    /**
     * Overridable, like ua; the default keeps no sound setting.
     */
    @Override
    public void enableSound(boolean enabled) {
    }

    @Override
    public final ActionFactory getFlashCallback() {
        return null;
    }

    /**
     * Stays false after applyWallpaper, which does nothing.
     */
    @Override
    public final boolean isWallpaperSet() {
        return false;
    }

    @Override
    public final void setFlag(String str, boolean z) {
    }

    @Override
    public final String getCurrentPage() {
        return null;
    }

    @Override
    public final void disconnectSurface(SurfaceHolder surfaceHolder) {
    }

    @Override
    public final CursorMapper getDbTransaction() {
        return null;
    }

    @Override
    public final boolean isEngineRunning() {
        return false;
    }

    @Override
    public final void setVisible(boolean z) {
    }

    @Override
    public final View createView(Context context) {
        return null;
    }

    @Override
    public final boolean isAdLoaded() {
        return false;
    }

    @Override
    public final void showToast(String str) {
    }

    /**
     * No repository is given, and hasPush still reports false after setPushEnabled(true).
     */
    @Override
    public final ContentRepository<WallpaperRecommendedContentData> getPushList() {
        return null;
    }

    @Override
    public final LockScreenController getTimerOther() {
        return null;
    }

    @Override
    public final void applyWallpaper() {
    }

    @Override
    public final void registerListener(IntentHandler iIntentHandler) {
    }

    /**
     * Returns false for any handler, since registerListener stored nothing.
     */
    @Override
    public final boolean removeListener(IntentHandler iIntentHandler) {
        return false;
    }

    @Override
    public final IntentHandler getConfig() {
        return null;
    }

    @Override
    public final KeyValueStore getMainView() {
        return null;
    }

    @Override
    public final ResourceLookup getResourceLookup() {
        return null;
    }

    @Override
    public final RemoteServiceBinder bindService(Context context, IUIProvider.BinderKey binderKey) {
        return null;
    }

    @Override
    public final DataFormatter getDataStore() {
        return null;
    }

    /**
     * The byte array is not read; no parsing happens and null comes back.
     */
    @Override
    public final IParser parseXml(byte[] bArr) {
        return null;
    }

    /**
     * Declares VTDNavParserException but never throws it, yet a caller typed to this class must
     * still catch or declare it.
     */
    @Override
    public final IParser parseXmlFile(String fileName) throws VTDNavParserException {
        return null;
    }

    @Override
    public final BitmapUtils getBitmapUtils() {
        return null;
    }

    @Override
    public final SingleValueCallback getSingleValueCallback() {
        return null;
    }

    @Override
    public final ProtocolClient getProtocolClient() {
        return null;
    }

    @Override
    public final VisibilityListener getVisibilityListener() {
        return null;
    }

    @Override
    public final String getServiceName() {
        return null;
    }

    @Override
    public final SessionState getSessionState() {
        return null;
    }

    @Override
    public final void setPublicDataStore(Context context) {
    }

    @Override
    public final ProviderComponent getProviderComponent() {
        return null;
    }

    /**
     * The file calls here and below, from removeDir through copyFile, touch no files and raise no
     * error, even for paths that do not exist.
     */
    @Override
    public final void removeDir(String dir) {
    }

    @Override
    public final void pauseWidget() {
    }

    @Override
    public final void resumeWidget() {
    }

    @Override
    public final void stopWidget() {
    }

    @Override
    public final void deleteFile(String path) {
    }

    @Override
    public final IWXAPI getWeixinApi() {
        return null;
    }

    @Override
    public final void clearDir(String dir) {
    }

    @Override
    public final void moveFile(String srcPath, String destPath, String newName) {
    }

    /**
     * The bitmap is neither written nor recycled, so it stays with the caller.
     */
    @Override
    public final void saveBitmap(String bitmapName, String destDir, Bitmap bitmap) {
    }

    @Override
    public final void createDir(String path) {
    }

    @Override
    public final void copyFile(String srcPath, String destPath) {
    }

    @Override
    public final void setWallpaperManager(ResourceItem resourceItem) {
    }

    @Override
    public final ResourceItem getBannerState() {
        return null;
    }

    @Override
    public final void setPushEnabled(boolean enabled) {
    }

    @Override
    public final void setCurlVisible(boolean z) {
    }

    /**
     * Returns null for any context and any i.
     */
    @Override
    public final LifecycleGuard createAlertView(Context context, int i) {
        return null;
    }

    @Override
    public final String getServiceId() {
        return null;
    }

    @Override
    public final boolean hasPush() {
        return false;
    }

    @Override
    public final void resetService() {
    }

    @Override
    public final EngineHolder getEngineHolder() {
        return null;
    }

    @Override
    public final WallpaperEngineController getEngineController() {
        return null;
    }

    /**
     * No engine is created for the given service; null comes back.
     */
    @Override
    public final WallpaperService.Engine createEngine(WallpaperService service) {
        return null;
    }

    @Override
    public final IBinder getBinder() {
        return null;
    }

    @Override
    public final void selrorixTaskOnStartCommand(Intent intent) {
    }

    @Override
    public final String getServiceTag() {
        return null;
    }

    @Override
    public final PlantingTools getPlantingTools() {
        return null;
    }

    @Override
    public final String getEngineName() {
        return null;
    }

    @Override
    public final void releaseContext(Context context) {
    }

    @Override
    public final void setEnabled(Context context, boolean z) {
    }

    @Override
    public final Bitmap getPreviewBitmap() {
        return null;
    }

    @Override
    public final ServiceLifecycle getBridge() {
        return null;
    }

    @Override
    public final ServiceLifecycle getLauncherHandle() {
        return null;
    }

    @Override
    public final ActivityLifecycle getController() {
        return null;
    }

    @Override
    public final void startFront() {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void stopFront() {
    }

    @Override
    public final void setCurrentActivity(Activity activity) {
    }

    /**
     * The adapter is discarded and never called.
     */
    @Override
    public final void registerAdListener(AbstractTaskAdapter abstractTaskAdapter) {
    }

    @Override
    public final ActivityLifecycle getLifecycle() {
        return null;
    }

    /**
     * Add, remove and update ignore the listener. This removeListener returns nothing, unlike the
     * boolean removeListener(IntentHandler) overload.
     */
    @Override
    public final void addListener(ModuleListener listener) {
    }

    @Override
    public final void removeListener(ModuleListener listener) {
    }

    @Override
    public final void updateListener(ModuleListener listener) {
    }

    /**
     * None of the dialog callbacks is called, so no user choice ever reaches the caller.
     */
    @Override
    public final void showNoNetworkDialog(DialogCallback callback) {
    }

    @Override
    public final void showGprsDownloadDialog(DialogCallback callback) {
    }

    @Override
    public final void showAutoResumeDialog(DialogCallback callback) {
    }

    /**
     * Nothing is stored, so isActive stays false after setActive(true).
     */
    @Override
    public final void setActive(boolean z) {
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final boolean isShowing() {
        return false;
    }

    /**
     * The ads passed here are not kept: isAdEnabled stays false after setAdsEnabled(true), and
     * loadAds and clearAds have nothing to act on.
     */
    @Override
    public final void setAds(List<DownloadJob> ads) {
    }

    @Override
    public final void setAdsEnabled(boolean z) {
    }

    @Override
    public final boolean isAdEnabled() {
        return false;
    }

    @Override
    public final String getAdId() {
        return null;
    }

    @Override
    public final void loadAds() {
    }

    @Override
    public final void clearAds() {
    }

    /**
     * Null for any tag, as no ad list is held.
     */
    @Override
    public final DownloadJob findAdByName(String tag) {
        return null;
    }

    /**
     * Null for any DownloadOptions, matching findAdByName.
     */
    @Override
    public final DownloadJob findAdByTask(DownloadOptions taskBase) {
        return null;
    }
}
