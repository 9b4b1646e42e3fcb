/*
 * The UI module of a provider framework: on creation it registers a fixed set of cross-module
 * action handlers, and in the main page process it also registers task creators with the task
 * service. Most interface getters return one of the objects built in the fields when the provider
 * is constructed, so repeated calls share one instance. onNetworkChange rate-limits
 * network-triggered work with a static timestamp shared by all instances. It starts downloads and
 * timing tasks, then pushes notification content. The dialog methods fill an alert config from the
 * alert provider with resource strings and show it, and every string lookup goes through the
 * inherited getContext.
 */
package app.util;

import android.content.Context;
import android.os.SystemClock;

import com.fenrovel.component.freecache.FreeCacheAction;
import com.fenrovel.component.jumper.DownloadManagerJumper;
import com.fenrovel.component.jumper.DownloadPathCache;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ITimingNetworkProvider;
import com.fenrovel.component.provider.IUIProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.PushProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.RemoteServiceBinder;
import com.fenrovel.component.provider.impl.BitmapUtils;
import com.fenrovel.component.provider.impl.DialogCallback;
import com.fenrovel.component.provider.impl.ResourceLookup;
import com.fenrovel.component.provider.impl.IPushController;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.provider.impl.KeyValueStore;
import com.fenrovel.component.provider.impl.ListViewHelper;
import com.fenrovel.component.provider.impl.ModuleListener;
import com.fenrovel.component.provider.impl.ProtocolClient;
import com.fenrovel.component.provider.impl.SessionState;
import com.fenrovel.component.provider.impl.StatsReporter;
import com.fenrovel.component.provider.impl.VisibilityListener;
import com.fenrovel.component.provider.impl.SingleValueCallback;
import com.fenrovel.component.wallpaper.jni.ButtonKeyHandler;
import com.fenrovel.component.wallpaper.jni.EditTextHandler;
import com.fenrovel.component.wallpaper.jni.JumperEventHandler;
import com.fenrovel.component.wallpaper.jni.LuaImageFolderHandler;
import com.fenrovel.component.wallpaper.jni.MusicRecorderHandler;
import com.fenrovel.component.wallpaper.jni.PersistHandler;
import com.fenrovel.component.wallpaper.jni.PhoneSystemEventHandler;
import com.fenrovel.component.wallpaper.jni.SendAndLoadAction;
import com.fenrovel.component.wallpaper.jni.VibrateActionHandler;
import com.fenrovel.component.wallpaper.jni.WeixinFollowHandler;
import com.fenrovel.component.wallpaper.jni.ActionHandlers.LiveWallpaperActionHandler;
import com.fenrovel.component.wallpaper.jni.ActionHandlers.LuaStatHandler;
import com.fenrovel.component.wallpaper.jni.ActionHandlers.LuaUaHandler;
import com.fenrovel.component.wallpaper.jni.ActionHandlers.MessageActionHandler;
import com.fenrovel.component.wallpaper.jni.ActionHandlers.SystemActionHandler;
import com.fenrovel.component.wallpaper.jni.ActionHandlers.UaDataHandler;
import com.fenrovel.component.wallpaper.protocol.WallpaperIdQueue;
import com.fenrovel.component.wallpaper.protocol.WallpaperProtocolHandler;
import com.fenrovel.component.wallpaper.protocol.WallpaperUpdateAction;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.wallpaper.support.ResourcePackageWallpaperToDBTask;
import com.fenrovel.wallpaper.support.WallpaperStateFiles;
import com.selrorix.R;
import com.selrorix.WallpaperSetter;
import com.selrorix.receiver.CheckOpenApkTask;
import com.selrorix.receiver.InstallEventReceiver;
import com.selrorix.receiver.PackageAddedTask;

public class UiModuleProvider extends AbstractModuleProvider implements IUIProvider {

    /**
     * Used only to log in onNetworkChange when the rate-limited work actually runs.
     */
    private Logger logger = LoggerFactory.getLogger(UiModuleProvider.class);
    /**
     * Each of these is created eagerly with the provider and returned unchanged by one getter:
     * taskProvider by getMainView, bufferProvider by getResourceLookup, dataProvider by
     * getBitmapUtils, wallpaperProtocol by getSingleValueCallback, wallpaperProtocolB by
     * getProtocolClient, accountProvider by getVisibilityListener, callbackProvider by
     * getLauncherHandle, settingsProvider by getSessionState.
     */
    private KeyValueStore taskProvider = new MyPaperManager();
    private WallpaperDownloader bufferProvider = new WallpaperDownloader();
    private BitmapUtils dataProvider = new WallpaperImporter();
    private WallpaperIdQueue wallpaperProtocol = new WallpaperIdQueue();
    private WallpaperProtocolHandler wallpaperProtocolB = new WallpaperProtocolHandler();
    private WallpaperSetter accountProvider = new WallpaperSetter();
    private ServiceLifecycle callbackProvider = new WallpaperCommandService();
    private GooglePlayChecker settingsProvider = new GooglePlayChecker();

