/*
 * Implements the KeyValueStore interface over two stores: wallpaper local records read through the
 * database provider's reader DAO, and download records kept in the stats (tools) DAO. Each id or
 * key is looked up fresh from these DAOs on every call, and the class keeps no state of its own
 * beyond the logger. Flags are the strings "1" and "0": favorite and exist live on the local
 * record, used and removed on the download record. putFlag and containsKey change both stores
 * together, while the key checks, markKeyUsed and removeKey touch only the download record.
 */
package app.util;

import android.database.Cursor;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DataRecordDao;
import com.fenrovel.component.provider.impl.KeyValueStore;
import com.fenrovel.component.provider.impl.ToolsRecordDao;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.util.function.WallpaperXmlParser;

import java.util.ArrayList;
import java.util.List;

public class MyPaperManager implements KeyValueStore {

    private static Logger logger = LoggerFactory.getLogger(MyPaperManager.class);

    /**
     * 把该条数据，加入到我的桌面中
     * 
     * @param id String 数据id
     * @param isPush boolean 是否推送
     */
    @Override
    public final boolean putFlag(String id, boolean isPush) {
        // A missing local record ends the call with false before either store is touched.
        WallpaperLocalData data = getRecord(id);
        if (data == null) {
            logger.debug("addMyPaper id:{} is null", id);
            return false;
        }
        // Only types accepted by EnumUtil.WallpaperType.isWallpaper get a download record, built
        // from the local data after favorite is set to "1" and marked complete (percent 100,
        // status "1", completion time now, removed "0"). A push sets used to "0", otherwise used
        // is "1"; so a pushed wallpaper is later reported by isExpiredKey as not expired and by
        // isLockedKey as unlocked, while a non-pushed one is expired and locked.
        if (EnumUtil.WallpaperType.isWallpaper(data.getType())) {
            logger.debug("addMyPaper id:{} isPush:{}", id, isPush);
            data.setFavorite("1");
            DownloadRecord dc = DownloadRecord.fromLocalData(data);
            dc.setPercent("100");
            dc.setCompleteTime(String.valueOf(System.currentTimeMillis()));
            dc.setStatus("1");
            if (isPush)
                dc.setUsed("0");
            else
                dc.setUsed("1");
            dc.setRemoved("0");
            ProviderFactory.getDatabaseProvider().getDbStats().insertEntity(dc);
        } else {
            logger.debug("addMyPaper id:{}, type:{}", data.getId(), data.getType());
        }
        // Every found record, wallpaper type or not, gets exist reset to "0" and its time stamped
        // with the current milliseconds before going to saveLocalWallpaper, and the result is then
        // true.
        data.setExist("0");
        data.setTime(String.valueOf(System.currentTimeMillis()));
        saveLocalWallpaper(data);
        return true;
    }

    /**
     * 删除我的桌面数据
     * 
     * @param id String 数据id
     */
    @Override
    public final boolean containsKey(String id) {
        // Removes the item rather than testing for it: with a local record it deletes the zip file
        // and its ".tmp" sibling when present, deletes the download record, clears favorite and
        // exist, clears the reader cache and removes the saved XML data for the id. The result is
        // true in every path.
        logger.debug("[removeMyPaper][id=" + id + "]");
        WallpaperLocalData wallpaper = getRecord(id);
        if (wallpaper != null) {
            DownloadRecord wt = DownloadRecord.fromLocalData(wallpaper);
            if (wt.getZipFile() != null) {
                String filePath = FilePaths.resolvePath(wt.getZipFile().getPath());
                if (FileUtils.fileExists(filePath)) {
                    FileUtils.deleteFile(filePath);
                    logger.debug("[removeMyPaper(.)] [file delete!] [id:{}] [path:{}]", id, filePath);
                } else {
                    logger.info("[removeMyPaper(.)] [file not exist!] [path:{}]", filePath);
                }
                // 删除一下temp文件
                filePath = FilePaths.resolvePath(wt.getZipFile().getPath()) + ".tmp";
                if (FileUtils.fileExists(filePath)) {
                    FileUtils.deleteFile(filePath);
                    logger.debug("[removeMyPaper(.)] [file delete!] [id:{}] [path:{}]", id, filePath);
                } else {
                    logger.info("[removeMyPaper(.)] [file not exist!] [path:{}]", filePath);
                }
            }
            // The tools record is deleted whether or not a zip path is present.
            ProviderFactory.getDatabaseProvider().getDbStats().deleteEntity(wt);

            wallpaper.setFavorite("0");// 不收藏了

            wallpaper.setExist("0");

            saveLocalWallpaper(wallpaper);

            ProviderFactory.getDatabaseProvider().getDbReader().clearAll(); // 刷新下缓存

            WallpaperXmlParser.deleteSavedData(id);
        } else {
            // With no local record, a bare tools record that carries only the id is still passed
            // to deleteEntity.
            DownloadRecord dc = new DownloadRecord();
            dc.setId(id);
            ProviderFactory.getDatabaseProvider().getDbStats().deleteEntity(dc);
        }
        return true;
    }

