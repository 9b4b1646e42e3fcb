/*
 * Imports raw image bytes as local static wallpapers, finishes downloaded wallpaper packages by
 * unzipping them, and decodes preview bitmaps. An import writes the bytes to a file, builds
 * matching resource, source, item and local records, registers them with the reader DAO, the XML
 * store and the download stats, and returns the new id. Both unzip paths read the source data from
 * the UI provider's resource lookup after extraction, pass the editable resources to the writer,
 * and update the local record. decodeBitmap falls back from preview to background layer to the
 * default background image.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenrovel.common.data.simple.local.WallpaperItemData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.BitmapUtils;
import com.fenrovel.component.provider.impl.DataRecordDao;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.planting.utils.BitmapLoader;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.WallpaperXmlParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WallpaperImporter implements BitmapUtils {

    private Logger logger = LoggerFactory.getLogger(WallpaperImporter.class);

    private final String wallpaperDir = "user/wallpaper/";

    private final String backgroundDir = "bg";

    @Override
    public final String encodeBase64(byte[] bytes) {
        return encodeBase64Options(bytes, false, false);
    }

    @Override
    public final String encodeBase64Options(byte[] bytes, boolean alwaysCreate, boolean addToCaroyslist) {
        try {
            if (bytes != null && bytes.length > 0) {
                // The MD5 of the bytes is both the lookup key for reuse and the hash stored on
                // every record built below.
                String md5 = Md5Util.md5(bytes);
                DataRecordDao dataRecord = ProviderFactory.getDatabaseProvider().getDbReader();
                WallpaperLocalData savedWallpaper = null;
                // Unless alwaysCreate is set, bytes already imported return the id of the record
                // found by findById(md5), and nothing is written.
                if (!alwaysCreate) {
                    savedWallpaper = dataRecord.findById(md5);
                    if (savedWallpaper != null) {
                        return savedWallpaper.getId();
                    }
                }
                // New ids are negative: the wallpaper id negates the wallpaper_id count (2 by
                // default) and the resource id negates the resource_id count. E.g. counts 5 and 9
                // give wallpaper -5 and resource -9.
                int id = -ProviderFactory.getDatabaseProvider().getDbCache().getCountOrDefault("wallpaper_id", 2);

                int resid = ProviderFactory.getDatabaseProvider().getDbCache().getCount("resource_id");

                // The parent user/wallpaper/ is made before its bg child because File.mkdir
                // creates only one directory level.
                File wallpaperDirPath = new File(FilePaths.resolvePath(wallpaperDir));
                if (!wallpaperDirPath.exists()) {
                    wallpaperDirPath.mkdir();
                }
                wallpaperDirPath = new File(FilePaths.resolvePath(wallpaperDir + backgroundDir));
                if (!wallpaperDirPath.exists()) {
                    wallpaperDirPath.mkdir();
                }

                // E.g. id -5 gives user/wallpaper/bg/-5.jpg.pet; this relative path is stored on
                // every record and only resolved for the write.
                String filePath = wallpaperDir + backgroundDir + "/" + id
                        + ".jpg.pet";
                FileUtils.writeBytes(bytes, FilePaths.resolvePath(filePath));

                // wallpaperelement：
                WallpaperResourceData info = new WallpaperResourceData();
                // The single background resource uses the same file, hash and length for image and
                // thumbnail, at scale 100 with width and height 0.
                info.setType("background");
                info.getImage().setPath(filePath);
                info.getImage().setHash(md5);
                info.getImage().setLength(String.valueOf(bytes.length));
                info.getThumbnail().setPath(filePath);
                info.getThumbnail().setHash(md5);
                info.getThumbnail().setLength(String.valueOf(bytes.length));
                info.setLocalPath(filePath);
                info.setLength(String.valueOf(bytes.length));
                info.setScreen("1");
                info.setIscale("100");
                info.setHeight("0");
                info.setWidth("0");
                info.setCovered("0");
                info.setLayer("0");
                info.setId(String.valueOf(-resid));

                // wallpapersource:
                WallpaperSourceData wallpaper = new WallpaperSourceData();
                wallpaper.setId(String.valueOf(id));
                wallpaper.setType(EnumUtil.WallpaperType.static_wallpaper.getValue());
                wallpaper.addResource(info);
                wallpaper.setHash(md5);

                // ielementlist:
                WallpaperItemData item = wallpaper.getItemData();
                // The item shares the wallpaper id; its name becomes the local record's name
                // below, with null turned into an empty string.
                item.setId(String.valueOf(id));
                item.setType("1");
                item.setSlide("1");
                item.setIndex("0");
                item.setDownload("0");
                item.setLiked("0");
                item.getThumbnail().setPath(filePath);

                // wallpaperlocal
                WallpaperLocalData wallpapers = new WallpaperLocalData();
                wallpapers.setId(item.getId());
                wallpapers.setName(item.getName() == null ? "" : item.getName());
                wallpapers.getThumbnail().setPath(filePath);
                // The local record starts with exist and enable at "1"; after insertRecord, the
                // main view's isPendingKey is called with the new id.
                wallpapers.setExist("1");
                wallpapers.setEnable("1");
                wallpapers.setType(EnumUtil.WallpaperType.static_wallpaper.getValue());
                wallpapers.setHash(md5);
                dataRecord.insertRecord(wallpapers);
                ProviderFactory.getUiProvider().getMainView().isPendingKey(wallpapers.getId());

                // saveasxml:
                MyPaperManager.saveSourceData(wallpaper);

                // Besides the writeSavedData call made through MyPaperManager.saveSourceData, the
                // source is also passed to saveWallpaperSourceData with "0".
                WallpaperXmlParser.saveWallpaperSourceData(wallpaper, "0");
                //添加到百宝箱中
                DownloadRecord downloadCallback = DownloadRecord.fromLocalData(wallpapers);
                // Unlike in putFlag, this download record is marked used "1" straight away, so
                // isExpiredKey reports it as expired and isLockedKey as locked.
                downloadCallback.setPercent("100");
                downloadCallback.setCompleteTime(String.valueOf(System.currentTimeMillis()));
                downloadCallback.setStatus("1");
                downloadCallback.setUsed("1");
                ProviderFactory.getDatabaseProvider().getDbStats().insertEntity(downloadCallback);
                // The writer notification has its own catch, so a failure there is only logged and
                // the new id is still returned.
                if (addToCaroyslist) {
                    try {
                        ProviderFactory.getDatabaseProvider().getDbWriter().onItemChanged(info);
                    } catch (Exception e) {
                        logger.error("", e);
                    }
                }
                return String.valueOf(id);
            } else {
                logger.error("read file error");
            }
        } catch (Exception e) {
            logger.error("", e);
        }
        // Reached for null or empty bytes, or after an exception in any step above.
        return null;
    }

    /**
     * 下载完毕时
     * 
     * @param wallpaperId String
     * @return 是否
     */
    @Override
    public final boolean isValidImage(String wallpaperId) {
        // Finishes a downloaded package: success is true only when the local record exists, the
        // zip unpacks to at least one entry, the resource lookup finds the source and every save
        // completes without an exception.
        boolean success = false;
        try {
            logger.info("downloadZipFinish unzip id:{} Thread:{}", wallpaperId, Thread.currentThread()
                    .getName());
            int result = 0;
            String path = null;
            WallpaperLocalData data = ProviderFactory.getDatabaseProvider().getDbReader().findByName(wallpaperId);
            if (data != null) {

                if (!StringUtils.isEmpty(data.getZipFile().getPath())) {
                    path = FilePaths.resolvePath(data.getZipFile().getPath());
                    File file = new File(path);
                    boolean notExist = true;
                    // The loop runs at most once, so a missing zip gets a single 500 ms wait
                    // before existence is checked again.
                    int loop = 1;
                    while (loop <= 1 && (notExist = (!file.exists()))) {
                        try {
                            Thread.sleep(500L);
                        } catch (Exception e) {
                            logger.error("", e);
                        }
                        loop++;
                    }
                    notExist = !file.exists();
                    if (!notExist && file.isFile()) {
                        // result is the size of what unzip returns; an empty zip path, missing
                        // file or directory leaves it 0 and ends in the error log below.
                        result = FileUtils.unzip(path).size();
                        logger.debug("downloadZipFinish unzip result:{}", result);
                    } else {
                        logger.error("downloadZipFinish unzip id:{} path:{} not a file", wallpaperId, path);
                    }
                }
                if (result > 0) {
                    WallpaperSourceData source = ProviderFactory.getUiProvider().getResourceLookup()
                            .findResource(wallpaperId);
                    if (source != null) {
                        // The hash comes from the local record and replaces the unpacked source's
                        // value before the source is saved with a null second argument and written
                        // with true.
                        source.setHash(data.getHash());
                        WallpaperXmlParser.saveWallpaperSourceData(source, null);
                        WallpaperXmlParser.writeSavedData(source, true);

                        // Only resources whose enabled and edit flags are both "1" go to the
                        // writer; an empty list is still passed.
                        List<WallpaperResourceData> rList = new ArrayList<WallpaperResourceData>();
                        for (WallpaperResourceData w : source.getResourceList()) {
                            if ("1".equals(w.getEnabled()) && "1".equals(w.getEdit())) {
                                rList.add(w);
                            }
                        }
                        ProviderFactory.getDatabaseProvider().getDbWriter().onItemsChanged(rList);

                        // exist becomes "1" and the record is passed to deleteRecord on the
                        // reader, the same call MyPaperManager uses for its flag changes.
                        data.setExist("1");
                        ProviderFactory.getDatabaseProvider().getDbReader().deleteRecord(data);
                        success = true;
                        // The reader cache is cleared only when the sdk function is enabled.
                        if (Function.sdk.isEnable()) {
                            ProviderFactory.getDatabaseProvider().getDbReader().clearAll();
                        }
                    } else {
                        logger.error("downloadZipFinish id:{} wallpaperSourceData is null", wallpaperId);
                    }
                } else {
                    logger.error("downloadZipFinish unzip result error:{}", result);
                }
            }
        } catch (Exception e) {
            logger.error("downloadZipFinish ", e);
        }
        return success;
    }

    @Override
    public final boolean copyImage(String path, String wallpaperId) {
        // Installs a package from a given path: it unpacks the zip, writes the source data,
        // notifies the writer of editable resources, creates local and download records when the
        // id has none, and flags the id through the main view. Unlike isValidImage, the count of
        // unzipped entries is only logged, not required to be positive.
        try {
            if (StringUtils.isEmpty(path)) {
                logger.error("unzipAndIntoDb path empty");
                return false;
            }
            try {
                // This fixed 500 ms pause happens on every call, before the file check and whether
                // or not the file already exists.
                Thread.sleep(500L);
            } catch (Exception e) {
                logger.error("", e);
            }
            File file = new File(path);
            if (!file.exists() || !file.isFile()) {
                logger.error("unzipAndIntoDb path:{} not exists", path);
                return false;
            }
            int result = FileUtils.unzip(path).size();
            logger.info("unzipAndIntoDb unzip result:{}", result);
            WallpaperSourceData source = ProviderFactory.getUiProvider().getResourceLookup()
                    .findResource(wallpaperId);
            if (source != null) {
                WallpaperXmlParser.writeSavedData(source, true);
                List<WallpaperResourceData> rList = new ArrayList<WallpaperResourceData>();
                for (WallpaperResourceData w : source.getResourceList()) {
                    if ("1".equals(w.getEnabled()) && "1".equals(w.getEdit())) {
                        rList.add(w);
                    }
                }
                ProviderFactory.getDatabaseProvider().getDbWriter().onItemsChanged(rList);
                // Records are created only for an id the reader does not know; an existing local
                // record is left as it is and no download record is added.
                if (ProviderFactory.getDatabaseProvider().getDbReader().findByName(wallpaperId) == null) {
                    WallpaperLocalData data = new WallpaperLocalData();
                    data.setId(source.getId());
                    data.getThumbnail().copyFrom(source.getItemData().getThumbnail());
                    data.setType(source.getType());
                    data.setSequence(source.getSequence());
                    data.setName(source.getName());
                    data.setEnable("1");
                    data.setSearch(source.getSearch());
                    data.getZipFile().copyFrom(source.getZipFile());
                    data.setAuthor(source.getAuthor());
                    data.setDescription(source.getItemDataValue());
                    // 保存到本地数据库里面
                    ProviderFactory.getDatabaseProvider().getDbReader().insertRecord(data);

                    // 保存到百宝箱
                    DownloadRecord td = DownloadRecord.fromLocalData(data);
                    // This download record is complete, but its used flag is not set here, unlike
                    // in putFlag and the byte import.
                    td.setStatus("1");
                    td.setCompleteTime(String.valueOf(System.currentTimeMillis()));// 完成时间
                    td.setPercent("100");
                    ProviderFactory.getDatabaseProvider().getDbStats().insertEntity(td);
                }
                // With MyPaperManager's versions of these calls, putFlag(id, false) sets exist to
                // "0" (and for wallpaper types inserts a download record with used "1"), then
                // isPendingKey sets exist to "1", so the order decides the final exist flag.
                ProviderFactory.getUiProvider().getMainView().putFlag(wallpaperId, false);
                ProviderFactory.getUiProvider().getMainView().isPendingKey(wallpaperId);
                logger.info("unzipAndIntoDb path:{} wallpaper:{} suncess", path, wallpaperId);
                return true;
            }
        } catch (Exception e) {
            logger.error("", e);
        }
        // Reached when the source is not found or an exception occurred; an empty path or missing
        // file returns earlier.
        logger.error("unzipAndIntoDb path:{} wallpaper:{} error", path, wallpaperId);
        return false;
    }

    @Override
    public final Bitmap decodeBitmap(String id, int width, int height) {
        logger.info("getPreviewBitmapById id:{}", id);
        // Tries the preview resource, then the background layer, then the default background; a
        // resource that does not decode moves on to the next choice. With no source data only the
        // default is tried, and the result can still be null.
        WallpaperSourceData wallpaper = ProviderFactory.getUiProvider().getResourceLookup().findResource(id);
        Bitmap b = null;
        if (wallpaper != null) {
            FileInfo preview = wallpaper.getPreviewResource();// 预览图
            if (preview != null) {
                b = decodeScaledBitmap(preview.getPath(), width, height);
                if (b != null) {
                    return b;
                }
            }
            FileInfo background = wallpaper.getBackgroundResource();// 背景图层
            if (background != null) {
                b = decodeScaledBitmap(background.getPath(), width, height);
                if (b != null) {
                    return b;
                }
            }
        }
        b = decodeScaledBitmap(FilePaths.getDefaultBgName(), width, height);
        return b;
    }

    private static Bitmap decodeScaledBitmap(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the bounds; outWidth and outHeight both 0 means no image
        // header was read, so null is returned before the full scaled load.
        opts.inJustDecodeBounds = true;
        BitmapLoader.decodeFile(path, opts);
        if (opts.outWidth == 0 && opts.outHeight == 0) {
            return null;
        }
        return BitmapLoader.loadScaledFull(path, width, height, true, false);
    }

}
