/*
 * One static, mutable list shared across the process; WallpaperAssistant.start() skips applying
 * ids it contains.
 */
package com.fenrovel.wallpaper.support;

import java.util.ArrayList;
import java.util.List;

public final class ShownPaperIds {
	private static List<String> paperIds = new ArrayList<String>();

	public static List<String> getPaperIds() {
		return paperIds;
	}

}