    /**
     * 判断本地壁纸数据的exist标志是否为"1"
     * 
     * @param id String 数据id
     * @return 是否
     */
    @Override
    public final boolean isActiveKey(String id) {
        // A missing record and any exist value other than "1", including null, both give false.
        boolean isPending = false;
        WallpaperLocalData wallpaper = getRecord(id);
        if (wallpaper != null) {
            if ("1".equals(wallpaper.getExist())) {
                isPending = true;
            }
        }
        return isPending;
    }

    /**
     * 判断下载完毕的资源是否加入我的桌面
     * 
     * @param id String 数据id
     * @return 是否
     */
    @Override
    public final boolean isEnabledKey(String id) {
        // A missing record or a favorite value other than "1", including null, gives false.
        boolean isContained = false;
        WallpaperLocalData wallpaper = getRecord(id);
        if (wallpaper != null) {
            if ("1".equals(wallpaper.getFavorite())) {
                isContained = true;
            }
        }
        return isContained;
    }

    /**
     * 把本地壁纸数据的exist标志设为"1"并保存
     * 
     * @param id String 数据id
     * @return 是否
     */
    @Override
    public final boolean isPendingKey(String id) {
        // Returns false only when no local record exists. Otherwise exist becomes "1", the flag
        // that putFlag and containsKey set back to "0".
        WallpaperLocalData wallpaper = getRecord(id);
        if (wallpaper == null) {
            return false;
        } else {
            wallpaper.setExist("1");
            saveLocalWallpaper(wallpaper);
            return true;
        }
    }

    /**
     * 根据id获取本地内存中壁纸数据
     * 
     * @param id String 数据id
     * @return 数据
     */
    @Override
    public final WallpaperLocalData getRecord(String id) {
        // Each call fetches the reader DAO again and looks the id up with findByName, so nothing
        // is cached here; null means the id is unknown.
        DataRecordDao dataRecord = ProviderFactory.getDatabaseProvider().getDbReader();
        WallpaperLocalData wallpaper = dataRecord.findByName(id);
        return wallpaper;
    }

    /**
     * 保存本地壁纸数据
     * 
     * @param wallpaper WallpaperLocalData 壁纸数据
     */
    private static void saveLocalWallpaper(WallpaperLocalData wallpaper) {
        // The record is passed to deleteRecord on the reader DAO; every flag change in this class
        // goes through this one method.
        DataRecordDao dataRecord = ProviderFactory.getDatabaseProvider().getDbReader();
        dataRecord.deleteRecord(wallpaper);
    }

