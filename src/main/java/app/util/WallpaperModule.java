package app.util;

import android.os.IBinder;
import android.service.wallpaper.WallpaperService;

/**
 * Live wallpaper plug-in module.
 */
public interface WallpaperModule extends PluginModule {

    public String getId();

    /**
     * Creates the wallpaper engine for the given service.
     */
    public WallpaperService.Engine createEngine(WallpaperService service);

    /**
     * Lifecycle callbacks of the plug-in's activities.
     */
    public ActivityLifecycle getLifecycle();


    public void setTag(String id);


    public IBinder getBinder();
}
