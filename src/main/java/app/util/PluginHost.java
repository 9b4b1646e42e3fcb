/*
 * Holds process-wide plug-in state in static fields: the application context, version and process
 * names, one chosen plug-in apk, and modules registered by name. loadPlugins first records context
 * details through initContext, then either reopens an apk path saved in shared preferences or runs
 * the loader's discovery, keeping the highest-version apk reported, and finally initialises that
 * apk. The typed getters look modules up by fixed names and fall back to an empty module, so they
 * never return null.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.selrorix.plugin.card.impl.IPlugin;
import com.selrorix.plugin.card.impl.event.EventService;
import com.selrorix.plugin.module.abs.AbstractPluginLoader;
import com.selrorix.plugin.module.tools.NullModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Component host class, a container for the plug-in modules.
 */
public class PluginHost {
    /**
     * Filled once by initContext; stays null if the package lookup fails, so a later call retries.
     */
    private static String versionName;

    // Name of the process this code runs in
    private static String processName;
    private static PluginApk pluginApk;
    private static IPlugin plugin;
    private static FunctionSwitch callback;
    /**
     * Filled by registerModule, keyed by each module's module() name.
     */
    private static ConcurrentHashMap<String, PluginModule> modules = new ConcurrentHashMap<String, PluginModule>();
    private static List<PluginModule> moduleList = new ArrayList<PluginModule>();
    /**
     * Returned by findModule when a name is missing or its module reports it does not exist.
     */
    private static NullModule defaultModule = new NullModule();
    /**
     * The first context passed to initContext; QuarterNotificationScheme reads it to build
     * notifications.
     */
    static Context appContext;
    static Logger logger = LoggerFactory.getLogger(PluginHost.class);

    private static final NotificationFactory scheme = new QuarterNotificationScheme();

    /**
     * Set the function switch callback
     * @param callback
     */
    public static void setCallback(FunctionSwitch callback) {
        PluginHost.callback = callback;
    }

    /**
     * Get the plugin implementation, falling back to the one of EventService
     * @return
     */
    public static IPlugin getPlugin() {
        // A plug-in set here takes precedence; until then EventService supplies one.
        return plugin != null ? plugin : EventService.getPlugin();
    }

    /**
     * Set the plugin implementation
     * @param plugin
     */
    public static void setPlugin(IPlugin plugin) {
        PluginHost.plugin = plugin;
    }

    /**
     * Currently loaded plug-in apk
     * @return
     */
    public static PluginApk getPluginApk() {
        return pluginApk;
    }

    /**
     * Get a list of available modules
     * @return
     */
    public static List<PluginModule> getModules() {
        return moduleList;
    }

    /**
     * Load the plugin
     *
     * @param context
     *            application context
     * @param pluginInfo
     *            plug-in configuration
     */
    public synchronized static void loadPlugins(Context context,
                                                PluginInfo pluginInfo) {
        initContext(context);

        // Keeps only the newest apk reported: with version 3 held and 5 offered the loader is
        // replaced, while an equal version keeps the first one.
        PackageEventListener listener = new AbstractPluginLoader(context) {
            @Override
            public final void onPackageInstalled(Context context, PackageInfo info,
                                                 String dir, String filename) {
                ApkPluginLoader loader = new ApkPluginLoader(context, info, dir,
                        filename);
                if (pluginApk == null
                        || pluginApk.getVersion() < loader.getVersion()) {
                    logger.info("load module plugin apk:{}", loader.getPath());
                    pluginApk = loader;
                }
            }
        };

        // Multi-process mode from API 11 on lets other processes of the app read the path saved
        // below.
        SharedPreferences sp = context.getSharedPreferences("selrorix_plugin",
                Build.VERSION.SDK_INT >= 11 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);

        String path = sp.getString("com.selrorix.plugin.module", null);
        // A saved path is reused only after the device has been up at least 120 s (120 * 1000 ms);
        // at 60 s of uptime the folder branch runs even if a path is saved.
        if (path != null && SystemClock.elapsedRealtime() >= 120 * 1000) {

            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(path,
                    PackageManager.GET_META_DATA);
            if (pi != null) {
                // The archive's application info gets sourceDir set to the path before it reaches
                // the listener.
                pi.applicationInfo.sourceDir = path;
                listener.onPackageState(pi, true);
            }

        } else {
            // Builds the app's private data directory path ending in plugin/.
            String pluginFolder = Environment.getDataDirectory() + "/data/"
                    + context.getPackageName() + "/plugin/";
            listener.onScreenState(context, true);
            listener.onPackageEvent(pluginFolder,
                    "selrorix-sdk-module.apk");
            listener.onPackageChanged(context, pluginFolder, true);
            // Only this branch saves a path; it is stored under the chosen apk's own preference
            // key.
            if (pluginApk != null) {
                String apk = pluginApk.getPath();
                if (!apk.startsWith("/data/app")) {// remember apk paths outside the installed app directory
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(pluginApk.getPrefKey(), apk);
                    editor.commit();
                }
            }
        }
        // Runs after either branch; when no apk was chosen nothing is initialised and pluginApk
        // stays null.
        if (pluginApk != null) {
            pluginApk.initPlugin(pluginInfo);
        }
    }

