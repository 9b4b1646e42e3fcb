/*
 * Keeps a registry of card plugins keyed by card name, hands out the active card for a wallpaper,
 * and downloads plugin APKs that are missing or outdated. onCreate wires a package loader whose
 * installs feed registerPlugin, registers the built-in andro card, then has the loader process the
 * plugin directory. registerPlugin and scanPlugins both go through putIfNewer, which keeps only
 * the highest version per key in plugins or eventPlugins. getCardByName records the versions it
 * hands out in pluginVersions, and registerPlugin then refuses any later plugin with a recorded
 * name. reset and loadEvents query the server, queue DownloadRequests for stale entries, and on
 * completion reload the plugin directory and send findUnInstallApk, which receiveSyncModule
 * answers with the same reload.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.Plugin;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.util.OrderedMap;
import com.fenrovel.common.phone.util.FileLoader;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.CardEventProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.ChannelInfo;
import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.impl.PluginCard;
import com.fenrovel.component.provider.tools.DownloadRequest;
import com.fenrovel.component.provider.tools.TaskError;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BitmapLoader;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.util.function.WallpaperXmlParser;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;
import com.selrorix.plugin.card.andro.AndroCardApplication;
import com.selrorix.plugin.card.impl.ICard;
import com.selrorix.plugin.card.impl.IEvent;
import com.selrorix.plugin.module.abs.AbstractPluginLoader;
import com.selrorix.plugin.module.tools.SystemUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves both as a module provider, with its lifecycle driven through onCreate, reset and sync
 * messages, and as the CardEventProvider that hands out ICard and IEvent instances.
 */
@SuppressLint("NewApi")
public class CardProvider extends AbstractModuleProvider implements CardEventProvider {
    static Logger logger = LoggerFactory.getLogger(CardProvider.class);

    /**
     * Returns true only when the plugin became the entry under its card name. A null plugin, or a
     * name already in pluginVersions (one getCardByName has handed out), is rejected. Each
     * metadata key whose value is the string "event" also registers the plugin as the event
     * handler under that key, before the card itself is stored.
     */
    private boolean registerPlugin(PluginCard plugin, Bundle metadata) {
        if (plugin == null) {
            return false;
        }

        Integer version = pluginVersions.get(plugin.getCardName());
        logger.info("name:{} v1:{} v2:{}", plugin.getCardName(), version,plugin.getCardVersion());
        // A card already handed out is never swapped here. Example: with version 3 recorded, an
        // incoming version 5 in the lockscreen process triggers setOption(null, false) on the
        // lockscreen provider and still returns false. An incoming version 2 just returns false.
        if (version != null) {
            if (version < plugin.getCardVersion()) {
                if (ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.lockscreen) {
                    ProviderFactory.getLockscreenProvider().setOption(null, false);
                }
            }
            return false;
        }

        if (metadata != null) {
            Set<String> eventNames = metadata.keySet();
            for (String event : eventNames) {
                if ("event".equals(metadata.get(event))) {
                    putIfNewer(event, eventPlugins, plugin);
                }
            }
        }

        return putIfNewer(plugin.getCardName(), this.plugins, plugin);
    }

    /**
     * Stores plugin under name unless the existing entry has an equal or higher card version.
     * Example: existing v4 with incoming v4 keeps v4 and returns false, while incoming v5 replaces
     * it and returns true. The key may be an event name, but the preference below is always keyed
     * by the card name.
     */
    private static boolean putIfNewer(String name, OrderedMap<PluginCard> cards, PluginCard plugin) {

        final PluginCard src = cards.get(name);

        if (src != null && plugin.getCardVersion() <= src.getCardVersion()) {
            return false;
        }
        cards.put(name, plugin);
        logger.info("add name:{} plugin:{} path:{} size:{}", name, plugin, plugin.getContext().getPackageResourcePath(), cards.size());

        // Only in the wallpaper process is the stored version also written to
        // PluginVersionPreference.
        boolean share = ProviderFactory.getStatusProvider().isWallpaperProcess();
        if (share) {
            PluginVersionPreference.getInstance().putInt(plugin.getCardName(), plugin.getCardVersion());
        }
        return true;
    }

