package com.fenrovel.component.provider.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.util.OrderedMap;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ITimingNetworkProvider;
import com.fenrovel.component.provider.abs.StubUiProvider;
import com.fenrovel.component.provider.impl.ActionMapEventHandler;
import com.fenrovel.component.provider.impl.ActionMapProvider;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.component.provider.impl.ChannelInfo;
import com.fenrovel.component.provider.impl.CursorDao;
import com.fenrovel.component.provider.impl.DataRecordDao;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.impl.FlagStore;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.provider.impl.ITimingNetworkTask;
import com.fenrovel.component.provider.impl.IntCounterStore;
import com.fenrovel.component.provider.impl.ItemListListener;
import com.fenrovel.component.provider.impl.PluginCard;
import com.fenrovel.component.provider.impl.PushDataStore;
import com.fenrovel.component.provider.impl.QueryDao;
import com.fenrovel.component.provider.impl.SnapshotStore;
import com.fenrovel.component.provider.impl.StatsReporter;
import com.fenrovel.component.provider.impl.StatsSender;
import com.fenrovel.component.provider.impl.ToolsRecordDao;
import com.fenrovel.xml.protocol.IServiceParameters;
import com.selrorix.plugin.card.impl.ICard;
import com.selrorix.plugin.card.impl.IEngine;
import com.selrorix.plugin.card.impl.IEvent;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.Collection;

import org.apache.http.client.HttpClient;

import app.util.FileInfo;
import app.util.LockScreenExtension;

/**
 * The empty module that ProviderFactory hands out for a module that is missing or switched off:
 * it is every module type at once, does nothing and returns empty values.
 */
public class DefaultModuleProvider extends StubUiProvider {

