/*
 * Wires the notification module into the provider framework and acts as its push provider.
 * onCreate builds the timed tasks and the recommended-wallpaper content source. In the main page
 * process it also registers them and the push task creators. In every process it registers action
 * handlers, a lua_notify_show listener and the wallpaper timing tasks. Other providers then reach
 * the module through getPushController, which maps a content type to a controller singleton,
 * through getPushList, and through handlePush and clearPush, which start a wallpaper update when
 * the given or current wallpaper supports one.
 */
package com.fenrovel.component.notification.push;

import com.fenrovel.common.data.simple.local.WallpaperRecommendedContentData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.notification.controller.NotificationController;
import com.fenrovel.component.notification.provider.scheme.DownloadApkScheme;
import com.fenrovel.component.notification.provider.scheme.InstallApkInAssetsScheme;
import com.fenrovel.component.notification.provider.scheme.JumpBrowserScheme;
import com.fenrovel.component.notification.provider.scheme.JumpGooglePlayScheme;
import com.fenrovel.component.notification.provider.scheme.JumpSelrorixScheme;
import com.fenrovel.component.notification.provider.scheme.OpenAppScheme;
import com.fenrovel.component.notification.provider.scheme.SetWallpaperByPhoneScheme;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.PushProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.component.provider.impl.ActionMapEventHandler;
import com.fenrovel.component.provider.impl.ActionMapProvider;
import com.fenrovel.component.provider.impl.ContentRepository;
import com.fenrovel.component.provider.impl.IPushController;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.wallpaper.protocol.WallpaperUpdateTask;
import com.fenrovel.component.wallpaper.sprint.SprintWallpaperUpdateTask;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.util.function.WallpaperXmlParser;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IActionMap;

import app.util.CocosPusher;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.WallpaperRecommendedHandler;

public class NotificationModule extends AbstractModuleProvider implements PushProvider {

    private Logger           logger                = LoggerFactory.getLogger(NotificationModule.class);

    /**
     * The task fields and pushMessageSource stay null until onCreate runs. registerWallpaperUpdate
     * and getPushList read them, so they depend on onCreate having been called first.
     */
    private WallpaperUpdateTask wallpaperUpdateTask = null;

    private GetPushMessageTask getPushMessageTask  = null;
    private UaTimerSendTask uaTimerSendTask = null;
    
    private SprintWallpaperUpdateTask sprintWallpaperUpdateTask = null;
    
    private WallpaperRecommendedHandler pushMessageSource = null;
    
    /**
     * Starts false; it is set only through setPushEnabled and reported by hasPush.
     */
    private boolean enabled = false;

