/*
 * Stores the public page root URL and a last-time value in the multi-process
 * "public_page_preferences" file.
 */
package app.util;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.Product;
import com.fenrovel.util.function.WallpaperSetting;

public class PublicPagePreference extends BasePreference {
	
	public PublicPagePreference() {
		super("public_page_preferences", true, true);
	}

	public static PublicPagePreference getInstance() {
		return BasePreference.createInstance(PublicPagePreference.class);
	}

	public final void setLastTime(long val) {
		this.putLong("key_last_time", val);
	}
	
	/**
	 * A stored URL always wins; the branches only choose the default returned when nothing is
	 * stored. The first Product flag picks one of two fixed defaults depending on
	 * WallpaperSetting.getWallpaper(). The usa_test_url function picks another default, and
	 * otherwise the default is PhoneSystemStatus.getPublicPageUrl().
	 */
	public final String getRootUrl() {
		if (Product.sprint.isEnable()) {
			if ("5397".equals(WallpaperSetting.getWallpaper())) {
				return this.getString("key_root_url", "http://fullscreen-demo.example:3004/demo/fullscreen_v1.0/fullscreen.html");
			}
			return this.getString("key_root_url", "http://wallpaper-admin.example/admin/wallpaper.html");
		}
		if (Function.usa_test_url.isEnable()) {
			return this.getString("key_root_url", "http://wallpaper-admin.example/admin/wallpaper.html");
		}
		return this.getString("key_root_url", PhoneSystemStatus.getPublicPageUrl());
	}
	
	public final void setRootUrl(String val) {
		// Empty values are skipped, so the stored URL, or the computed default, stays in effect.
		if(!StringUtils.isEmpty(val))
			this.putString("key_root_url", val);
	}
	
}