    /**
     * Card plugins keyed by card name, one entry per name. Read by getCardByName, isReady,
     * isPluginReady and both download paths; getEventList returns this same map.
     */
    final OrderedMap<PluginCard> plugins = new OrderedMap<PluginCard>();
    /**
     * Event handlers keyed by the full action name (com.selrorix.plugin.event. plus the short
     * name), filled from plugin metadata and from scanPlugins.
     */
    private final OrderedMap<PluginCard> eventPlugins = new OrderedMap<PluginCard>();
    /**
     * Event names already scanned, so the package manager is queried at most once per name, even
     * when no service answered.
     */
    private final Set<String> eventNames = new HashSet<String>();

    private PackageEventListener pluginLoader;
    private ICard card;
    /**
     * Primary and secondary plugins chosen by the last getCardByName call; both are null before
     * the first call, and extPlugin is overwritten on every call, null included.
     */
    private PluginCard currentPlugin;
    private PluginCard extPlugin;
    /**
     * Versions of plugins already handed out by getCardByName; a name present here blocks
     * registerPlugin for that name from then on.
     */
    private final Map<String, Integer> pluginVersions = new HashMap<String, Integer>();

    /**
     * Order matters: the loader must exist before any package event is fed to it. The built-in
     * andro card is registered while pluginVersions is still empty, so the fallback name used by
     * getCardByName has an entry.
     */
    @Override
    protected void onCreate() {
        // Each package the loader reports as installed is wrapped in an ApkPluginProvider and
        // registered with its manifest metadata, which is where event keys come from.
        pluginLoader = new AbstractPluginLoader(
                this.getContext()) {
            @Override
            public final void onPackageInstalled(Context context, PackageInfo packageInfo, String apkName, String apkFile) {
                ApkPluginProvider plugin = new ApkPluginProvider(context, packageInfo, apkName, apkFile);
                registerPlugin(plugin, packageInfo.applicationInfo.metaData);
            }
        };

        final AndroCardApplication andro = new AndroCardApplication();
        // Built-in card at fixed version 7 whose card and event are the same AndroCardApplication.
        // An APK with the same card name and a higher version replaces it through putIfNewer, as
        // long as getCardByName has not yet recorded it.
        registerPlugin(new AbstractPluginProvider() {
            @Override
            public final String getCardId() {
                return ProviderFactory.getContext().getApplicationInfo().sourceDir;
            }

            @Override
            public final int getCardVersion() {
                return 7;
            }

            @Override
            public final String getCardName() {
                return "com.selrorix.plugin.card.andro";
            }

            @Override
            public final Context getContext() {
                return ProviderFactory.getContext();
            }

            @Override
            public final IEvent getEvent() {
                return andro;
            }

            @Override
            public final ICard getCard() {
                return andro;
            }
        }, null);

        // Screen state is reported as off first. Then the two bundled APK names in the plugin path
        // are handed to the loader, and the whole directory is processed again.
        pluginLoader.onScreenState(getContext(), false);
        String apkDir = FilePaths.getPluginPath();
        logger.info("copy apk dir:{}", apkDir);
        pluginLoader.onPackageEvent(apkDir, "selrorix-card-engine.apk");
        pluginLoader.onPackageEvent(apkDir, "selrorix-card-ext.apk");
        reloadPluginApks();
    }

    /**
     * Ends the current card's lifecycle through onDestory and clears the reference. Called from
     * getCardByName while that method holds the same lock.
     */
    private synchronized void releaseCard() {
        if (this.card != null) {
            this.card.onDestory();
            this.card = null;
        }
    }

