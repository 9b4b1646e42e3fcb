/*
 * Handles start intents for a service that takes wallpaper and lock-screen commands from other
 * apps, doing the work on a background handler thread and replying by broadcast. onStartService
 * first cancels any stop timer and may return at once under one product flag. It handles the
 * lock-screen start and stop actions directly, then posts one Runnable. That Runnable serves a
 * delete request or a partner package import, and without a partner extra it hands the intent to
 * handleOtherCommand. A newer command removes an older one still queued on the handler. The
 * command paths end by calling scheduleStop, so the service stops itself ten seconds after the
 * last command unless another start cancels the timer.
 */
package app.util;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.IModuleProvider.MODULE_NAME;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.DeviceStateUtil;
import com.fenrovel.planting.utils.DownloadUtils;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.planting.utils.SafeTimer;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.Product;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.util.function.WallpaperXmlParser;
import com.fenrovel.wallpaper.support.ResourcePackageWallpaperToDBTask;
import com.fenrovel.wallpaper.support.IWallpaperAssistant;
import com.fenrovel.wallpaper.support.WallpaperAssistantFactory;
import com.selrorix.R;
import com.selrorix.WallpaperSetter;
import com.selrorix.plugin.module.tools.FenrovelException;
import com.selrorix.plugin.module.tools.SystemUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class WallpaperCommandService implements ServiceLifecycle {
	private static Logger log = LoggerFactory.getLogger(WallpaperCommandService.class);
    private Service service;
    /**
     * Created on the first command over a dedicated HandlerThread and reused after that, so
     * commands run one at a time in posting order.
     */
    private Handler handler;
    /**
     * The last posted command, kept so a newer start can remove it if it has not begun running.
     */
    private Runnable pendingCommand;
    /**
     * Replaced by each scheduleStop call; onStartService cancels only the timer held here.
     */
    private SafeTimer stopTimer;
    
    private WallpaperSetter wallpaperController=new WallpaperSetter();

  
    /**
     * Stops the service 10 * 1000 ms, that is 10 s, after scheduling, using a fresh SafeTimer each
     * time.
     */
    private void scheduleStop() {
        stopTimer=new SafeTimer();
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                service.stopSelf();
            }
        }, 10 * 1000);
    }


    @Override
    public void onStartService(final Intent intent, final Service startService) {
    	this.service=startService;
    	// Cancelling first means a command arriving within those 10 seconds keeps the service
    	// alive until its own work schedules a new stop.
    	if(stopTimer!=null){
    		stopTimer.cancel();
    	}
        // When that product flag is on and the task service is already running, the intent is
        // ignored, and because the timer was just cancelled no stop is scheduled.
        boolean skipCommand=Product.huawei.isEnable() && ProviderFactory.getTaskServiceProvider().isServiceStarted();
        if(skipCommand){
            return;
        }
        if(intent==null){
            return;
        }

        String action=intent.getAction();
        // The stop action sets the module status and then its existence to false before finishing
        // it. The start action sets existence, then status, to true before starting. Either action
        // still goes on to post the command, which without a partner extra reaches
        // handleOtherCommand.
        if("action.com.selrorix.lockscreen.STOP_LOCKSCREEN_FROM_OTHER".equals(action)){
            log.debug("handleStopLockscreenCommand start");
            ProviderFactory.getLockscreenProvider().refreshModuleStatus(false);
            ProviderFactory.getProviderByName(MODULE_NAME.lockscreen.name()).refreshModuleExists(false);
            ProviderFactory.getLockscreenProvider().finishModule();
        }
        else if("action.com.selrorix.lockscreen.START_LOCKSCREEN_FROM_OTHER".equals(action)){
            log.debug("handleStartLockscreenCommand start");
            ProviderFactory.getProviderByName(MODULE_NAME.lockscreen.name()).refreshModuleExists(true);
            ProviderFactory.getLockscreenProvider().refreshModuleStatus(true);
            ProviderFactory.getLockscreenProvider().startModule();
        }
        if(handler==null){
            HandlerThread handlerThread = new HandlerThread(
                    "SetWallpaperHandler");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        final Runnable command = new Runnable() {
            @Override
            public void run() {
                log.debug("SetWallpaperService onStartCommand()");
                String action2 = intent.getAction();
                log.debug("SetWallpaperService onStartCommand() action={}",action2);
                // result_code is 2 when the ID to delete equals the current wallpaper, and stays 0
                // otherwise.
                if("action.com.selrorix.wallpaper.DELETE_WALLPAPER_FROM_OTHER".equals(action2)){
                    log.debug("handleDeleteCommand start.");
                    String deleteWallpaperId = intent.getStringExtra("wallpaperId");
                    String currentWallpaper=WallpaperSetting.getWallpaper();
                    int result=0;
                    if(currentWallpaper!=null && currentWallpaper.equals(deleteWallpaperId)){
                        result=2;
                    }else{
                        ProviderFactory.getUiProvider().getMainView().containsKey(deleteWallpaperId);
                    }

                    Intent resultIntent = new Intent();
                    resultIntent
                            .setAction("action.com.selrorix.wallpaper.DELETE_WALLPAPER_FROM_OTHER");
                    // The reply is limited to the partner package when one is given; otherwise it
                    // goes out without a package.
                    String packageName = intent.getStringExtra("partnerPackageName");
                    if(!TextUtils.isEmpty(packageName)){
                        resultIntent.setPackage(packageName);
                    }
                    resultIntent.putExtra("result_code",result);
                    resultIntent.putExtra("wallpaperId", deleteWallpaperId);
                    try {
                        IntentUtils.sendBroadcastAnywhere(resultIntent);
                    } catch (Exception e) {
                        log.warn("send_broadcast_error", e);
                    }
                    log.debug("handleDeleteCommand end.");
                    scheduleStop();
                    return;
                }
                // Intents without a partner extra take the assistant path, which schedules its own
                // stop.
                if(TextUtils.isEmpty(intent.getStringExtra("partner"))){
                	handleOtherCommand(intent);
                	return;
                }
                String filePath = intent.getStringExtra("zip_path");

                String packageName = intent.getStringExtra("partnerPackageName");
                String wallpaperId = intent
                        .getStringExtra("wallpaperId");

                boolean setAsWallpaper = intent.getBooleanExtra("setWallpaper",
                        false);
                Intent resultIntent = new Intent("action.com.selrorix.wallpaper.SET_RESULT");
                if (!TextUtils.isEmpty(packageName)) {
                    resultIntent.setPackage(packageName);
                }
                // With no package path the command only activates an existing item: code 0 when
                // the ID is non-empty and an active key of the main view, else 2.
                if (TextUtils.isEmpty(filePath)) {
                    // 未提供壁纸包路径
                    boolean exists = ProviderFactory.getUiProvider().getMainView()
                            .isActiveKey(wallpaperId);
                    if (!TextUtils.isEmpty(wallpaperId) && exists) {
                        wallpaperController.onItemVisibilityChanged(wallpaperId, true);
                        resultIntent.putExtra("result_code", 0);
                    } else {
                        resultIntent.putExtra("result_code", 2);
                    }
                } else {

                    // APK files are handed to the installer and reported as 0 right away, without
                    // waiting for the install to finish.
                    if (FilePaths.isApkFile(filePath)) {
                        DownloadUtils.installApk(filePath, filePath, null, wallpaperId);
                        resultIntent.putExtra("result_code", 0);
                    } else {

                        try {
                            // Without an ID, the first file named like wallpaper_item_<id>_...
                            // .xml supplies it: "wallpaper_item_42_main.xml" splits into four
                            // parts and gives 42, while "wallpaper_item_42.xml" has only three
                            // parts and is skipped. If no name matches, the task stays null,
                            // running it throws, and the catch reports code 1.
                            List<File> filelist = FileUtils.unzip(filePath);
                            ResourcePackageWallpaperToDBTask wallpaperToDBTask = null;
                            if (wallpaperId == null) {
                                for (File file : filelist) {
                                    String loadName = file.getName();
                                    if (loadName.startsWith("wallpaper_item_") && loadName.endsWith(".xml")) {
                                        String[] loadSplit = loadName.split(Pattern.quote("_"));
                                        if (loadSplit.length > 3) {
                                            wallpaperId = loadSplit[2];
                                            wallpaperToDBTask = new ResourcePackageWallpaperToDBTask(loadSplit[2]);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                wallpaperToDBTask = new ResourcePackageWallpaperToDBTask(
                                        wallpaperId);
                            }
                            log.info("save sourceData start {}", wallpaperId);
                            // Existing source data for the ID is saved again with an empty second
                            // argument, and the saved data is deleted, before the isolate refresh
                            // and the database task run.
                            WallpaperSourceData oldData = WallpaperXmlParser.getWallpaperSourceData(wallpaperId);
                            if (oldData != null) {
                                WallpaperXmlParser.saveWallpaperSourceData(oldData, "");
                                log.info("save sourceData {}", wallpaperId);
                            } else {
                                log.info("save sourceData is null {}", wallpaperId);
                            }
                            WallpaperXmlParser.deleteSavedData(wallpaperId);
                            log.info("save sourceData end {}", wallpaperId);
                            final Context context = ProviderFactory.getContext();
                            ProviderFactory.getIsolateProvider().refresh();
                            wallpaperToDBTask.run(context);
                            // Only when the intent asks for it and this app's wallpaper is not
                            // already set. Reflection reaches the system wallpaper service and
                            // sets the live wallpaper component, whose class name is the wallpaper
                            // provider's ID inside this package.
                            if (setAsWallpaper) {
                                if (!SystemUtils.isOwnWallpaperSet(context)) {
                                    try {
                                        Context mContext = ProviderFactory.getContext();
                                        String wallpaperServiceClass = ProviderFactory.getWallpaperProvider().getId();
                                        Intent service = new Intent(
                                                "android.service.wallpaper.WallpaperService");
                                        service.setClassName(mContext.getPackageName(),
                                                wallpaperServiceClass);
                                        WallpaperManager manager = WallpaperManager
                                                .getInstance(mContext);
                                        try {
                                            Method method = manager.getClass()
                                                    .getMethod("getIWallpaperManager");
                                            Object iWallpaperManager = method.invoke(manager);
                                            Method method1 = iWallpaperManager
                                                    .getClass()
                                                    .getMethod(
                                                            "setWallpaperComponent",
                                                            ComponentName.class);
                                            method1.invoke(iWallpaperManager,
                                                    service.getComponent());

                                            // Horizontal offset step 0.5, vertical step 0.
                                            manager.setWallpaperOffsetSteps(0.5f,
                                                    0.0f);

                                        } catch (Exception e) {
                                            // Any reflective failure becomes this exception, which
                                            // turns into result_code 2; processing then continues
                                            // to the apply step.
                                            throw new FenrovelException(
                                                    FenrovelException.EXCEPTION_TYPE.error,
                                                    "system_wallpaper_setting_failed");
                                        }

                                    } catch (FenrovelException e) {
                                        log.error("set_system_error");
                                        resultIntent
                                                .putExtra(
                                                        "result_code",
                                                        2);
                                    }

                                }
                            }
                            // For other partners, setType "wallpaper" or "lockscreen" applies only
                            // that side when the independent-function flag is on, and anything
                            // else applies both. For the partner matched here, a null setType sets
                            // both, "lockscreen" sets only the lock screen, and any other value
                            // sets only the wallpaper. The render flags are updated in the two
                            // cases that touch the wallpaper.
                            boolean isOppo = "oppo".equals(intent.getStringExtra("partner"));
                            String setType = intent.getStringExtra("setType");
                            if(!isOppo){
                            	if ("wallpaper".equals(setType)&&Function.lock_screen_and_wallpaper_independent.isEnable()) {
                                    wallpaperController.applyNextWallpaperOnly(wallpaperId);
                                } else if ("lockscreen"
                                    .equals(setType)&&Function.lock_screen_and_wallpaper_independent.isEnable()) {
                            		WallpaperSetter.applyLockscreenOnly(wallpaperId);
                                } else {
                                	wallpaperController.onItemVisibilityChanged(wallpaperId, true);
                                }
                            }else{
                            	log.debug("set wallpaper or lockscreen from oppo");
                            	if(setType==null ){
                            		WallpaperSetting.setNextWallpaper(wallpaperId);
                                    ProviderFactory.getRenderEngineProvider().setFlags(wallpaperId, false,true);
                                }else if("lockscreen".equals(setType)){
                            		log.debug("set lockscreen from oppo");
                            		WallpaperSetting.setOnlyNextLockscreen(wallpaperId);
                                }else{
                            		log.debug("set wallpaper from oppo");
                            		WallpaperSetting.setOnlyNextWallpaper(wallpaperId);
                                    ProviderFactory.getRenderEngineProvider().setFlags(wallpaperId, false,true);
                                }
                            }
                            // Code 0 is set only if nothing earlier set a code, so the 2 from a
                            // failed system wallpaper setting is kept.
                            if (!resultIntent.hasExtra("result_code")) {
                                resultIntent.putExtra("result_code",
                                        0);
                            }
                        } catch (Exception e) {
                            // Any exception from unzip through the apply step replaces the code
                            // with 1, since putExtra overwrites an earlier value.
                            log.warn("",e);
                            resultIntent.putExtra("result_code",
                                    1);
                        }
                    }
                }
                // The ID can come from the intent or from the unzipped file name, and is null only
                // when neither supplied one.
                if (null != wallpaperId) {
                    resultIntent.putExtra("wallpaperId", wallpaperId);
                }
                log.debug("send Broadcast action:" + resultIntent.getAction());
                try {
                    IntentUtils.sendBroadcastAnywhere(resultIntent);
                } catch (Exception e) {
                    log.warn("send_broad_cast_error", e);
                }
                scheduleStop();
            }
        };
        
        // removeCallbacks only drops the older command if it is still queued; one already running
        // finishes first, since the handler thread runs one at a time.
        if(pendingCommand!=null){
        	handler.removeCallbacks(pendingCommand);
        }
        handler.post(command);
        pendingCommand = command;
        return;
    }

    /**
     * Configures the wallpaper assistant from the extras and starts it. The paper ID becomes the
     * favorite, set_wallpaper (default true) sets auto-set, independent_package_name becomes the
     * pending paper ID, and the parent folder of wallpaper_file_path becomes the scan path when
     * that path is an existing file.
     */
    private void handleOtherCommand(final Intent intent) {
        try {
        	IWallpaperAssistant assistant=WallpaperAssistantFactory.getAssistant();
        	log.info("assistant is {}", assistant.toString());
            final String paperid = intent.getStringExtra("paperid");
            final String independentPackageName = intent.getStringExtra("independent_package_name");
            log.debug("paperid:{}", paperid);
            final boolean is_set = intent.getBooleanExtra("set_wallpaper", true);
            final String wallpaperPath = intent.getStringExtra("wallpaper_file_path");
            if (null != wallpaperPath) {
                File wallpaperFile = new File(wallpaperPath);
                if (wallpaperFile.isFile()) {
                	assistant.setScanPath(wallpaperFile.getParent());
                }
            }
            final boolean isShowOwnWallpaper = SystemUtils.isOwnWallpaperSet(ProviderFactory.getContext());
            log.info("isShowSelrorixWallpaper:{}", isShowOwnWallpaper);
            String commandAction = intent.getStringExtra("selrorix_action");
            // The toast is posted to the main looper because this method runs on the background
            // handler thread.
            if (Product.telecom.isEnable() && isShowOwnWallpaper && !"edit".equals(commandAction)) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        IntentUtils.makeToastResource(ProviderFactory.getContext(), R.string.change_wallpaper, 0).show();
                    }
                });
            }
            assistant.setFavoritePaperId(paperid);
            assistant.setAutoSet(is_set);
            assistant.setPendingPaperId(independentPackageName);
            // An "edit" action forces auto-set off whatever set_wallpaper said.
            if("edit".equals(commandAction)){
            	assistant.setAutoSet(false);
            }
            log.info("[handleStartCommand(.)] [selrorixAction:{}]", commandAction);
            assistant.setPreview("preview".equals(commandAction));
            if (Product.lenovo.isEnable() || Product.coco.isEnable() || Product.coco.isEnable()
                    || Product.vivo.isEnable() || Product.telecom.isEnable() || Product.huawei.isEnable() || Product.gionee.isEnable()) {
            } 
            log.info("[handleStartCommand(.)] assistant:start");
            assistant.start(ProviderFactory.getContext());
            log.info("[handleStartCommand(.)] assistant:finish");
            // With that product flag on, a non-edit command dismisses when this app's wallpaper is
            // not shown; the later dismissal branch excludes that flag, so dismissal runs at most
            // once.
            if(!isShowOwnWallpaper && Product.telecom.isEnable() && !"edit".equals(commandAction)){
                dismissWallpaper();
            }
            // Skipped for previews and when the sdk function flag is on.
            if (!"preview".equals(commandAction) && !Function.sdk.isEnable()) {
                DeviceStateUtil.onWallpaperApplied(ProviderFactory.getContext());
            }
            // Edit opens an activity in the package named by the status provider, passing fixed
            // view extras and the paper ID. The NEW_TASK flag is needed because the activity is
            // started from a service context.
            if("edit".equals(commandAction)){
                Intent mIntent = new Intent();
                mIntent.setAction("action.com.selrorix.flasheditactivity.OPEN");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("uikey", "n_swf_mainview");
                mIntent.putExtra("args", "{view=wallpaperlist;data=personnal;}");
                mIntent.putExtra("data", "wallpaper");
                mIntent.putExtra("paper_id", paperid);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setPackage(ProviderFactory.getStatusProvider().getPackageName2());
                IntentUtils.startPackageActivity(mIntent);
            }else if (!isShowOwnWallpaper && !Product.lenovo.isEnable() && !Product.vivo.isEnable() && !Product.telecom.isEnable()) {
            	dismissWallpaper();
            }
        } catch (Exception e) {
        	// The service is stopped at once on failure, and scheduleStop below still queues a
        	// second stopSelf ten seconds later.
        	service.stopSelf();
        	log.warn("SetWallpaperService:",e);
        }
        scheduleStop();
    }
    



    @Override
    public void onDestroy() {
        // Unless that product flag is on, the task service provider is asked to kill the service
        // on destroy.
        boolean shouldRelease=!Product.huawei.isEnable();
        if(shouldRelease){
        	ProviderFactory.getTaskServiceProvider().killSelfService(ProviderFactory.getContext());
        }
    }
    
    /**
     * onShown on the setter is skipped when that product flag is on.
     */
    private void dismissWallpaper() {
        if(!Product.huawei.isEnable()){
        	wallpaperController.onShown();
        }
    }
}