    @Override
    protected void onCreate() {
        // These handlers are registered in every process type, unlike the task creators below,
        // which depend on the process check.
        ProviderFactory.getCrossProvider().registerHandler(new JumperEventHandler());
        ProviderFactory.getCrossProvider().registerHandler(new FreeCacheAction());
        ProviderFactory.getCrossProvider().registerHandler(new ButtonKeyHandler());
        ProviderFactory.getCrossProvider().registerHandler(new MusicRecorderHandler());
        ProviderFactory.getCrossProvider().registerHandler(new SendAndLoadAction());
        ProviderFactory.getCrossProvider().registerHandler(new WallpaperUpdateAction());
        ProviderFactory.getCrossProvider().registerHandler(new UaDataHandler());
        ProviderFactory.getCrossProvider().registerHandler(new SystemActionHandler());
        ProviderFactory.getCrossProvider().registerHandler(new MessageActionHandler());
        ProviderFactory.getCrossProvider().registerHandler(new LiveWallpaperActionHandler());
        ProviderFactory.getCrossProvider().registerHandler(new PhoneSystemEventHandler());
        ProviderFactory.getCrossProvider().registerHandler(new VibrateActionHandler());
        ProviderFactory.getCrossProvider().registerHandler(new LuaUaHandler());
        ProviderFactory.getCrossProvider().registerHandler(new LuaStatHandler());
        ProviderFactory.getCrossProvider().registerHandler(new PersistHandler());
        ProviderFactory.getCrossProvider().registerHandler(new WeixinFollowHandler());
        ProviderFactory.getCrossProvider().registerHandler(new LuaImageFolderHandler());
        ProviderFactory.getCrossProvider().registerHandler(new EditTextHandler());
        // The process type is read once; only the main_page process gets the five task creators,
        // so other processes register none of them here.
        IStatusProvider.PROCESS_TYPE t = ProviderFactory.getStatusProvider().getProcessType();
        if (t == IStatusProvider.PROCESS_TYPE.main_page) {
            // Each call maps one task type to the factory that builds tasks of that type when the
            // task service is asked to run them.
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.ResourcePackageWallpaperToDBTask, new ResourcePackageWallpaperToDBTask.TaskFactory());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.InstallEventReceiverTask, new InstallEventReceiver.InstallEventReceiverTaskCreator());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.PackageAddedTask, new PackageAddedTask.PackageAddedTaskCreator());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.DownloadCompleteTask, new DownloadManagerJumper.DownloadTaskFactory());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.CheckOpenApkTask, new CheckOpenApkTask.CheckOpenApkTaskCreator());
        }
    }

    @Override
    public IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.ui;
    }

    @Override
    public final void refreshUi() {
        // Nothing is redrawn here; the only effect is a toast built from the task_already_exist
        // string.
        IntentUtils.makeToastResource(getContext(), R.string.task_already_exist, 0).show();
    }

    @Override
    public final KeyValueStore getMainView() {
        return this.taskProvider;
    }

    @Override
    public final ResourceLookup getResourceLookup() {
        return this.bufferProvider;
    }

    @Override
    public final RemoteServiceBinder bindService(Context context, IUIProvider.BinderKey binderKey) {
        // A new connector is created on every call; nothing is cached, so each caller gets its own
        // binder.
        return WallpaperConnector.create(context, binderKey);
    }

    @Override
    public final BitmapUtils getBitmapUtils() {
        return this.dataProvider;
    }

    @Override
    public final SingleValueCallback getSingleValueCallback() {
        return this.wallpaperProtocol;
    }

    /**
     * Nothing hands this module a listener, so the three listener calls keep nothing.
     */
    @Override
    public final void addListener(ModuleListener listener) {
    }

    @Override
    public final void updateListener(ModuleListener listener) {
    }

    @Override
    public final void removeListener(ModuleListener listener) {
    }

    @Override
    public final ProtocolClient getProtocolClient() {
        return this.wallpaperProtocolB;
    }

    @Override
    public final VisibilityListener getVisibilityListener() {
        return this.accountProvider;
    }

    @Override
    public final String getCurrentPage() {
        // Always returns the app name, whatever screen is showing.
        return getContext().getString(R.string.app_name);
    }

    @Override
    public final SessionState getSessionState() {
        return this.settingsProvider;
    }

    @Override
    public final void initContext(Context context) {
        // The context is not stored; the only effect is writing a timestamp through
        // WallpaperStateFiles.
        WallpaperStateFiles.writeTimestamp(context);
    }

    @Override
    public final StatsReporter getStatsReporter() {
        // Unlike the field-backed getters, this builds a fresh DownloadPathCache on each call.
        return new DownloadPathCache();
    }

    @Override
    public final String getModuleTag() {
        // Read from WallpaperSetting on each call rather than cached, so it reflects the current
        // setting.
        return WallpaperSetting.getWallpaper();
    }

    @Override
    public final ServiceLifecycle getLauncherHandle() {
        return this.callbackProvider;
    }

    /**
     * Static, so the 15-second window is shared by every instance in the process; it starts at 0,
     * and elapsedRealtime counts milliseconds since boot.
     */
    private static long lastPushTime = 0;

    @Override
    public final void onNetworkChange(Context context) {
        long time = SystemClock.elapsedRealtime();
        UserInfoPreference.getInstance().getDailyLaunchCount();
        // 之前已经执行过一次,而且时间距离此时不足15秒,忽略
        if (ProviderFactory.getStatusProvider().isNetworkAvailable() && time - lastPushTime >= 15 * 1000) {
            if (ProviderFactory.getStatusProvider().getNetStatus() == IStatusProvider.NetStatus.APN_WIFI && ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.main_page) {
                // Downloads start only on Wi-Fi and only in the main page process; on other
                // network types the timing task and pushes below still run.
                ProviderFactory.getDownloadProvider().start2();
            }
            ITimingNetworkProvider timingNetworkProvider = ProviderFactory.getTimingNetworkProvider();
            // The timing provider is told about the network change first, and then the task it
            // returns is handed to the task service to execute.
            timingNetworkProvider.triggerTask(context, ITimingNetworkProvider.TRIGGER_TYPE.NET_CHANGE);
            ProviderFactory.getTaskServiceProvider().executeTask(context, timingNetworkProvider.getSelrorixTask());
            // The timestamp is set only after the download and task calls return, so if one of
            // them throws, the window is not restarted.
            lastPushTime = time;
            logger.info("[PushTimerReceiver]  PushTimerReceiver running");
            PushProvider pushProvider = ProviderFactory.getNotificationProvider();
            // Pushes need both the notification function switch and a non-null notification
            // provider.
            if (Function.notification.isEnable() && pushProvider != null) {
                ProviderFactory.getNotificationProvider().getPushController(IPushController.PushContentType.notification).push();
                ProviderFactory.getNotificationProvider().getPushController(IPushController.PushContentType.wallpaper_recommended).push();
                // The cash_slide push is added only when its own provider reports enabled, after
                // the other two pushes.
                if (ProviderFactory.getCashSlideProvider().isEnable()) {
                    ProviderFactory.getNotificationProvider().getPushController(IPushController.PushContentType.cash_slide).push();
                }
            }
        }
    }

    @Override
    public final void showNoNetworkDialog(DialogCallback snapshotCallback) {
        // The same setup as showAutoResumeDialog, with a different message and 132 instead of 0 as
        // the first showAlert argument.
        ListViewHelper listViewHelper = ProviderFactory.getAlertProvider().getAlertConfig();
        listViewHelper.setEmptyVisible(true);
        listViewHelper.setSelectedIndex(2);
        listViewHelper.setItemText(2, getResString(R.string.ok));
        // The dialog carries a single message item.
        String[] items = {getResString(R.string.notification_download_no_network_alert_message),};
        listViewHelper.addItems(items);
        ProviderFactory.getAlertProvider().showAlert(132, listViewHelper, false, snapshotCallback);
    }

    @Override
    public final void showGprsDownloadDialog(DialogCallback snapshotCallback) {
        // Unlike the other two dialogs, empty visibility is turned off and two button texts,
        // resume and pause, are set at indices 4 and 1.
        ListViewHelper listViewHelper = ProviderFactory.getAlertProvider().getAlertConfig();
        listViewHelper.setEmptyVisible(false);
        listViewHelper.setSelectedIndex(5);
        listViewHelper.setItemText(4, getResString(R.string.resume_download));
        listViewHelper.setItemText(1, getResString(R.string.pause_download));
        String[] items = {getResString(R.string.download_tips_gprs),};
        listViewHelper.addItems(items);
        ProviderFactory.getAlertProvider().showAlert(0, listViewHelper, false, snapshotCallback);
    }

    @Override
    public final void showAutoResumeDialog(DialogCallback snapshotCallback) {
        // The config object comes from the alert provider on each call and is filled here before
        // showAlert receives it.
        ListViewHelper listView = ProviderFactory.getAlertProvider().getAlertConfig();
        listView.setEmptyVisible(true);
        listView.setSelectedIndex(2);
        listView.setItemText(2, getResString(R.string.ok));
        String[] strArray = {getResString(R.string.download_tips_auto_resume)};
        listView.addItems(strArray);
        ProviderFactory.getAlertProvider().showAlert(0, listView, false, snapshotCallback);
    }

    /**
     * Resolves resource ids through the inherited context, so every dialog and page string depends
     * on getContext returning a usable Context.
     */
    private String getResString(int resId) {
        return this.getContext().getString(resId);
    }

}
