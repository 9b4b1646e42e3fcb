/*
 * Resolves which wallpaper id is current and records the next ids to show. Lockscreen and
 * wallpaper ids use separate keys. The lockscreen key is read only when the process type is
 * lockscreen and lock_screen_and_wallpaper_independent is enabled. Setters write to
 * NextKeyPreference, and getWallpaper reads from it first. getUpgradeWallpaper builds a two-layer
 * wallpaper from the default background and the "swf_upgrade" document value.
 */
package com.fenrovel.util.function;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.NextKeyPreference;
import app.util.SimpleKeyPreference;
import app.util.StringUtils;

public class WallpaperSetting {

	private static Logger logger = LoggerFactory.getLogger(WallpaperSetting.class);

	/**
	 * Falls through three sources, treating an empty value or "0" as unset at each step:
	 * NextKeyPreference, then SimpleKeyPreference, then the status provider's paper id. For
	 * example, a next value of "0", a simple value of "" and a paper id of 7 return "7"; a paper
	 * id of 0 or less returns null.
	 */
	public static String getWallpaper() {
		String id = null;
		if(isLockscreenID()) {
			id = NextKeyPreference.getInstance().getString("currentLockscreen", null);				
		}else{
			id = NextKeyPreference.getInstance().getString("currentWallpaper", null);								
		}
		logger.info("get nextWallpaper id:{}", id);
		//Value is either "0" or "", "null" is same "", just ignor.
		if (StringUtils.isEmpty(id) || "0".equals(id)) {	
			// Re-evaluates the same condition as the first step, so the fallback reads the same
			// key kind as the first read.
			if(isLockscreenID()){
				id = SimpleKeyPreference.getInstance().getString("currentLockscreen", null);				
				logger.info("get lock_screen id:{}" , id);
				
			}else{
				id = SimpleKeyPreference.getInstance().getString("currentWallpaper", null);
			}	
			logger.info("get currentWallpaper id:{}" , id);
		} 
		if (StringUtils.isEmpty(id) || "0".equals(id)) {	
			int currentCode = ProviderFactory.getStatusProvider().getPaperId();
			if (currentCode > 0) {
				id = String.valueOf(currentCode);
			} else {
				id = null;
			}
			logger.info("get defaultWallpaper id:{}", id);
		} 
		return id;
	}
	

	/**
	 * With independent mode on, the lockscreen key is always written. A lockscreen process stops
	 * there and leaves the wallpaper key unchanged. Any other process, or any process when the
	 * mode is off, also writes the wallpaper key.
	 */
	public static void setNextWallpaper(String paper_id) {
		logger.info("[setNextWallpaper] paper_id:{}", paper_id );	
		if (Function.lock_screen_and_wallpaper_independent.isEnable()) {
			setOnlyNextLockscreen(paper_id);
			if (ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.lockscreen ) {
				return;
			}
		} 
		setOnlyNextWallpaper(paper_id);
	}
	
	public static void setOnlyNextWallpaper(String paper_id) {
		logger.info("set next wallpaper id:{}", paper_id );
		NextKeyPreference.getInstance().putString("currentWallpaper", paper_id);
	}
	
	public static void setOnlyNextLockscreen(String text) {
		NextKeyPreference.getInstance().putString("currentLockscreen", text);						
		logger.info("set next lockscreen id:{}", text );
	}

	/**
	 * Both conditions are required; a lockscreen process without independent mode shares the
	 * wallpaper key.
	 */
	public static boolean isLockscreenID() {
		return ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.lockscreen
				&& Function.lock_screen_and_wallpaper_independent.isEnable();
	}
	
	/**
	 * Adds the background resource (id "0") before the artwork resource (id "1"). The artwork sits
	 * at position 0,0 with scale "100", and its image path is whatever the "swf_upgrade" document
	 * value holds. No id or hash is set on the returned data.
	 */
	public static WallpaperSourceData getUpgradeWallpaper() {
		logger.debug("getUpgradeWallpaper start");
		//create a source background resource data
		WallpaperResourceData source1 = new WallpaperResourceData();
		source1.getImage().setPath(FilePaths.getDefaultBgName());
		source1.setId("0");
		source1.setEdit("0");
		source1.setType("background");
		// create a source art resource data
		String swf_upgrade = ProviderFactory.getDocumentProvider().getDataValue("swf_upgrade");
		WallpaperResourceData source2 = new WallpaperResourceData();
		source2.getImage().setPath(swf_upgrade);
		source2.setId("1");
		source2.setEdit("0");
		source2.setType("artwork");		
		source2.setPosx("0");
		source2.setPosy("0");
		source2.setInteract("");
		source2.setIscale("100");
		//source wallpaper data
		WallpaperSourceData resultData = new WallpaperSourceData();		
		resultData.addResource(source1);
		resultData.addResource(source2);
		logger.debug("getUpgradeWallpaper end");
		return resultData;
	}
}