    /**
     * 获取列表中当前壁纸之后的壁纸id，到末尾或找不到时取第一个
     * 
     * @return 壁纸id
     */
    @Override
    public final String getDefaultKey() {
        // Starts from the wallpaper id held in WallpaperSetting and steps to the next entry of the
        // reader's record list, wrapping around. E.g. with ids [a, b, c]: current b gives index 1
        // and returns c; current c gives index 2, and 2 + 1 >= 3 returns a; an id not in the list
        // leaves index -1 and returns a. An empty or null list returns the setting value
        // unchanged.
        String nextWallpaperId = WallpaperSetting.getWallpaper();
        DataRecordDao dataRecord = ProviderFactory.getDatabaseProvider().getDbReader();
        List<WallpaperLocalData> list = dataRecord.getRecordList();
        if (list != null && list.size() > 0) {
            if (!StringUtils.isEmpty(nextWallpaperId)) {
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    WallpaperLocalData data = list.get(i);
                    if (data.getId().equals(nextWallpaperId)) {
                        index = i;
                        break;
                    }
                }
                if ((index + 1) >= list.size()) {
                    nextWallpaperId = list.get(0).getId();
                } else {
                    nextWallpaperId = list.get(index + 1).getId();
                }
            } else {
                nextWallpaperId = list.get(0).getId();
            }
        } else {
            logger.info("nextWallpaper:{}", nextWallpaperId);
        }
        return nextWallpaperId;
    }

    /**
     * Writes the source through WallpaperXmlParser.writeSavedData with false as the second
     * argument; WallpaperImporter calls it when registering imported image bytes.
     */
    public static void saveSourceData(WallpaperSourceData source) {
        WallpaperXmlParser.writeSavedData(source, false);
    }

    @Override
    public final List<String> getActiveKeys() {
        // Collects the ids of the download records returned by queryByFlag(true), in cursor order,
        // and closes the cursor after the last row.
        ToolsRecordDao dao = ProviderFactory.getDatabaseProvider().getDbStats();
        Cursor cursor = dao.queryByFlag(true);
        List<String> tagIds = new ArrayList<String>();
        while (cursor.moveToNext()) {
            DownloadRecord wt = dao.mapEntity(cursor);
            tagIds.add(wt.getId());
        }
        cursor.close();
        return tagIds;
    }

    /**
     * 检查key是否过期
     * 
     * @param key key
     * @return true 过期，false没有过期或者数据库中没有此key
     */
    @Override
    public final boolean isExpiredKey(String key) {
        // Only a used flag of exactly "1" makes a key expired; the removed flag is not looked at
        // here, unlike in isLockedKey.
        ToolsRecordDao toolsRecordDao = ProviderFactory.getDatabaseProvider().getDbStats();
        DownloadRecord dc = toolsRecordDao.findEntity(key);
        if (dc != null && "1".equals(dc.getUsed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据特定的key，检查是不是已经被锁住了
     * 
     * @param key key
     * @return true - 被锁住了
     */
    @Override
    public final boolean isLockedKey(String key) {
        // A key with no download record counts as locked, so unknown keys give true; a record
        // whose used or removed flag is "1" is locked as well. E.g. used "0" with removed "0"
        // gives false.
        ToolsRecordDao dao = ProviderFactory.getDatabaseProvider().getDbStats();
        DownloadRecord td = dao.findEntity(key);
        if (td == null) {
            return true;
        }
        if (("1".equals(td.getUsed())) || "1".equals(td.getRemoved())) {
            return true;
        }
        return false;
    }

    /**
     * 获取所有的key
     * 
     * @return key的列表
     */
    @Override
    public final List<String> getAllKeys() {
        // Same cursor walk as getActiveKeys, but over queryAll rather than the flagged query.
        ToolsRecordDao dao = ProviderFactory.getDatabaseProvider().getDbStats();
        Cursor cursor = dao.queryAll();
        List<String> tagIds = new ArrayList<String>();
        while (cursor.moveToNext()) {
            DownloadRecord wt = dao.mapEntity(cursor);
            tagIds.add(wt.getId());
        }
        cursor.close();
        return tagIds;
    }

    /**
     * 把tools表中，特定的key，标志成为用过了
     * 
     * @param key key
     */
    @Override
    public final void markKeyUsed(String key) {
        // Writes only when the flag is not already "1" (a null used flag counts as unused), so
        // repeated calls update once; unknown keys are ignored.
        ToolsRecordDao dao = ProviderFactory.getDatabaseProvider().getDbStats();
        DownloadRecord td = dao.findEntity(key);
        if (td != null && (td.getUsed() == null || !td.getUsed().equals("1"))) {
            td.setUsed("1");
            // The changed record is passed to updateEntity.
            dao.updateEntity(td);
        }
    }

    /**
     * 把tools表中，特定的key，标志成为已删除
     * 
     * @param key key
     */
    @Override
    public final void removeKey(String key) {
        // Unknown keys and keys already marked removed return without writing. The record is kept
        // with removed set to "1", so isLockedKey reports it as locked afterwards.
        ToolsRecordDao dao = ProviderFactory.getDatabaseProvider().getDbStats();
        DownloadRecord td = dao.findEntity(key);
        if (td == null) {
            return;
        }
        if ("1".equals(td.getRemoved())) {
            return;
        }
        td.setRemoved("1");
        dao.updateEntity(td);
    }
}