    /**
     * Each field is set only on the first call that can fill it, so contexts passed later are
     * ignored.
     */
    public synchronized static void initContext(Context context) {
        if (appContext == null) {
            appContext = context;
        }
        if (versionName == null) {
            try {
                versionName = context.getPackageManager().getPackageInfo(
                        context.getPackageName(),
                        PackageManager.GET_PERMISSIONS
                                | PackageManager.GET_META_DATA).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                logger.error(e);
            }
        }
        if (processName == null) {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Stays unknown when no running process matches this pid.
            processName = "unknown";
            for (ActivityManager.RunningAppProcessInfo pi : am.getRunningAppProcesses()) {
                if (pi.pid == pid) {
                    logger.debug("curProcessName={}", pi.processName);
                    processName = pi.processName;
                    break;
                }
            }
        }
    }

    /**
     * Get a registered module by name, or null
     * @param module
     * @return
     */
    public static <T extends PluginModule> T getModule(String module) {
        // The cast is unchecked: asking for the wrong module type fails with ClassCastException
        // where the result is assigned.
        return (T) modules.get(module);
    }

    /**
     * Register a module under its name
     * @param module
     */
    public static void registerModule(PluginModule module) {
        modules.put(module.module(), module); // replaces a module with the same name
    }

    /**
     * Get a module by name, falling back to an empty module when it is missing
     */
    private static <T extends PluginModule> T findModule(String module) {
        T t = getModule(module);
        // Example: a registered module whose isExist returns false is logged and replaced by
        // defaultModule, as is a name never registered.
        if (t == null || !t.isExist()) {
            logger.info("module:{} exist:{}", t, t != null && t.isExist());
            t = (T) defaultModule;
        }
        return t;
    }

    /**
     * Version name of the host app
     * @return
     */
    public static String getVersionName() {
        return versionName;
    }

    /**
     * Get the current process name
     * @return
     */
    public static String getProcessName() {
        // Reports unknown before initContext has run.
        return processName != null ? processName : "unknown";
    }

    public static NotificationFactory getScheme() {
        return scheme;
    }

    public static FunctionSwitch getCallback() {
        return callback;
    }

    /**
     * Get the wallpaper module
     * @return
     */
    public static WallpaperModule getWallpaperModule() {
        // Each typed getter uses one fixed module name and casts findModule's result to its
        // interface.
        return (WallpaperModule) findModule("wallpaper");
    }

    public static SuicideManagerModule getSuicideManager() {
        return (SuicideManagerModule) findModule("suicide_manager");
    }

    public static LockScreenModule getLockScreenModule() {
        return (LockScreenModule) findModule("lockscreen");
    }

    public static IsolateModule getIsolateModule() {
        return (IsolateModule) findModule("isolate");
    }

    public static UiModule getUiModule() {
        return (UiModule) findModule("ui");
    }

    public static TaskServiceModule getTaskModule() {
        return (TaskServiceModule) findModule("task_service");
    }

}
