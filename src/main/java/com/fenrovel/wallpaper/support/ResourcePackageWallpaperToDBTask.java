/*
 * Background task that records an unpacked wallpaper package in the local database and in the main
 * view. run() parses the package's source data by id and inserts a WallpaperLocalData row copied
 * from it when no row with that name exists. It then calls putFlag on the main view and, if that
 * succeeds, saves the source data through MyPaperManager. getTaskData and TaskFactory.createTask
 * carry the id through a Bundle under "paperId", so the task can be rebuilt from its saved data.
 */
package com.fenrovel.wallpaper.support;

import android.content.Context;
import android.os.Bundle;

import com.fenrovel.common.data.simple.local.WallpaperItemData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DataRecordDao;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.util.function.WallpaperXmlParser;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.MyPaperManager;

public class ResourcePackageWallpaperToDBTask extends AbstractSelrorixTask {
	
	private static final Logger log = LoggerFactory.getLogger(ResourcePackageWallpaperToDBTask.class);
	
	/**
	 * Id used for parsing, the database lookup and the main-view calls; it is null when the
	 * factory's Bundle lacks the key.
	 */
	private String paperId;
	
	
	public ResourcePackageWallpaperToDBTask(String paperId) {
		this.paperId = paperId;
	}

	@Override
	public void run(Context context) {
		WallpaperSourceData wallpaperSourcedata  = WallpaperXmlParser.getWallpaperSourceData(paperId);

		// Without source data nothing is written and only an error is logged.
		if(wallpaperSourcedata != null){

	
			DataRecordDao database = ProviderFactory.getDatabaseProvider().getDbReader();
			log.info("wallpaperDatabase has been got");
			WallpaperLocalData localData = null;
			// A failed lookup leaves localData null, so the insert below still runs.
			try {
				localData = database.findByName(paperId);
			} catch (Exception e) {
				log.warn("AbstractAssistant:", e);
			}
			log.info("localData has been query localData:{}",localData);
			if (localData == null) {
				WallpaperLocalData local = new WallpaperLocalData();
				WallpaperItemData data = wallpaperSourcedata.getItemData();
				local.setId(wallpaperSourcedata.getId());
				local.setType(wallpaperSourcedata.getType());
				local.setHash(wallpaperSourcedata.getHash());
				local.setSequence(wallpaperSourcedata.getSequence());
				local.setName(wallpaperSourcedata.getName());
				local.setEnable(wallpaperSourcedata.getEnable());
				local.setSearch(wallpaperSourcedata.getSearch());
				local.setExist("1");
				// Thumbnail url, path, hash and length come from the package's item data, while
				// the other fields come from the source data.
				local.getThumbnail().setUrl(data.getThumbnail().getUrl());
				local.getThumbnail().setPath(data.getThumbnail().getPath());
				local.getThumbnail().setHash(data.getThumbnail().getHash());
				local.getThumbnail().setLength(data.getThumbnail().getLength());
				database.insertRecord(local);
			}
			boolean success = ProviderFactory.getUiProvider().getMainView().putFlag(paperId, false);
			if(success){
				log.info("MyPaperHandler.addMyPaper success");

				// This check only changes which message is logged; the source data is saved either
				// way.
				if (ProviderFactory.getUiProvider().getMainView().isPendingKey(paperId)) {
					log.info("MyPaperHandler.updateExist({}) return is true",
							paperId);
				} else {
					log.warn("MyPaperHandler.updateExist({}) return is false",
							paperId);
				}
				MyPaperManager.saveSourceData(wallpaperSourcedata);
				log.info(String.format("[handle()] [wallpaperID:%s] [has been set to mypaper]", paperId));
			}else{
				log.error("MyPaperHandler.addMyPaper false");
			}
		}else{
			log.error("[handle() wallpaperSourcedata is null] [wallpaperID:{}]", paperId);
		}	
	}

	@Override
	public Bundle getTaskData() {
		Bundle params = new Bundle();
		params.putString("paperId", paperId);
		return params;
	}

	@Override
	public SelrorixTaskType getSelrorixTaskType() {
		return SelrorixTaskType.ResourcePackageWallpaperToDBTask;
	}
	
	public static final class TaskFactory extends AbstractTaskAdapter2{
		
		@Override
		public final ISelrorixTask createTask(Bundle params){
			ISelrorixTask selrorixTask = null;
			// A null Bundle yields a null task; a Bundle without "paperId" yields a task whose id
			// is null.
			if(params != null){
				String paperId = params.getString("paperId");
				selrorixTask = new ResourcePackageWallpaperToDBTask(paperId);
			}
			return selrorixTask;
		}
	}

}