    @Override
    public IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.empty;
    }

    @Override
    public boolean isExist() {
        return false;
    }

    @Override
    public void setActivity(Activity activity) {
    }

    @Override
    public void handleActionRequest(ActionMapProvider actionMap) {
    }

    @Override
    public boolean registerHandler(ActionProvider action) {
        return false;
    }

    @Override
    public IAction runAction(IActionMap action) {
        return null;
    }

    @Override
    public boolean registerListener(ActionMapEventHandler actionMapEventHandler) {
        return false;
    }

    @Override
    public void bindActions(IActionMap action) {
    }

    @Override
    public void notifyNewWallpaper() {
    }

    @Override
    public void notifyWallpaperLoadFinished() {
    }

    @Override
    public void returnToCurrentWallpaper() {
    }

    @Override
    public void resetCurlPage() {
    }

    @Override
    public void resumeCurlPage() {
    }

    @Override
    public void setCurlTouchable(boolean touchable) {
    }

    @Override
    public void releaseCurlPage() {
    }

    @Override
    public boolean isCurlPageShown() {
        return false;
    }

    @Override
    public CursorDao getDbSession() {
        return null;
    }

    @Override
    public SnapshotStore getDbConnection() {
        return null;
    }

    @Override
    public IntCounterStore getDbCache() {
        return null;
    }

    @Override
    public DataRecordDao getDbReader() {
        return null;
    }

    @Override
    public QueryDao getDbHelper() {
        return null;
    }

    @Override
    public ToolsRecordDao getDbStats() {
        return null;
    }

    @Override
    public PushDataStore getDbMigrator() {
        return null;
    }

    @Override
    public ItemListListener getDbWriter() {
        return null;
    }

    @Override
    public FlagStore getDbBackup() {
        return null;
    }

    @Override
    public Boolean getPreviewFlag() {
        return null;
    }

    @Override
    public void setPreviewVisible(boolean visible) {
    }

    @Override
    public void showCashSlide(Context cxt, boolean animation) {
    }

    @Override
    public com.fenrovel.planting.utils.BaseFragment getPreviewSize() {
        return null;
    }

    @Override
    public void recyclePreview() {
    }

    @Override
    public boolean isPreviewShown() {
        return false;
    }

    @Override
    public String getPreviewPath() {
        return null;
    }

    @Override
    public IStatusProvider.NetStatus getNetStatus() {
        return null;
    }

    @Override
    public HttpClient getHttpClient() {
        return null;
    }

    @Override
    public boolean isSdcardRemoved() {
        return false;
    }

    @Override
    public boolean isWallpaperProcess() {
        return false;
    }

    @Override
    public int getProcessCount(IStatusProvider.PROCESS_TYPE type) {
        return 0;
    }

    @Override
    public boolean checkPackage(String processName, String version, String checkSum) {
        return false;
    }

    @Override
    public String getPreference(String name, String defaultVal) {
        return null;
    }

    @Override
    public String getPackageName2() {
        return null;
    }

    @Override
    public String getProductName() {
        return null;
    }

    @Override
    public boolean isSdcardMounted() {
        return false;
    }

    @Override
    public IStatusProvider.PROCESS_TYPE getProcessType() {
        return null;
    }

    @Override
    public String getVersionName() {
        return null;
    }

    @Override
    public boolean isFeatureEnabled() {
        return false;
    }

    @Override
    public boolean isLeavingApp() {
        return false;
    }

    @Override
    public void setLeavingApp(boolean leavingApp) {
    }

    @Override
    public String getMypaperIds() {
        return null;
    }

    @Override
    public String getProductPathForRelease() {
        return null;
    }

    @Override
    public int getProductFileVersion() {
        return 0;
    }

    @Override
    public IStatusProvider.ReleaseType getReleaseType() {
        return null;
    }

    @Override
    public String getProcessHost() {
        return null;
    }

    @Override
    public String getPrefix() {
        return null;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public boolean isNetworkAvailable() {
        return false;
    }

    @Override
    public String getNetTypeName() {
        return null;
    }

    @Override
    public int getScreenWidth() {
        return 0;
    }

    @Override
    public void startService() {
    }

    @Override
    public int getNetworkType() {
        return 0;
    }

    @Override
    public String getMcc() {
        return null;
    }

    @Override
    public String getLac() {
        return null;
    }

    @Override
    public String getUid() {
        return null;
    }

    @Override
    public String getMnc() {
        return null;
    }

    @Override
    public String getPlatform() {
        return null;
    }

    @Override
    public String getFullVersion() {
        return null;
    }

    @Override
    public String getAndroidId() {
        return null;
    }

    @Override
    public String getTimeZoneId() {
        return null;
    }

    @Override
    public String getImei() {
        return null;
    }

    @Override
    public String getModel() {
        return null;
    }

    @Override
    public String getLocale() {
        return null;
    }

    @Override
    public String getOsVersion() {
        return null;
    }

    @Override
    public int getPid() {
        return 0;
    }

    @Override
    public int getBuildVersion() {
        return 0;
    }

    @Override
    public void stopService() {
    }

    @Override
    public String getBuildNumber() {
        return null;
    }

    @Override
    public int getPaperId() {
        return 0;
    }

    @Override
    public String getCellId() {
        return null;
    }

    @Override
    public int getIndependentVersion() {
        return 0;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public long getChannel() {
        return 0;
    }

    @Override
    public String getFingerprint() {
        return null;
    }

    @Override
    public int getScreenHeight() {
        return 0;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public int getScreenDensity() {
        return 0;
    }

    @Override
    public void clearCache() {
    }

    @Override
    public String getClientKey() {
        return null;
    }

    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public String getSmsCenter() {
        return null;
    }

    @Override
    public boolean isForeground() {
        return false;
    }

    @Override
    public String getCurrentActivityName() {
        return null;
    }

    @Override
    public com.fenrovel.planting.utils.EnumUtil.WallpaperType getWallpaperType() {
        return null;
    }

    @Override
    public void enforceNotOnUIThread() {
    }

    @Override
    public void setWallpaperChanged(boolean wallpaperChanged) {
    }

    @Override
    public void setExternalActivityOpening(boolean externalActivityOpening) {
    }

    @Override
    public void setLockScreenShowing(boolean lockScreenShowing) {
    }

    @Override
    public void setShareClicked(boolean shareClicked) {
    }

    @Override
    public boolean isAlertSuspended() {
        return false;
    }

    @Override
    public void onFlaggedAlertClick() {
    }

    @Override
    public boolean isSuicideEnabled() {
        return false;
    }

    @Override
    public void suicide() {
    }

    @Override
    public void cancelSuicide() {
    }

    @Override
    public void scheduleSuicide() {
    }

    @Override
    public void onSuicideStart() {
    }

    @Override
    public void onSuicideEnd() {
    }

    @Override
    public Activity getSuicideActivity() {
        return null;
    }

    @Override
    public boolean isSuicideRunning() {
        return false;
    }

    @Override
    public void setSuicideEnabled(boolean enabled) {
    }

    @Override
    public void killSelfService(Context cxt) {
    }

    @Override
    public boolean isServiceStarted() {
        return false;
    }

    @Override
    public void addTask(ITimingNetworkTask task) {
    }

    @Override
    public void removeTask(ITimingNetworkTask task) {
    }

    @Override
    public void cancelTask(ITimingNetworkTask task) {
    }

    @Override
    public void triggerTask(Context cxt, ITimingNetworkProvider.TRIGGER_TYPE type) {
    }

    @Override
    public ISelrorixTask getSelrorixTask() {
        return null;
    }

    @Override
    public ISelrorixTask createSelrorixTask(ITimingNetworkTask task) {
        return null;
    }

    @Override
    public StatsReporter getStatsReporter() {
        return null;
    }

    @Override
    public void startAutoUpdate() {
    }

    @Override
    public void startManualUpdate() {
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public int getUserPoints() {
        return 0;
    }

    @Override
    public void refreshUser() {
    }

    @Override
    public void setWallpaperPath(String path) {
    }

    @Override
    public void showToast(String content, int type, int duration, String alertTitle) {
    }

    @Override
    public Boolean getWallpaperId() {
        return null;
    }

    @Override
    public boolean isWallpaperLocked() {
        return false;
    }

    @Override
    public DownloadTaskHandler addTask(DownloadOptions options) {
        return null;
    }

    @Override
    public DownloadTaskHandler findByGroup(String groupId, Collection<? extends ChannelInfo> groupSpec) {
        return null;
    }

    @Override
    public DownloadTaskHandler findByKey(ChannelInfo spec) {
        return null;
    }

    @Override
    public DownloadTaskHandler getStateByName(String tag) {
        return null;
    }

    @Override
    public DownloadTaskHandler getStateById(String keyName) {
        return null;
    }

    @Override
    public DownloadTaskHandler getStateByTag(String tag) {
        return null;
    }

    @Override
    public void start2() {
    }

    @Override
    public void stop2() {
    }

    @Override
    public void setEnabled(boolean show) {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public DownloadJob findAdByPlace(FileInfo podInfo) {
        return null;
    }

    @Override
    public DownloadJob findAdByKey(ChannelInfo channelPurchase) {
        return null;
    }

    @Override
    public DownloadJob findAdById(String jobId) {
        return null;
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public IActionMap mapActions(IActionMap actionMap) {
        return null;
    }

    @Override
    public void handlePush(String data) {
    }

    @Override
    public void clearPush() {
    }

    @Override
    public void startSession() {
    }

    @Override
    public void endSession() {
    }

    @Override
    public LockScreenExtension getSettings() {
        return null;
    }

    @Override
    public void setOption(String paperId, boolean fromMyWallpaper) {
    }

    @Override
    public void prepareHomepage() {
    }

    @Override
    public void prepareCardView() {
    }

    @Override
    public void markLiked() {
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public boolean handleIntent2(Intent intent) {
        return false;
    }

    @Override
    public void startRecord(StatsSender statsSender) {
    }

    @Override
    public void sendRecord() {
    }

    @Override
    public void stopRecord() {
    }

    @Override
    public void playResult(String url) {
    }

    @Override
    public void pauseResult() {
    }

    @Override
    public void stopResult() {
    }

    @Override
    public String getMp3Url(String md5) {
        return null;
    }

    @Override
    public void setTag2(String tag) {
    }

    @Override
    public void prepare() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
    }

    @Override
    public void release() {
    }

    @Override
    public DataAccessor getDataSet(String name) {
        return null;
    }

    @Override
    public DataAccessor getDataEntry(String name, String param) {
        return null;
    }

    @Override
    public boolean saveDataEntry(String name, String param, DataAccessor accessor) {
        return false;
    }

    @Override
    public String getDataValue(String name) {
        return null;
    }

    @Override
    public View createWidgetView(Context context) {
        return null;
    }

    @Override
    public boolean isWidgetReady() {
        return false;
    }

    @Override
    public ICard getCardByName(String packageName, String packageExtName) {
        return null;
    }

    @Override
    public ICard getCard() {
        return null;
    }

    @Override
    public IEvent getEventByName(String name) {
        return null;
    }

    @Override
    public OrderedMap<PluginCard> getEventList() {
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    public void selectItem(String apkPath) {
    }

    @Override
    public IEngine getEngine() {
        return null;
    }

    @Override
    public void resumeModule(SurfaceHolder holder) {
    }

    @Override
    public void pauseModule(SurfaceHolder holder) {
    }

    @Override
    public void pauseModule(SurfaceHolder holder, boolean releaseRes) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void callback(IActionMap action) {
    }

    @Override
    public void callback(IActionMap action, boolean isSync) {
    }

    @Override
    public void callback(IAction[] action) {
    }

    @Override
    public void loadData(IAction[] action) {
    }

    @Override
    public IActionMap callEngine(IActionMap action, boolean isSync) {
        return null;
    }

    @Override
    public void setDisplayMode(int mode) {
    }

    @Override
    public int getDisplayMode() {
        return 0;
    }

    @Override
    public void setTouchEnabled(boolean enable) {
    }

    @Override
    public boolean isTouchEnabled() {
        return false;
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    }

    @Override
    public void setFlags(String id, boolean isLoadRender, boolean loadData) {
    }

    @Override
    public boolean hasFlag(String id) {
        return false;
    }

    @Override
    public void setNeedRedraw(boolean needRedraw) {
    }

    @Override
    public void sendParams(IServiceParameters params) {
    }

    @Override
    public Object requestParams(IServiceParameters params) {
        return null;
    }

    @Override
    public byte[] encryptBytes(byte[] source) {
        return null;
    }

    @Override
    public boolean verifyCredentials(String from, String fileName) {
        return false;
    }

    @Override
    public byte[] decryptBytes(byte[] source) {
        return null;
    }

    @Override
    public void showSpotify() {
    }

    @Override
    public void hideSpotify() {
    }

    @Override
    public void append(OrderedMap<String> datas) {
    }

    @Override
    public void sendUAData() {
    }

    @Override
    public void recordStorageError() {
    }

    @Override
    public String getModuleTag() {
        return null;
    }

    @Override
    public void onNetworkChange(Context context) {
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setTag(String id) {
    }

    @Override
    public boolean functionEnable(String name) {
        return false;
    }
}
