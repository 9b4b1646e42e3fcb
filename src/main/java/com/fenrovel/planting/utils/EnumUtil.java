package com.fenrovel.planting.utils;

public final class EnumUtil {
    public static enum DownloadPriority {
        lowest, low, middle, high, highest;
        
        /**
         * Compares by declaration order, lowest to highest, so reordering the constants changes
         * the result; a null argument throws.
         */
        public final boolean isLessOrEquals(EnumUtil.DownloadPriority priority) {
            return ordinal() <= priority.ordinal();
        }
    }
    
    public static enum DownloadType {
        wallpaper, thumbnail, ad, apk, update;
    
        /**
         * Maps "app" to apk, and any unknown or null name falls back to wallpaper instead of
         * throwing.
         */
        public static DownloadType valueOfDefault(String value) {
            DownloadType downloadType = wallpaper;
            try {
                if ("app".equals(value)) {
                    value = "apk";
                }
                return valueOf(value);
            } catch (Exception e) {
                return downloadType;
            }
        }
    }

    /**
     * Constants without an argument default to Type.GET through the no-argument constructor; only
     * those marked PUSH or given GET explicitly differ.
     */
    public static enum Event {
        empty(Type.PUSH),
        engine_function,
        music(Type.PUSH),
        recorder(Type.PUSH),
        wallpaper,
        scale,
        accer,
        wallpaper_diy,
        walkcount,
        play_movie,
        open_website,
        play_youtube,
        open_gp_search,
        edit_wallpaper,
        push,
        full_screen,
        shake,
        persist,
        send_and_load,
        flash_jumper,
        free_cache,
        uadata,
        base,
        message,
        livewallpaper,
        lua_ua,
        lua_stat,
        lua_notify_edit,
        sportgame,
        weixin,
        lua_notify_show(Type.PUSH),
        lua_image_folder,
        update,
        lock_screen,
        on_key_down,
        phone_system_event,
        viberate,
        wallpaper_update(Type.GET),
        battery_change,
        sprint,
        blow,
        touch_function,
        webview_function,
        open_edittext,
        share_link_to_wx;
        private Type type;

        private Event() {
            this(Type.GET);
        }
        
        private Event(Type type) {
            this.type = type;
        }
        
        public final Type getType() {
            return this.type;
        }

        /**
         * Unknown or null names give empty rather than an exception, so callers must treat empty
         * as "no such event".
         */
        public static Event valueOfDefault(String eventType) {
            try {
                return valueOf(eventType);
            } catch (Exception e) {
                return EnumUtil.Event.empty;
            }
        }
    }

    public static enum ResourceType {
        background, e3dmode, artwork, interaction, intro, dynamic, video, mode;
    }
    
    public static enum TaskName {
        ua_time_send, wallpaper_update, sprint_wallpaper_update, get_push_message, advertisement, plugin_update;
    }

    public static enum Type {
        PUSH,
        GET;
    }

    public static enum WallpaperTagType {
        wallpaper_static,
        wallpaper_live,
        resource_packet;
    }


    /**
     * The value strings, not the constant names, are what the static checks compare against.
     */
    public static enum WallpaperType {
        live_wallpaper("wallpaper"),
        static_wallpaper("static"),
        cocos2dx_wallpaper("2d"),
        selrorix_3d_wallpaper("3d"),
        resource_packet("resource_packet");
    
        private final String value;
        
        private WallpaperType(String value) {
            this.value = value;
        }
        
        public final String getValue() {
            return value;
        }

        /**
         * resource_packet is deliberately not counted, and a null type gives false.
         */
        public static boolean isWallpaper(String type) {
            if (live_wallpaper.value.equals(type) || static_wallpaper.value.equals(type) || cocos2dx_wallpaper.value.equals(type) || selrorix_3d_wallpaper.value.equals(type)) {
                return true;
            }
            return false;
        }
        public final boolean isWallpaperType(String wallpaperType) {
            // A null argument gives false; matching is exact and case-sensitive.
            return value.equals(wallpaperType);
        }
    }
}