    @Override
    public IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.notification;
    }

    /**
     * The objects are built before the process check so that every process has them. The wallpaper
     * timing tasks and registerWallpaperUpdate use them even outside the main page process.
     */
    @Override
    public void onCreate() {
        getPushMessageTask = new GetPushMessageTask();
        wallpaperUpdateTask = new WallpaperUpdateTask();
        uaTimerSendTask = new UaTimerSendTask();
        sprintWallpaperUpdateTask = new SprintWallpaperUpdateTask();
        pushMessageSource = new WallpaperRecommendedHandler();
        // Only the main page process registers the four timing network tasks and the task creators
        // with the task service, so none of them are added here in other processes.
        if (ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.main_page) {
            ProviderFactory.getTaskServiceProvider().addTimingNetworkTask(getPushMessageTask.taskName(), getPushMessageTask);
            ProviderFactory.getTaskServiceProvider().addTimingNetworkTask(uaTimerSendTask.taskName(), uaTimerSendTask);
            ProviderFactory.getTaskServiceProvider().addTimingNetworkTask(wallpaperUpdateTask.taskName(), wallpaperUpdateTask);
            ProviderFactory.getTaskServiceProvider().addTimingNetworkTask(sprintWallpaperUpdateTask.taskName(), sprintWallpaperUpdateTask);
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.NotificationTask, new NotificationController.NotificationTaskFactory());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.DownloadApkTask, new DownloadApkScheme.DownloadApkTaskFactory());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.InstallApkInAssetsTask, new InstallApkInAssetsScheme.InstallApkInAssetsTaskFactory());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.JumpBrowserTask, new JumpBrowserScheme.JumpBrowserTaskFactory());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.JumpGooglePlayTask, new JumpGooglePlayScheme.JumpGooglePlayTaskCreator());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.JumpSelrorixTask, new JumpSelrorixScheme.JumpSelrorixTaskCreator());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.OpenAppTask, new OpenAppScheme.OpenAppTaskCreator());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.ShowSetWallpaper, new SetWallpaperByPhoneScheme.ShowSetWallpaperCreator());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.PushPropsSelrorixTask, new FlashPropsController.PushPropsTaskCreator());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.WallpaperRecommendedSelrorixTask, new WallpaperRecommendedController.WallpaperRecommendedTaskFactory());
            // The cash-slide creator is added only if the cash-slide provider reports itself
            // enabled at this moment; a later change of that state does not add it here.
            if (ProviderFactory.getCashSlideProvider().isEnable()) {
                ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.CashSlideTask, new CashSlideController.CashSlideTaskCreator());
            }
        }

        ProviderFactory.getCrossProvider().registerHandler((ActionProvider) new com.fenrovel.component.wallpaper.sprint.SprintPosterAction());

        // Unlike the task service registrations above, these two tasks go to the timing network
        // provider in every process.
        ProviderFactory.getTimingNetworkProvider().addTask(sprintWallpaperUpdateTask);
        ProviderFactory.getTimingNetworkProvider().addTask(wallpaperUpdateTask);


        // Reacts to the lua_notify_show event. An onShow action schedules flash props with 5000,
        // but only when the render engine exists; any other action, or a missing engine, does
        // nothing.
        ProviderFactory.getCrossProvider().registerListener(new ActionMapEventHandler() {
            @Override
            public final EnumUtil.Event getEvent() {
                return EnumUtil.Event.lua_notify_show;
            }

            @Override
            public final void setActionMap(IActionMap actionMap) {
                boolean engine = ProviderFactory.getRenderEngineProvider().getEngine() != null;
                logger.debug("notifyJava action={} engine={}",actionMap.getAction(),engine);
                if("onShow".equals(actionMap.getAction()) && engine){
                    FlashPropsController.getInstance().scheduleFlashProps(ProviderFactory.getContext(),5000l);
                }

            }
        });
        // Removes the push message and UA timer tasks from the timing network provider on the
        // TaskRunner. Above, they were registered with the task service, not with this provider.
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ProviderFactory.getTimingNetworkProvider().removeTask(getPushMessageTask);
                ProviderFactory.getTimingNetworkProvider().removeTask(uaTimerSendTask);
            }
        });
        ProviderFactory.getCrossProvider().registerHandler(new com.fenrovel.component.wallpaper.jni.UpdateActionHandler());
    }

    @Override
    public void onTerminate() {

    }

    /**
     * Runs CocosPusher over the given map and discards the map it returns. The result entry
     * records true on success, or false after any Exception, which is logged. The same map object
     * that was passed in is changed and returned.
     */
    @Override
    public final IActionMap mapActions(IActionMap actionMap) {
        IActionMap map = actionMap;
        try {
            new CocosPusher(map).getActionMap();
            map.put("result", ActionCreator.createBooleanAction(true));
        } catch (Exception e) {
            logger.error(e);
            map.put("result", ActionCreator.createBooleanAction(false));
        }

        return map;
    }

    /**
     * Returns a controller singleton for flash, notification, cash_slide and
     * wallpaper_recommended. A null type or any other enum value yields null, so callers must
     * check the result.
     */
    @Override
    public final IPushController getPushController(IPushController.PushContentType pushType) {
        if(pushType == null){
            return null;
        }
        IPushController pushController = null;
        switch (pushType) {
            case flash:
                pushController = FlashPropsController.getInstance();
                break;
            case notification:
                pushController = NotificationController.getInstance();
                break;
            case cash_slide:
                pushController = CashSlideController.getInstance();
                break;
            case wallpaper_recommended:
                pushController = WallpaperRecommendedController.getInstance();
                break;
            default:
                break;
        }
        return pushController;
    }
    
    /**
     * With true, it takes wallpaperUpdateTask off the timing network provider and posts a
     * WallpaperUpdateAction request to a worker with the 5000L delay. With false, it cancels that
     * task. Exceptions from the delayed request are logged as warnings and do not reach the
     * worker.
     */
    private void registerWallpaperUpdate(boolean enable) {
        if (enable) {
            ProviderFactory.getTimingNetworkProvider().removeTask(wallpaperUpdateTask);
            TaskRunner.getInstance().postToWorkerDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        ProviderFactory.getCrossProvider().handleActionRequest((ActionMapProvider) new com.fenrovel.component.wallpaper.protocol.WallpaperUpdateAction());
                    } catch (Exception e) {
                        logger.warn("", e);
                    }
                }

            }, 5000L);
        } else {
            ProviderFactory.getTimingNetworkProvider().cancelTask(wallpaperUpdateTask);
        }
    }

    /**
     * Returns the WallpaperRecommendedHandler built in onCreate as the shared content repository;
     * it is null before onCreate.
     */
    @Override
    public final ContentRepository<WallpaperRecommendedContentData> getPushList() {
        return pushMessageSource;
    }
    
    @Override
    public final void setPushEnabled(boolean enable) {
        this.enabled = enable;
    }
    
    @Override
    public final boolean hasPush() {
        return enabled;
    }

    /**
     * Parses data as a wallpaper string. When the wallpaper_update function is enabled and the
     * parsed source supports updates, it requests a WallpaperUpdateAction at once, without
     * registerWallpaperUpdate's delay and without catching its exceptions. A null parse result
     * does nothing.
     */
    @Override
    public final void handlePush(String data) {
        if (Function.wallpaper_update.isEnable()) {
            logger.debug("wallpaperUpdate wallpaperId={}", data);
            WallpaperSourceData sourceData = WallpaperXmlParser.getWallpaperSourceData(data);
            if (sourceData != null && sourceData.isSupportUpdate()) {
                logger.debug("wallpaper_update start");
                ProviderFactory.getCrossProvider().handleActionRequest((ActionMapProvider) new com.fenrovel.component.wallpaper.protocol.WallpaperUpdateAction());
            }
        }
    }

    /**
     * Re-evaluates the current wallpaper from WallpaperSetting. It always cancels the update task
     * first, then registers the delayed update again only if that wallpaper parses to a source
     * that supports updates. A wallpaper without update support therefore leaves the task
     * cancelled.
     */
    @Override
    public final void clearPush() {
        if (!Function.wallpaper_update.isEnable()) {
            logger.debug("wallpaper_update function is not enable");
            return;
        }
        String wallpaper = WallpaperSetting.getWallpaper();
        // Cancelling before the check means a registration made for an earlier wallpaper does not
        // survive when the current one cannot update.
        registerWallpaperUpdate(false);
        WallpaperSourceData sourceData = WallpaperXmlParser.getWallpaperSourceData(wallpaper);
        if (sourceData != null && sourceData.isSupportUpdate()) {
            logger.debug("wallpaper_update regist start");
            registerWallpaperUpdate(true);
            logger.debug("wallpaper_update regist end");
        } else{
            logger.debug("wallpaper_update wallpaper is null or not support update");
        }
    }
}
