/*
 * Stores and looks up WallpaperSourceData in the document provider under several keys.
 * Per-language entries in "wallpaper" are keyed by id plus "_" plus locale, with an "en_US" copy
 * as a fallback. Saved copies go to "wallpaper_saved_config", and readSavedData also looks in
 * "wallpaper_saved_resources". Temporary copies share the config store under a "temp-" prefix.
 * Deleting means saving null under each key.
 */
package com.fenrovel.util.function;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.FileLoader;
import com.fenrovel.component.provider.ProviderFactory;

import app.util.LoggerFactory;
import app.util.StringUtils;

public class WallpaperXmlParser{
	
	/**
	 * Returns null when the file reads as null or deserialisation yields null; otherwise it sets
	 * the hash, stores the per-language entries and writes a saved copy with uniqueSave false. new
	 * String(data) decodes with the platform default charset. The resolution argument is only
	 * passed on for logging.
	 */
	public static WallpaperSourceData saveWallpaperSourceDataFromHashFile(String hashFilePath, String hashValue, String resolution) throws Exception {		
		WallpaperSourceData dt = null;
		byte[] data = FileLoader.readFileBytes(hashFilePath);
		if(data != null){
			String xml = new String(data);
			dt = (WallpaperSourceData)ProviderFactory.getDocumentProvider().getDataStore().deserialize(xml);
			if(dt != null){
				dt.setHash(hashValue);
				saveWallpaperSourceData(dt,resolution);
				writeSavedData(dt, false);			
			}
		}
		return dt;
	}
	
	/**
	 * The en_US entry is written only when absent, so the first saved copy stays the fallback,
	 * while the current-locale entry is always overwritten. For example, id 12 under fr_FR fills
	 * "12_fr_FR" and, once, "12_en_US"; under en_US both calls use the same key. The return value
	 * is the result of the locale save.
	 */
	public static boolean saveWallpaperSourceData(WallpaperSourceData sd, String resolution) throws Exception {
		LoggerFactory.getLogger(WallpaperXmlParser.class).info("saveWallpaperSourceData resolution:{}", resolution);
		String language = ProviderFactory.getStatusProvider().getLocale();
		if (ProviderFactory.getDocumentProvider().getDataEntry("wallpaper", sd.getId() + "_" + "en_US") == null) {			
			ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper", sd.getId() + "_" + "en_US", sd);
		}
		return ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper", sd.getId() + "_" + language, sd);
	}
	
	public static WallpaperSourceData getWallpaperSourceData(String id) {
		WallpaperSourceData result = null;
		if (id == null) {
			return null;
		}
		String language = ProviderFactory.getStatusProvider().getLocale();
		// Lookup order is the current locale, then "en_US", then the plain id in "wallpaper_item";
		// the first non-null entry wins.
		DataAccessor dataAccessor = ProviderFactory.getDocumentProvider().getDataEntry("wallpaper", id + "_" + language);
		if (dataAccessor == null) {
			dataAccessor = ProviderFactory.getDocumentProvider().getDataEntry("wallpaper", id + "_" + "en_US");
			if(dataAccessor == null) {
				dataAccessor = ProviderFactory.getDocumentProvider().getDataEntry("wallpaper_item", id);
			}
		}
		LoggerFactory.getLogger(WallpaperXmlParser.class).info("getWallpaperSourceData id:{} {}", id, dataAccessor);
		// An entry of any other type gives null rather than a cast error.
		if(dataAccessor != null && dataAccessor instanceof WallpaperSourceData){
			result = (WallpaperSourceData)dataAccessor;
		}
		return result;
	}
	
	/**
	 * Clears the current-locale and en_US entries; entries saved under other locales stay in
	 * place.
	 */
	public static void deleteWallpaperSourceData(String id) {
		ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper_saved_config", id, null);
		ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper_saved_resources", id, null);

		String language = ProviderFactory.getStatusProvider().getLocale();
		ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper", id + "_" + language, null);
		ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper", id + "_" + "en_US", null);
		ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper_item", id, null);
	}
	
	public static WallpaperSourceData readSavedData(String id) {
		// The config store is read first; the resources store is consulted only when config holds
		// nothing for this id.
		WallpaperSourceData sd = (WallpaperSourceData) ProviderFactory.getDocumentProvider().getDataEntry("wallpaper_saved_config", id);
		if(sd == null ) {
			sd =  (WallpaperSourceData) ProviderFactory.getDocumentProvider().getDataEntry("wallpaper_saved_resources", id);
		}
		return sd;
	}
	
	/**
	 * Returns false whenever the write is skipped, that is, when a saved entry exists with a
	 * non-empty item value and uniqueSave is false. Writes go only to the config store.
	 */
	public static boolean writeSavedData(WallpaperSourceData sd, boolean uniqueSave) {
		WallpaperSourceData d = readSavedData(sd.getId());
		boolean ret = false;
		// an existing non-empty saved entry is only overwritten when uniqueSave is set
		if (uniqueSave || d == null || StringUtils.isEmpty(d.getItemDataValue())) {
			ret = ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper_saved_config", sd.getId(), sd);
		}
		return ret;
	}
	
	public static boolean writeSaveTempData(WallpaperSourceData sd){
		// For example, id 12 is stored as "temp-12", so readSavedData("12") never returns this
		// temp copy.
		return ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper_saved_config", "temp-" + sd.getId(), sd);
	}
	
	public static WallpaperSourceData readSaveTempData(String id){
		return (WallpaperSourceData) ProviderFactory.getDocumentProvider().getDataEntry("wallpaper_saved_config", "temp-" + id);
	}
	
	/**
	 * Only the config deletion's result is returned; the resources result is discarded.
	 */
	public static boolean deleteSavedData(String id) {
		ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper_saved_resources", id, null);
		return ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper_saved_config", id, null);
	}
}
