package com.fenrovel.wallpaper.support;

/**
 * Gives a new wallpaper assistant for each command; the assistant applies packages without
 * showing any screen.
 */
public class WallpaperAssistantFactory {
	public static IWallpaperAssistant getAssistant() {
		return new InvisibleWallpaperAssistant();
	}
}
