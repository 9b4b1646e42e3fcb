/*
 * Keeps the process-wide registry of module providers on top of PluginHost and hands them out by
 * MODULE_NAME. init must run first and acts only once. It stores the Context, applies Function
 * switches from a FunctionConfig, builds the status provider, registers a CardProvider and calls
 * config.onUpdate. It then creates the auto-create modules and registers a ProviderReceiver for
 * sync broadcasts. getProvider and the typed getters return a shared DefaultModuleProvider when a
 * module is missing or reports it does not exist, so they never return null. terminate calls
 * terminateModule on each registered module.
 */
package com.fenrovel.component.provider;

import android.content.Context;
import android.content.IntentFilter;

import com.fenrovel.common.phone.util.FunctionConfig;
import com.fenrovel.common.phone.util.StatusApplication;
import com.fenrovel.component.provider.IModuleProvider.MODULE_NAME;
import com.fenrovel.util.function.Function;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.ModulePreference;
import app.util.CardProvider;
import app.util.PluginModule;
import app.util.FunctionSwitch;
import app.util.PluginHost;

public abstract class ProviderFactory {
    private static final Logger logger = LoggerFactory
            .getLogger(ProviderFactory.class);
    /**
     * Set once by init; getContext returns null until then.
     */
    private static Context context;
    /**
     * Kept outside PluginHost so getProvider(status) can return it directly once init has set it.
     */
    private static IStatusProvider statusProvider;
    /**
     * Fetched lazily, on the first registration that passes the duplicate check.
     */
    private static ModulePreference preference;

    /**
     * The single fallback instance, shared by every missing module name.
     */
    private static com.fenrovel.component.provider.tools.DefaultModuleProvider emptyProvider = new com.fenrovel.component.provider.tools.DefaultModuleProvider();

    public static Context getContext() {
        return context;
    }

    /**
     * Returns false when PluginHost already holds a module under this name, so the first provider
     * for a name wins. Before the module becomes reachable, the stored enable and exists flags for
     * that name are copied from ModulePreference onto the shared enum constant.
     */
    public static boolean registerProvider(IModuleProvider provider) {
        boolean result = true;
        MODULE_NAME name = provider.moduleName();

        if (provider != null && PluginHost.getModule(name.name()) == null){
            if(preference == null){
                preference = ModulePreference.getInstance();
            }
            name.setEnable(preference.isModuleEnabled(name));
            name.setExists(preference.isModuleExists(name));

            // The provider goes both into the getModules collection, which init and terminate
            // walk, and into the by-name registration that getModule reads.
            PluginHost.getModules().add(provider);
            logger.info("add provider:{}", provider);
            PluginHost.registerModule(provider);
        }else {
            result = false;
        }
        return result;
    }

    /**
     * Before init sets statusProvider, status is looked up like any other name. Every other name
     * is looked up in PluginHost by name(). A registered module whose isExist() is false counts as
     * missing, so for example getProvider(spotify) returns emptyProvider if spotify is absent or
     * not present. The cast to T is unchecked, so a wrong type only fails where the caller uses
     * the result.
     */
    public static <T extends IModuleProvider> T getProvider(MODULE_NAME module_name) {
        IModuleProvider provider;
        if(module_name == IModuleProvider.MODULE_NAME.status && statusProvider != null){
            provider = (T) statusProvider;
        }else {
            provider = (IModuleProvider) PluginHost.getModule(module_name.name());
            if(provider == null || !provider.isExist()){
                provider = emptyProvider;
            }
        }
        return (T) provider;
    }

    /**
     * Resolves a raw string, such as a broadcast's module extra. An unknown name maps to
     * MODULE_NAME.empty first, and a name with no module gives emptyProvider after an error is
     * logged. Unlike getProvider, it never reads the statusProvider field and never checks
     * isExist.
     */
    public static IModuleProvider getProviderByName(String name) {
        MODULE_NAME module_name = MODULE_NAME.valueOfDefault(name);
        PluginModule pluginModule = PluginHost.getModule(module_name.name());
        IModuleProvider provider;
        if(pluginModule == null){
            logger.error("module:{} is empty", module_name.name());
            provider = emptyProvider;
        }else {
            provider = (IModuleProvider) pluginModule;
        }
        return provider;
    }