    /**
     * Resolves the primary plugin by package name, falling back to the built-in andro card, and
     * makes it current. Every plugin it resolves gets its version recorded, which freezes it
     * against later registration. If neither the name nor the fallback exists, the previous card
     * is returned unchanged.
     */
    @Override
    public final synchronized ICard getCardByName(String packageName, String packageExtName) {
        PluginCard plugin = (PluginCard) this.plugins.get(packageName);
        extPlugin = this.plugins.get(packageExtName);
        logger.info("package_name {} ext_name {} {} {}", packageName,packageExtName,plugin,extPlugin);
        if(extPlugin != null){
            pluginVersions.put(extPlugin.getCardName(), extPlugin.getCardVersion());
        }
        if (plugin == null) {
            plugin = (PluginCard) this.plugins.get("com.selrorix.plugin.card.andro");
        }
        if(plugin != null) {

            pluginVersions.put(plugin.getCardName(), plugin.getCardVersion());
            this.currentPlugin = plugin;
            ICard cardv2 = plugin.getCard();
            logger.info("plugins size:{} package_name:{} card_version:{} current:{} card:{}", plugins.size(), packageName, plugin.getCardVersion(), this.card, cardv2);
            // Identity comparison: a plugin returning the same ICard instance keeps it alive,
            // while any other instance first destroys the old card.
            if (cardv2 != this.card) {
                releaseCard();
                this.card = cardv2;
                logger.info("change Card:{}", cardv2);
            }
        }
        return this.card;
    }

    /**
     * Maps a wallpaper type to the card name that renders it. Cocos2dx and live wallpapers use the
     * engine card, the 3d type uses e3d, and static or any unrecognized type gets andro. hasEvents
     * uses this when a main plugin has no package name.
     */
    @Override
    public final String getTextValue(String wallpaperType) {
        if((EnumUtil.WallpaperType.cocos2dx_wallpaper.isWallpaperType(wallpaperType))
                || (EnumUtil.WallpaperType.live_wallpaper.isWallpaperType(wallpaperType))) {
            return "com.selrorix.plugin.card.engine";
        }
        if (EnumUtil.WallpaperType.selrorix_3d_wallpaper.isWallpaperType(wallpaperType)) {
            return "com.selrorix.plugin.card.e3d";
        }
        if(EnumUtil.WallpaperType.static_wallpaper.isWallpaperType(wallpaperType)) {
            return "com.selrorix.plugin.card.andro";
        }
        return "com.selrorix.plugin.card.andro";
    }

    @Override
    public final ICard getCard() {
        return this.card;
    }

    /**
     * Plugin chosen as primary by the last getCardByName call, or null before the first one.
     */
    @Override
    public final PluginCard getPrimaryInfo() {
        return this.currentPlugin;
    }

    /**
     * Plugin looked up by the ext name in the last getCardByName call; null when that name was not
     * registered.
     */
    @Override
    public final PluginCard getSecondaryInfo() {
        return this.extPlugin;
    }

    /**
     * Builds the full action name; for example "tap" becomes "com.selrorix.plugin.event.tap". The
     * first lookup of a name scans installed services for that action and records the name
     * whatever the result, so later lookups read only eventPlugins. Returns null when no handler
     * is stored.
     */
    @Override
    public final IEvent getEventByName(String name) {
        String eventName = "com.selrorix.plugin.event." + name;
        if (!this.eventNames.contains(eventName)) {
            scanPlugins(ProviderFactory.getContext(), eventName);
            this.eventNames.add(eventName);
        }
        PluginCard card = (PluginCard) this.eventPlugins.get(eventName);
        if (card != null) {
            return card.getEvent();
        }
        return null;
    }


    @Override
    public final synchronized OrderedMap<PluginCard> getEventList() {
        return this.plugins;
    }

