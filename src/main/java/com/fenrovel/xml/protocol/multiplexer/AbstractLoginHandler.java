/*
 * appendSegment writes the shared body of a login request into a packet: a fixed resource name,
 * platform and product descriptions, the list of plugins, and a long run of device, network and
 * display details. Each value is read from ProviderFactory during the call, so the packet reflects
 * the state at the moment it is built. The two ID helpers report the current wallpaper ID for the
 * wallpaper and lock screen slots, or "0" when that slot is not in use.
 */
package com.fenrovel.xml.protocol.multiplexer;

import com.fenrovel.common.data.simple.util.OrderedMap;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.PluginCard;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.packet.exception.IQBufferException;
import com.fenrovel.xml.protocol.AbstractProtocolHandler;
import com.selrorix.plugin.module.tools.SystemUtils;

import app.util.PluginApk;
import app.util.PluginHost;
import app.util.PluginVersionPreference;
import app.util.StringUtils;

public abstract class AbstractLoginHandler extends AbstractProtocolHandler {
    protected void appendSegment(ParallelPacket packet) throws IQBufferException {
        packet.appendClosedTextTag("resource", "android-2.1-pet");

        // The platform element carries the OS version as an attribute and the platform name as its
        // text.
        packet.appendTag("platform");
        packet.appendAttribute("version", ProviderFactory.getStatusProvider().getOsVersion());
        packet.appendText(ProviderFactory.getStatusProvider().getPlatform());
        packet.closeCurrentTag();

        // The product element carries the version name, build number and product file version as
        // attributes, and the product name as its text.
        packet.appendTag("product");
        packet.appendAttribute("soft", ProviderFactory.getStatusProvider().getVersionName());
        packet.appendAttribute("micro", ProviderFactory.getStatusProvider().getBuildNumber());
        packet.appendAttribute("file", ProviderFactory.getStatusProvider().getProductFileVersion());
        packet.appendText(PhoneSystemStatus.getProductName());
        packet.closeCurrentTag();
        OrderedMap<PluginCard> plugins = ProviderFactory.getPluginProvider().getEventList();
        // The plugin element opens here and stays open for the host plugin item and the card
        // items; it is closed after them.
        packet.appendTag("plugin");
        PluginApk pluginApk = PluginHost.getPluginApk();
        // The host plugin APK, when present, is listed first and is identified by its preference
        // key.
        if (pluginApk != null) {
            packet.appendTag("item");
            packet.appendAttribute("package", pluginApk.getPrefKey());
            packet.appendAttribute("version", pluginApk.getVersion());
            packet.closeCurrentTag();
        }
        if (plugins != null) {
            // When the own wallpaper is set, each card's version comes from
            // PluginVersionPreference under the card name, with the card's own version passed
            // alongside; otherwise the card version is sent directly.
            if (SystemUtils.isOwnWallpaperSet(ProviderFactory.getContext())) {
                PluginVersionPreference previewPref = PluginVersionPreference.getInstance();
                for (PluginCard card : plugins.values()) {
                    int newVersion = previewPref.getInt(card.getCardName(), card.getCardVersion());
                    packet.appendTag("item");
                    packet.appendAttribute("package", card.getCardName());
                    packet.appendAttribute("version", newVersion);
                    packet.closeCurrentTag();
                }
            } else {
                for (PluginCard card : plugins.values()) {
                    packet.appendTag("item");
                    packet.appendAttribute("package", card.getCardName());
                    packet.appendAttribute("version", card.getCardVersion());
                    packet.closeCurrentTag();
                }
            }
        }
        // Closes the plugin element, which is written even when there is no host APK and no card
        // list and is then empty.
        packet.closeCurrentTag();
        packet.appendClosedTextTag("plugin_version", "7");
        // Appending "" turns the value into its string form for the text tag.
        packet.appendClosedTextTag("promotion", ProviderFactory.getStatusProvider().getChannel() + "");
        packet.appendClosedTextTag("imei", ProviderFactory.getStatusProvider().getImei());
        packet.appendClosedTextTag("android_id", ProviderFactory.getStatusProvider().getAndroidId());
        packet.appendClosedTextTag("device", ProviderFactory.getStatusProvider().getModel());
        packet.appendClosedTextTag("mnc", ProviderFactory.getStatusProvider().getMnc());
        packet.appendClosedTextTag("mcc", ProviderFactory.getStatusProvider().getMcc());
        packet.appendClosedTextTag("lac", ProviderFactory.getStatusProvider().getLac());
        packet.appendClosedTextTag("cellid", ProviderFactory.getStatusProvider().getCellId());
        packet.appendClosedTextTag("apn", ProviderFactory.getStatusProvider().getNetTypeName());
        packet.appendClosedTextTag("timezone", ProviderFactory.getStatusProvider().getTimeZoneId());
        packet.appendClosedTextTag("language", ProviderFactory.getStatusProvider().getLocale());
        packet.appendClosedTextTag("smscenter", ProviderFactory.getStatusProvider().getSmsCenter());
        packet.appendClosedTextTag("package", ProviderFactory.getStatusProvider().getPackageName2());
        packet.appendClosedTextTag("paper_id", ProviderFactory.getStatusProvider().getPaperId() + "");
        packet.appendClosedTextTag("finger_print", ProviderFactory.getStatusProvider().getFingerprint());
        packet.appendClosedTextTag("network_type", ProviderFactory.getStatusProvider().getNetworkType() + "");
        packet.appendClosedTextTag("screen_width", ProviderFactory.getStatusProvider().getScreenWidth() + "");
        packet.appendClosedTextTag("screen_height", ProviderFactory.getStatusProvider().getScreenHeight() + "");
        packet.appendClosedTextTag("lockscreen_id", getCurrentLockScreenID());
        packet.appendClosedTextTag("wallpaper_id", getCurrentWallpaperID());
        // The flag is inverted: a foreground app sends "false" and a background one sends "true".
        packet.appendClosedTextTag("background", ProviderFactory.getStatusProvider().isForeground() ? false + "" : true + "");
    }

    /**
     * Returns the wallpaper ID, or "0" when none is recorded or the device wallpaper is not this
     * app's own.
     */
    public String getCurrentWallpaperID() {
        String pid = WallpaperSetting.getWallpaper();
        if (StringUtils.isEmpty(pid) || !SystemUtils.isOwnWallpaperSet(ProviderFactory.getContext())) {
            pid = "0";
        }
        return pid;
    }

    /**
     * Reuses the wallpaper ID as the lock screen ID but reports "0" when it is empty or the lock
     * screen provider is disabled; for example, an ID of "12" with the lock screen off gives "0".
     */
    public String getCurrentLockScreenID() {
        String pid = WallpaperSetting.getWallpaper();
        if (StringUtils.isEmpty(pid) || !ProviderFactory.getLockscreenProvider().isEnable()) {
            pid = "0";
        }
        return pid;
    }
}
