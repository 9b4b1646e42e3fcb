package com.fenrovel.planting.utils;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.WallpaperXmlParser;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.MyPaperManager;
import app.util.StringUtils;

class MyPaperLoader {
    private static Logger logger = LoggerFactory.getLogger(MyPaperLoader.class);
    
    /**
     * The single saved id is added first, then the comma-separated list; an id in both is added
     * twice. Any failure stops the remaining ids and is only logged.
     */
    static void loadMyPapers() {
        try {
            
            int theMyPaper = ProviderFactory.getStatusProvider().getPaperId();
            // Zero or negative means no single id is saved.
            if (theMyPaper > 0 ) {
                addMyPaper(String.valueOf(theMyPaper));
            } 
            String loadMyPaperIds = ProviderFactory.getStatusProvider().getMypaperIds();
            logger.info("loadMyPaperIds: " + loadMyPaperIds);
            if (!StringUtils.isEmpty(loadMyPaperIds)) {
                // Ids are not trimmed, so spaces around commas produce ids that will not be found.
                String[] idArray = loadMyPaperIds.split(",");
                if (idArray != null && idArray.length > 0) {
                    for (String id : idArray) {
                        addMyPaper(id);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * Returns false and skips all writes when no source data exists for the id.
     */
    private static boolean addMyPaper(String id) {
        WallpaperSourceData wallpaperSourceData = WallpaperXmlParser.getWallpaperSourceData(id);
        if (wallpaperSourceData != null) {
            // The flag is cleared before the data is saved.
            ProviderFactory.getUiProvider().getMainView().putFlag(wallpaperSourceData.getId(), false);
            ProviderFactory.getUiProvider().getMainView().isPendingKey(wallpaperSourceData.getId());
            MyPaperManager.saveSourceData(wallpaperSourceData);
            logger.info("AssetsUtil addMyPaper success, id:" +id);
            return true;
        } else {
            logger.info("AssetsUtil WallpaperSourceData is null, id:" +id);
        }
        return false;
    }
}