    /**
     * Synchronized and guarded by context == null, so only the first call with a non-null Context
     * does anything; later calls and calls with a null Context return at once. PluginHost receives
     * the Context and the Function switches are applied before any module is created.
     */
    public static synchronized void init(Context cxt, FunctionConfig config) {
        if (context == null && cxt != null) {
            context = cxt;
            PluginHost.initContext(context);
            // String names go through Function.valueOfDefault, so an unknown name does not throw.
            // The disable list runs after the enable list, so a name in both gets disable() last.
            String[] names = config.enable();
            if (names != null) {
                for (String name : names){
                    Function.valueOfDefault(name).enable();
                }
            }
            names = config.disable();
            if(names != null){
                for (String name : names){
                    Function.valueOfDefault(name).disable();
                }
            }
            // The typed Function arrays are applied after the string lists, again enabling before
            // disabling.
            Function[] functions = config.enableFunctions();
            if (functions != null) {
                for (Function name : functions){
                    name.enable();
                }
            }
            functions = config.disableFunctions();
            if(functions != null){
                for (Function name : functions){
                    name.disable();
                }
            }
            // The status provider is built and started here directly rather than through
            // registerProvider, so this code adds it to neither PluginHost list. PluginHost then
            // gets it as its FunctionSwitch callback.
            statusProvider = new StatusApplication(config);
            statusProvider.createModule();
            PluginHost.setCallback((FunctionSwitch) statusProvider);
            // CardProvider goes through the normal path and picks up its stored enable and exists
            // flags.
            registerProvider(new CardProvider());

            // getProvider now returns the statusProvider field. getProcessType is called once
            // here, before config.onUpdate and before any module is created.
            final IStatusProvider proxy = getProvider(MODULE_NAME.status);
            proxy.getProcessType();

            config.onUpdate();

            // This loop only logs. Each MODULE_NAME other than empty, sprint_floating, status and
            // plugin that still has no module gets an error line, and it will resolve to
            // emptyProvider later.
            for(MODULE_NAME name : MODULE_NAME.values()){
                if(name != MODULE_NAME.empty
                        && name != MODULE_NAME.sprint_floating
                        && name != MODULE_NAME.status
                        && name != MODULE_NAME.plugin){
                    if(PluginHost.getModule(name.name()) == null){
                        logger.error("*****=======*****>>provider name:{} is null<<*****=======*****", name);
                    }
                }
            }

            // Creates each module whose isAutoCreate is true, in collection order, and logs how
            // many milliseconds its createModule call took.
            for(PluginModule module : PluginHost.getModules()){
                long time = System.currentTimeMillis();
                if(module.isAutoCreate()){
                    module.createModule();
                    logger.info("Application module init use time name:{} time:{}ms", module.module(), (System.currentTimeMillis() - time));
                }
            }

            // The action string must match the one ProviderReceiver checks; other processes and
            // packages send sync broadcasts with it.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.com.selrorix.provider.sync");
            final ProviderReceiver receiver = new ProviderReceiver();
            context.registerReceiver(receiver, intentFilter);
            // This shutdown hook is the only place the receiver is unregistered.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    context.unregisterReceiver(receiver);
                }

            });
        }
    }

    /**
     * Walks PluginHost's module collection only. The statusProvider field is not in it unless
     * something else added it. context is not cleared, so a later init call still does nothing.
     */
    public static void terminate() {
        for(PluginModule module : PluginHost.getModules()){
            module.terminateModule();
        }
    }

    /**
     * Each typed getter casts getProvider's result. For a missing module that result is
     * emptyProvider, so the cast succeeds only if DefaultModuleProvider implements the target
     * type.
     */
    public static EngineFlagProvider getRenderEngineProvider() {
         return (EngineFlagProvider) getProvider(MODULE_NAME.render_engine);
    }

    public static TagProvider getPreferenceProvider() {
         return (TagProvider) getProvider(MODULE_NAME.preference);
    }

    public static ServiceProvider getServerProvider() {
         return (ServiceProvider) getProvider(MODULE_NAME.server);
    }

    public static UpdatableProvider getSprintFloatingProvider() {
         return (UpdatableProvider) getProvider(MODULE_NAME.sprint_floating);
    }

    public static IWallpaperProvider getWallpaperProvider() {
         return (IWallpaperProvider) getProvider(MODULE_NAME.wallpaper);
    }

    public static PushProvider getNotificationProvider() {
         return (PushProvider) getProvider(MODULE_NAME.notification);
    }

    public static UaLogProvider getStatisticsProvider() {
         return (UaLogProvider) getProvider(MODULE_NAME.statistics);
    }

    public static IUIProvider getUiProvider() {
         return (IUIProvider) getProvider(MODULE_NAME.ui);
    }

    public static XmlParserProvider getDocumentProvider() {
         return (XmlParserProvider) getProvider(MODULE_NAME.document);
    }

    public static IDatabaseProvider getDatabaseProvider() {
         return (IDatabaseProvider) getProvider(MODULE_NAME.database);
    }

    /**
     * After init this is the statusProvider field; before init it is whatever PluginHost holds
     * under status, or emptyProvider.
     */
    public static IStatusProvider getStatusProvider() {
         return (IStatusProvider) getProvider(MODULE_NAME.status);
    }

    public static CardEventProvider getPluginProvider() {
         return (CardEventProvider) getProvider(MODULE_NAME.plugin);
    }

    public static Mp3RecordProvider getMusicHunterProvider() {
         return (Mp3RecordProvider) getProvider(MODULE_NAME.music_hunter);
    }

    public static SessionProvider getLockscreenProvider() {
         return (SessionProvider) getProvider(MODULE_NAME.lockscreen);
    }

    public static ICrossProvider getCrossProvider() {
         return (ICrossProvider) getProvider(MODULE_NAME.cross);
    }

    public static IUpdateProvider getUpdateProvider() {
         return (IUpdateProvider) getProvider(MODULE_NAME.update);
    }

    public static IUserProvider getUserProvider() {
         return (IUserProvider) getProvider(MODULE_NAME.user);
    }

    public static ProviderStateManager getDownloadProvider() {
         return (ProviderStateManager) getProvider(MODULE_NAME.download);
    }
    public static CryptoProvider getEncryptorProvider() {
         return (CryptoProvider) getProvider(MODULE_NAME.encryptor);
    }
 
    public static ITimingNetworkProvider getTimingNetworkProvider() {
         return (ITimingNetworkProvider) getProvider(MODULE_NAME.timing_network);
    }

    public static ISuicideManagerProvider getSuicideManagerProvider() {
         return (ISuicideManagerProvider) getProvider(MODULE_NAME.suicide_manager);
    }

    public static ITaskServiceProvider getTaskServiceProvider() {
         return (ITaskServiceProvider) getProvider(MODULE_NAME.task_service);
    }

    public static ICurlPageProvider getCurlPageProvider() {
         return (ICurlPageProvider) getProvider(MODULE_NAME.curlpage);
    }

    public static WidgetProvider getPanelProvider() {
         return (WidgetProvider) getProvider(MODULE_NAME.panel);
    }

    public static PreparableProvider getPersonalProvider() {
         return (PreparableProvider) getProvider(MODULE_NAME.personal);
    }

    public static IAlertProvider getAlertProvider() {
         return (IAlertProvider) getProvider(MODULE_NAME.alert);
    }

    public static PanelProvider getSettingPageProvider() {
         return (PanelProvider) getProvider(MODULE_NAME.settingPage);
    }
    
    public static ResumableProvider getIsolateProvider(){
        return (ResumableProvider) getProvider(MODULE_NAME.isolate);
    }
    
    public static IScreenProvider getCashSlideProvider(){
        return (IScreenProvider) getProvider(MODULE_NAME.cashSlide);
    }
    
    public static ProviderMarker getSpotifyProvider(){
        return (ProviderMarker) getProvider(MODULE_NAME.spotify);
    }

    public static FileOpsProvider getShareProvider(){
        return (FileOpsProvider) getProvider(MODULE_NAME.share);
    }

    public static AdProvider getNewDownloadProvider(){
        return (AdProvider) getProvider(MODULE_NAME.new_download);
    }

}