    /**
     * Each service answering the action is wrapped in a PluginCardProxy carrying its package's
     * versionCode and offered to putIfNewer under the event name. With several providers, the
     * highest versionCode wins: versions 3 and 5 leave 5. A package whose info cannot be read is
     * logged and skipped, and the loop goes on.
     */
    private void scanPlugins(Context context, String eventName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(eventName);
        List<ResolveInfo> apps = pm.queryIntentServices(intent, PackageManager.GET_SERVICES);

        for (ResolveInfo app : apps) {

            try {
                String packageName = app.serviceInfo.packageName;
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                int versionCode = packageInfo.versionCode;
                String apkFile = packageInfo.applicationInfo.sourceDir;
                PluginCardProxy plugin = new PluginCardProxy(packageName, eventName, versionCode);
                putIfNewer(eventName, eventPlugins, plugin);
            } catch (Exception ex) {
                logger.error(ex);
            }
        }

    }

    /**
     * Hands the plugin directory to the loader again. This runs after downloads finish, after
     * selectItem copies an APK, and on findUnInstallApk sync messages.
     */
    final void reloadPluginApks() {
        String apkDir = FilePaths.getPluginPath();
        pluginLoader.onPackageChanged(getContext(), apkDir, false);
    }

    @Override
    public IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.plugin;
    }

    /**
     * Whether the card engine plugin is loaded.
     */
    @Override
    public final boolean isReady() {
        PluginCard card = this.plugins.get("com.selrorix.plugin.card.engine");
        if (card != null) {
            return true;
        }
        return false;
    }

    /**
     * Asks the server for the plugin list and queues any plugin newer than the loaded one. It also
     * queues the host module APK when the server's module version is above PluginHost's. Nothing
     * is downloaded when no task was queued.
     */
    @Override
    public final void reset() {
        // get package card list
        PluginUpdateProtocol loadPackage = new PluginUpdateProtocol();
        loadPackage.setApiVersion("7");
        IProtocolCallBack callBack = new IProtocolCallBack() {

            @Override
            public final void handleError(ProtocolErrorPackage errorPackage) {
                logger.error("");
            }

            @Override
            public final void handleSimpleData(DataAccessor msg) {
                PluginUpdateProtocol data = (PluginUpdateProtocol) msg;
                Map<String, Plugin> pluginMap = data.getPluginMap();
                String path = null;
                List<ChannelInfo> tasks = new ArrayList<ChannelInfo>();
                final boolean needCheckApkk;
                PluginApk pluginApk = PluginHost.getPluginApk();
                Plugin pagent = data.getModulePluginData();
                logger.info("nbg {} {}",pluginApk,pagent);
                // needCheckApkk is true only when both the host APK and the server module entry
                // exist and the server version parses higher. An unparsable version counts as 0:
                // local 3 against "5" queues the module, while local 3 against "abc" does not.
                if (pluginApk != null && pagent != null) {
                    logger.info("version  v1:{} v2:{}", pluginApk.getVersion(), pagent.getVersion());
                    int pluginVersion = StringUtils.parseIntOrDefault(pagent.getVersion(), 0);
                    if (pluginApk.getVersion() < pluginVersion) {
                        needCheckApkk = true;
                        FileInfo apkFile = pagent.getFile();
                        DownloadRequest request = new DownloadRequest();
                        request.setFileInfo(apkFile);
                        tasks.add(request);
                        path = request.getFileInfo().getPath();
                        logger.info("create task end plugin:{} version:{} path:{}", pagent.getPackageName(), pagent.getVersion(), path);
                    } else {
                        needCheckApkk = false;
                    }
                } else {
                    needCheckApkk = false;
                }

                // Unloaded plugins are always queued, and loaded ones only when older. A loaded 4
                // against server "4" is skipped, while against "6" it is queued.
                for (Plugin plugin : pluginMap.values()) {
                    logger.info("create task start plugin:{} version:{}", plugin.getPackageName(), plugin.getVersion());
                    PluginCard card = plugins.get(plugin.getPackageName());
                    if (card != null) {
                        if (card.getCardVersion() >= StringUtils.parseIntOrDefault(plugin.getVersion(), 0)) {
                            continue;
                        }
                    }
                    FileInfo file = plugin.getFile();
                    DownloadRequest request = new DownloadRequest();
                    request.setFileInfo(file);
                    tasks.add(request);
                    path = request.getFileInfo().getPath();
                    logger.info("create task end plugin:{} version:{} path:{}", plugin.getPackageName(), plugin.getVersion(), path);
                }

                if (tasks.size() > 0) {
                    // The group key is the path of the last queued request, so with several files
                    // it depends on the iteration order of the plugin map.
                    DownloadTaskHandler handler = ProviderFactory.getDownloadProvider().findByGroup(path, tasks);
                    // kill is fixed when the tasks are queued. On finish it chooses between
                    // rebuilding the lockscreen module and just reloading the plugin directory.
                    final boolean kill = needCheckApkk && PluginHost.getPluginApk() != null;
                    handler.addCallback(new AbstractTaskCallback() {
                        @Override
                        public final void onFinish(Object taskInfo) {

                            logger.info("download finish kill:{}",kill);
                            // With a newer host module and at least one lockscreen process, the
                            // module preference key is removed. The lockscreen provider then gets
                            // a null intent, finishModule, startModule and setOption, in that
                            // order.
                            if (kill && ProviderFactory.getStatusProvider().getProcessCount(IStatusProvider.PROCESS_TYPE.lockscreen) > 0) {
                                PluginPreference.getInstance().removeKey("com.selrorix.plugin.module");
                                // When this app's wallpaper is not the active system wallpaper,
                                // the current wallpaper's preview image is set as the system
                                // bitmap. Read or decode failures are only logged, and the module
                                // restart below still runs.
                                if(!SystemUtils.isOwnWallpaperSet(getContext())) {
                                    try {
                                        WallpaperSourceData data = WallpaperXmlParser.getWallpaperSourceData(WallpaperSetting.getWallpaper());
                                        if (data != null) {
                                            Bitmap bitmap = BitmapLoader.decodeStream(new ByteArrayInputStream(FileLoader.readFileBytes(data.getPreviewResource().getPath())), null);
                                            WallpaperManager.getInstance(getContext()).setBitmap(bitmap);
                                        }
                                    } catch (Exception e) {
                                        logger.error(e);
                                    }
                                }
                                ProviderFactory.getLockscreenProvider().handleIntent2((Intent) null);
                                ProviderFactory.getLockscreenProvider().finishModule();
                                ProviderFactory.getLockscreenProvider().startModule();
                                ProviderFactory.getLockscreenProvider().setOption(null, false);
                            }else {
                                // Otherwise the local directory is reloaded and other processes
                                // are asked to do the same through receiveSyncModule.
                                reloadPluginApks();
                                sendSyncModule(new Intent(), IModuleProvider.MODULE_METHOD.sync_process,
                                        "findUnInstallApk");
                            }
                        }

                        @Override
                        public final void handleException(DownloadTaskHandler downloadTaskHandler, TaskException exception) {

                        }
                    });
                    handler.setPriority(EnumUtil.DownloadPriority.middle);
                    handler.setDownloadType(EnumUtil.DownloadType.apk);
                    handler.start();
                    logger.info("download update apk");
                }
            }
        };
        /**
         * send the plugin update request
         */
        ProviderFactory.getServerProvider().sendProtocol(loadPackage, callBack);
    }

    /**
     * Downloads the card plugin APKs that the wallpaper needs and that are missing or outdated.
     */
    @Override
    public final void loadEvents(final WallpaperSourceData sourceData,
            final DownloadCallback<DownloadTaskHandler> callback) {
        // callback gets onException when the server reports an error or nothing needs downloading.
        // Otherwise it gets onSize with the summed file lengths before being attached to the
        // download group. On finish the directory is reloaded, the lockscreen state refreshed and
        // findUnInstallApk sent. Exceptions while building or sending the query are only logged.
        final Plugin mainPlugin = sourceData.getMainPlugin();
        final Plugin extPlugin = sourceData.getExtPlugin();
        final List<Plugin> pluginList = sourceData.getPluginList();
        try {
            IProtocolCallBack callBack = new IProtocolCallBack() {
                private String path = null;
                // Summed by prepareTask over all plugins queued from one response; an unparsable
                // length adds 0.
                private int totalSize = 0;

                @Override
                public final void handleError(ProtocolErrorPackage errorPackage) {
                    logger.error("");
                    if (callback != null) {
                        callback.onException(null, new TaskException(TaskError.fileError));
                    }
                }

                // Returns null when the server entry is absent or the loaded card has exactly the
                // server's version; any other difference queues a download. Example: loaded 5
                // against server "4" still queues. Each queued file adds its length to totalSize.
                private ChannelInfo prepareTask(Plugin plugin) {
                    ChannelInfo task = null;
                    if (plugin == null) {
                        return null;
                    }
                    logger.info("create task start plugin:{} version:{}", plugin.getPackageName(), plugin.getVersion());
                    PluginCard card = plugins.get(plugin.getPackageName());
                    if (card != null) {
                        if (card.getCardVersion() == StringUtils.parseIntOrDefault(plugin.getVersion(), 0)) {
                            return null;
                        }
                    }
                    FileInfo file = plugin.getFile();
                    totalSize += StringUtils.parseIntOrDefault(file.getLength(), 0);
                    task = new DownloadRequest();
                    ((DownloadRequest) task).setFileInfo(file);
                    path = ((DownloadRequest) task).getFileInfo().getPath();
                    logger.info("create task end plugin:{} version:{} path:{}", plugin.getPackageName(), plugin.getVersion(), path);

                    return task;
                }

                @Override
                public final void handleSimpleData(DataAccessor msg) {
                    PluginQueryProtocol data = (PluginQueryProtocol) msg;
                    Map<String, Plugin> pluginMap = data.getPluginMap();
                    logger.debug("downloadAPKThread callback {}", pluginMap);
                    if (pluginMap == null) {
                        return;
                    }

                    List<ChannelInfo> tasks = new ArrayList<ChannelInfo>();
                    final List<String> taskIds = new ArrayList<String>();
                    String eventName = null;
                    // If either the main or the ext plugin fails isPluginReady, both are offered
                    // to prepareTask, which still skips the one whose loaded version matches.
                    if (!isPluginReady(mainPlugin) || !isPluginReady(extPlugin)) {
                        Plugin p1 = pluginMap.get(mainPlugin.getPackageName());
                        ChannelInfo task1 = prepareTask(p1);
                        if (task1 != null) {
                            eventName = mainPlugin.getPackageName();
                            tasks.add(task1);
                        }

                        Plugin p2 = pluginMap.get(extPlugin.getPackageName());
                        ChannelInfo task2 = prepareTask(p2);
                        if (task2 != null) {
                            eventName = extPlugin.getPackageName();
                            tasks.add(task2);
                        }
                    }

                    // Extra plugins are checked one by one, and only those that fail isPluginReady
                    // reach prepareTask.
                    for (Plugin plugin : pluginList) {
                        if (!isPluginReady(plugin)) {
                            ChannelInfo task = prepareTask(pluginMap.get(plugin.getPackageName()));
                            if (task != null) {
                                eventName = plugin.getPackageName();
                                tasks.add(task);
                            }
                        }
                    }

                    // eventName holds the package of the last queued plugin and doubles as the
                    // download group key; null means no task was created.
                    if (eventName == null) {
                        if (callback != null) {
                            callback.onException(null, new TaskException(TaskError.fileError));
                        }
                        return;
                    }

                    DownloadTaskHandler handler = ProviderFactory.getDownloadProvider().findByGroup(eventName, tasks);
                    logger.info("task size:{}", tasks.size());
                    if (callback != null) {
                        callback.onSize(handler, totalSize);
                        handler.addCallback(callback);
                    }
                    for (int i = 0; i < taskIds.size(); i++) {
                        IUaMap map = UaTracker.creatUaMap();
                        map.append("id", taskIds.get(i));
                        UaTracker.log(UaEvent.download_plugin, map);
                    }
                    handler.addCallback(new AbstractTaskCallback() {
                        @Override
                        public final void onFinish(Object taskInfo) {
                            for (int i = 0; i < taskIds.size(); i++) {
                                IUaMap map = UaTracker.creatUaMap();
                                map.append("id", taskIds.get(i));
                                UaTracker.log(UaEvent.download_plugin_finish, map);
                            }
                            reloadPluginApks();
                            ProviderFactory.getLockscreenProvider().refreshState();
                            sendSyncModule(new Intent(), IModuleProvider.MODULE_METHOD.sync_process,
                                    "findUnInstallApk");
                        }

                        @Override
                        public final void handleException(DownloadTaskHandler downloadTaskHandler, TaskException exception) {

                        }
                    });
                    // Downloads the wallpaper needs run at highest priority, while the background
                    // update in reset uses middle.
                    handler.setPriority(EnumUtil.DownloadPriority.highest);
                    handler.setDownloadType(EnumUtil.DownloadType.apk);
                    handler.start();
                }
            };
            /**
             * query the available card plugin APKs
             */
            PluginQueryProtocol query = new PluginQueryProtocol();
            query.setApiVersion("7");
            ProviderFactory.getServerProvider().sendProtocol(query, callBack);
        } catch (Exception e) {
            logger.warn("", e);
        }
    }


    /**
     * Counterpart of the findUnInstallApk messages sent after downloads and by selectItem; any
     * other payload is ignored.
     */
    @Override
    public void receiveSyncModule(Intent intent, String eventFrom, String datas) {
        if ("findUnInstallApk".equals(datas)) {
            reloadPluginApks();
        }
    }

    /**
     * True only when main, ext and every listed plugin pass isPluginReady; the check stops at the
     * first listed plugin that fails. A main plugin without a package name first gets one from the
     * plugin provider's getTextValue for the wallpaper type, which changes sourceData itself.
     */
    @Override
    public final boolean hasEvents(WallpaperSourceData sourceData) {
        Plugin main = sourceData.getMainPlugin();
        Plugin extra = sourceData.getExtPlugin();

        if (main.getPackageName() == null) {
            main.setPackageName(ProviderFactory.getPluginProvider().getTextValue(sourceData.getType()));
        }
        if ((isPluginReady(main)) && (isPluginReady(extra))) {
            Iterator<Plugin> it = sourceData.getPluginList().iterator();
            while (it.hasNext()) {
                if (!isPluginReady((Plugin) it.next())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Checks that the plugin is loaded and not older than the required version.
     */
    private boolean isPluginReady(Plugin plugin) {
        // A plugin without a package name counts as ready. An unparsable required version counts
        // as 0, so any loaded card passes. Example: loaded 3 fails against a required "5" and
        // passes against "3".
        String name = plugin.getPackageName();
        if (name != null) {
            PluginCard info1 = plugins.get(name);
            logger.debug("Tavi plugins = {}", plugins.size());
            if (info1 == null) {
                logger.info("plugin {} is null", name);
                return false;
            }
            if (info1.getCardVersion() < StringUtils.parseIntOrDefault(plugin.getVersion(), 0)) {
                logger.info("plugin {} version is old {} {}", name, info1.getCardVersion(), plugin.getVersion());
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the APK into the plugin directory under a name built from the current time in
     * milliseconds, then reloads and asks other processes to reload. A failed copy is logged, and
     * then nothing is reloaded or sent.
     */
    @Override
    public final void selectItem(String apkPath) {
        String filePath = FilePaths.getPluginPath() + System.currentTimeMillis() + ".apk";
        try {
            FileUtils.copyFile(new File(apkPath), new File(filePath));
            this.reloadPluginApks();
            sendSyncModule(new Intent(), IModuleProvider.MODULE_METHOD.sync_process, "findUnInstallApk");
        } catch (IOException e) {
            logger.error(e);
        }
    }
}
