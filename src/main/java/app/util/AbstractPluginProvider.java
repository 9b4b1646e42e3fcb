/*
 * Implements the host-facing parts of PluginCard that concrete cards share, and leaves context,
 * event and identity to subclasses. Engine calls go to the wallpaper provider's flash callback
 * when one is set, and to the cross provider otherwise. Path lookups and function-flag lookups go
 * straight to their providers. getValuesByType builds the list a card asks for by type, combining
 * the host context, the secondary plugin from the plugin provider, and this card's own context and
 * event.
 */
package app.util;

import android.content.Context;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ActionFactory;
import com.fenrovel.component.provider.impl.PluginCard;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.ArrayList;

public abstract class AbstractPluginProvider implements PluginCard {

    private static Logger LOG = LoggerFactory.getLogger(AbstractPluginProvider.class);

    @Override
    public final int version() {
        // Final, so every card built on this class reports the same interface version.
        return 7;
    }

    @Override
    public final IAction engineCallJava(IActionMap map) {
        IAction result = null;
        // The flash callback takes precedence over the cross provider; either may yield null,
        // which is returned as is.
        ActionFactory wcc = ProviderFactory.getWallpaperProvider().getFlashCallback();
        if (wcc != null) {
            LOG.debug("engineCallJava(.) wallpaperCallClient!=null");
            result = wcc.createAction(map);
        } else {
            LOG.debug("engineCallJava(.) wallpaperCallClient==null");
            result = ProviderFactory.getCrossProvider().runAction(map);
        }
        return result;
    }

    @Override
    public final String getPath(String id) {
        return ProviderFactory.getDocumentProvider().getDataValue(id);
    }

    @Override
    public final boolean isEnable(String name) {
        // The enable state comes from the Function constant that valueOfDefault maps the name to,
        // not from this card.
        Function function = Function.valueOfDefault(name);
        return function.isEnable();
    }

    /**
     * Builds "zip:<package archive path>@<assets path>", so for an archive at /x/base.apk the
     * result starts "zip:/x/base.apk@" followed by the FilePaths assets path.
     */
    private static String buildZipPath(Context context) {
        return "zip:" + context.getPackageResourcePath() + "@" + FilePaths.getAssetsFenrovelPath("");
    }

    /**
     * Returns null for any type other than "search", "so" or "zip".
     */
    @Override
    public String[] getValuesByType(String type) {
        String[] paths = null;
        ArrayList<String> list = null;
        if ("search".equals(type)) {
            {
                list = new ArrayList<String>();
                // With the sdcard mounted, the list gets the app's sdcard folder, the
                // current-wallpaper folder, and a zip entry with an empty inner path for
                // "<wallpaper>.zip" in that folder; otherwise it gets only the data root.
                if (ProviderFactory.getStatusProvider().isSdcardMounted()) {
                    String skins = FilePaths.getSdcardAppPath();
                    String currentWallpaper = FilePaths.getCurrentWallpaperPath("");
                    list.add(skins);
                    list.add(currentWallpaper);
                    list.add("zip:" + FilePaths.getCurrentWallpaperPath(WallpaperSetting.getWallpaper() + ".zip") + "@");
                } else {
                    list.add(FilePaths.getDataRootPath());
                }

                // Asset zip entries follow in a fixed order: host package, then the secondary
                // plugin when present, then this card.
                String path = buildZipPath(ProviderFactory.getContext());
                list.add(path);
                PluginCard inPlugin = ProviderFactory.getPluginProvider().getSecondaryInfo();
                if (inPlugin != null) {
                    list.add(buildZipPath(inPlugin.getContext()));
                }
                list.add(buildZipPath(getContext()));

                paths = list.toArray(new String[0]);
            }
        } else if ("so".equals(type)) {
            {
                list = new ArrayList<String>();
                String[] librarys = this.getEvent().getLibrarys();
                if (librarys != null) {
                    for (String library : librarys) {
                        list.add(library);
                    }
                }

                PluginCard inPlugin = ProviderFactory.getPluginProvider().getSecondaryInfo();
                // The secondary plugin is skipped when it is this card, so the same library names
                // are not listed twice.
                if (inPlugin != this && inPlugin != null) {
                    String[] subLibrarys = inPlugin.getEvent().getLibrarys();
                    if (subLibrarys != null) {
                        for (String library : subLibrarys) {
                            list.add(library);
                        }
                    }
                }

                paths = list.toArray(new String[0]);
            }
        } else if ("zip".equals(type)) {
            {
                // Package archive paths in the order host, secondary plugin if any, then this
                // card, giving two or three entries.
                PluginCard inPlugin = ProviderFactory.getPluginProvider().getSecondaryInfo();
                if (inPlugin != null) {
                    paths = new String[] { ProviderFactory.getContext().getPackageResourcePath(),
                            inPlugin.getContext().getPackageResourcePath(), getContext().getPackageResourcePath() };
                } else {
                    paths = new String[] { ProviderFactory.getContext().getPackageResourcePath(),
                            getContext().getPackageResourcePath() };
                }

            }
        }

        return paths;
    }

    @Override
    public final String findLibrary(String name) {
        return null;
    }

}
