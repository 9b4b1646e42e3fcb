/*
 * Flags wallpapers whose id appears in a fixed table and whose numeric version is below the
 * version stored for that id. isInBlackList hands the wallpaper's id and version to work, which
 * looks up the table and compares both values as integers.
 */
package com.fenrovel.util.function;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;

import java.util.HashMap;
import java.util.Map;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class WallpaperBlackList {	
	/**
	 * Keyed by wallpaper id; every entry holds "1", so a listed wallpaper counts as blacklisted
	 * only while its version parses below 1.
	 */
	private Map<String,String> versionByPetId;
	private static Logger logger = LoggerFactory.getLogger(WallpaperBlackList.class);
	private static WallpaperBlackList instance;
	public WallpaperBlackList(){
		versionByPetId = new HashMap<String,String>();
		versionByPetId.put("41", "1");	
		versionByPetId.put("698", "1");
		versionByPetId.put("802", "1");
		versionByPetId.put("1619", "1");
		versionByPetId.put("448", "1");
		versionByPetId.put("439", "1");
		versionByPetId.put("718", "1");
		versionByPetId.put("783", "1");
		versionByPetId.put("760", "1");
		versionByPetId.put("659", "1");
		versionByPetId.put("504", "1");
		versionByPetId.put("1339", "1");
		versionByPetId.put("573", "1");
	}	
	
	public static WallpaperBlackList getBlackList() {
		if (instance == null) {
			return new WallpaperBlackList();
		} else {
			return instance;
		}
	}
	
	/**
	 * A null wallpaper is never blacklisted.
	 */
	public boolean isInBlackList(WallpaperSourceData wallpaperSourceData) {
		if (wallpaperSourceData != null) {
			return work(wallpaperSourceData.getId(), wallpaperSourceData.getVersion());
		} else {
			return false;
		}
	}
	
	private boolean work(String id, String wallpaperSourceDataVersion) {
		boolean isIBlackList;
		String blacklistVersion = this.versionByPetId.get(id);
		if( blacklistVersion == null){
			isIBlackList = false;
		}else{
			logger.debug("blacklsitversion = {} , wallpaperSourceDataVersion = {}", blacklistVersion ,wallpaperSourceDataVersion);			
			
			// Both strings are parsed with 0 as the default value. For example, id "41" with
			// version "0" gives 0 < 1, so it is blacklisted, while version "1" or "2" is not.
			int intBlackListVersion = StringUtils.parseIntOrDefault(blacklistVersion, 0);
			int intVersion =  StringUtils.parseIntOrDefault(wallpaperSourceDataVersion , 0);
			
			isIBlackList = intVersion < intBlackListVersion;					
		}
		return isIBlackList;
	}
}
