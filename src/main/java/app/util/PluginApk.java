package app.util;

import dalvik.system.DexClassLoader;

/**
 * Loaded plug-in apk
 */
public interface PluginApk {
    /**
     * Loaders compare this value to keep the newest apk.
     */
    public int getVersion();

    public String getPath();

    /**
     * Preference key under which the apk path is stored.
     */
    public String getPrefKey();

    /**
     * Class loader of the plug-in apk
     */
    public DexClassLoader getClassLoader();

    /**
     * Initialises the plug-in with the given configuration
     *
     * @param pluginInfo
     */
    void initPlugin(PluginInfo pluginInfo);
}
