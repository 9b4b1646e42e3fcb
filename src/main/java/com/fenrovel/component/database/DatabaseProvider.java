/*
 * Opens the app's three SQLite databases when the module is created and serves their tables to the
 * rest of the app. onCreate first moves any older database file or data directory into the current
 * location, then builds the main, push and customer helpers. Each helper's registerTables fills
 * providerMap with its table objects, keyed by concrete class. The typed getters only look tables
 * up in that map. If old data was moved, the user id, password and current wallpaper are copied
 * from the wallpaper table into preferences.
 */
package com.fenrovel.component.database;

import android.content.Context;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.IDatabaseProvider;
import com.fenrovel.component.provider.IModuleProvider.MODULE_NAME;
import com.fenrovel.component.provider.IStatusProvider.ReleaseType;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.CursorDao;
import com.fenrovel.component.provider.impl.CursorMapper;
import com.fenrovel.component.provider.impl.DataRecordDao;
import com.fenrovel.component.provider.impl.FlagStore;
import com.fenrovel.component.provider.impl.IntCounterStore;
import com.fenrovel.component.provider.impl.ItemListListener;
import com.fenrovel.component.provider.impl.PushDataStore;
import com.fenrovel.component.provider.impl.QueryDao;
import com.fenrovel.component.provider.impl.SnapshotStore;
import com.fenrovel.component.provider.impl.ToolsRecordDao;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.WallpaperSetting;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.ContentDatabase;
import app.util.DailyWallpaperTable;
import app.util.DownloadTaskDatabase;
import app.util.FeedbackDatabase;
import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PushMessageDatabase;
import app.util.SequenceTable;
import app.util.UserInfoPreference;
import app.util.WallpaperDao;
import app.util.WallpaperResourceDao;
import app.util.WallpaperReviewDao;
import app.util.WallpaperTagDao;

public class DatabaseProvider extends AbstractModuleProvider implements IDatabaseProvider {
    private static Logger logger = LoggerFactory.getLogger(DatabaseProvider.class);
    /**
     * The schema version passed to all three helpers. Raising it makes SQLiteOpenHelper run
     * onUpgrade on each database created at a lower version.
     */
    private static final Database_VERSION version = Database_VERSION.ver_28;
    /**
     * Filled only during onCreate. If two databases register the same class, the later instance is
     * kept.
     */
    private Map<Class<? extends DbTable>, DbTable> providerMap = new ConcurrentHashMap();
    
    /**
     * Known schema versions, each paired with the release type it may ship in. The numbers skip
     * values, so value() is the schema version, not the ordinal.
     */
    public enum Database_VERSION {
        ver_4(4, ReleaseType.release),
        ver_5(5, ReleaseType.release),
        ver_6(6, ReleaseType.release),
        ver_7(7, ReleaseType.release),
        ver_8(8, ReleaseType.release),
        ver_9(9, ReleaseType.release),
        ver_13(13, ReleaseType.release),
        ver_16(16, ReleaseType.release),
        ver_19(19, ReleaseType.release),
        ver_21(21, ReleaseType.release),
        ver_22(22, ReleaseType.release),
        ver_24(24, ReleaseType.release),
        ver_25(25, ReleaseType.release),
        ver_27(27, ReleaseType.release),
        ver_28(28, ReleaseType.release);

        private final int value;
        private final ReleaseType releaseType;

        private Database_VERSION(int value, ReleaseType releaseType) {
            this.value = value;
            this.releaseType = releaseType;
        }

        public final int value() {
            return this.value;
        }

        public final ReleaseType getReleaseType() {
            return this.releaseType;
        }
    }

    @Override
    protected void onCreate() {
        // A release build refuses to start with a schema version not marked release. ver_28 is
        // marked release, so this check passes.
        if (ProviderFactory.getStatusProvider().getReleaseType() == ReleaseType.release && version.getReleaseType() != ReleaseType.release) {
            throw new RuntimeException("please find yanfa");
        }
        Context context = ProviderFactory.getContext();
        // Set only when a move below completes without an exception. It gates the import of old
        // user settings at the end of onCreate.
        boolean isOldDatabase = false;
        try {
            String oldSdCardPath = FilePaths.getExternalDatabasePath();
            logger.info("old_database_path:{}", oldSdCardPath);
            // The old external database file takes priority. Only when it is absent is the old
            // app-data subdirectory moved instead. In both cases the source is deleted after
            // copying.
            if (FileUtils.fileExists(oldSdCardPath)) {
                FileUtils.copyFile(new File(oldSdCardPath), new File(FilePaths.getDatabasePath()));
                FileUtils.deleteFile(oldSdCardPath);
                isOldDatabase = true;
            } else {
                String appDataSubdir = FilePaths.getAppDataSubdir();
                String dataRootPath = FilePaths.getDataRootPath();
                if (FileUtils.dirExists(appDataSubdir)) {
                    FileUtils.copyDir(new File(appDataSubdir), new File(dataRootPath));
                    FileUtils.deleteRecursively(new File(appDataSubdir));
                    isOldDatabase = true;
                }
            }
        } catch (Exception e) {
            // Any failure, even one after the copy succeeded, clears the flag, so the settings
            // import below is skipped.
            logger.warn("", e);
            isOldDatabase = false;
        }
        ReleaseType release = ProviderFactory.getStatusProvider().getReleaseType();
        // With the SDK function enabled, every database name gets the status provider's prefix;
        // for example, prefix p and name x give px. Prefixed and unprefixed files therefore stay
        // separate.
        if (Function.sdk.isEnable()) {
            String sdkName = ProviderFactory.getStatusProvider().getPrefix();
            logger.debug("DatabaseProvider sdk_name:{}", sdkName);
            try {
                // Each database is built in its own try block, so one failure leaves the others
                // registered. The failed database's tables are simply absent from providerMap.
                new MainDatabase(context, new StringBuilder(String.valueOf(sdkName)).append(release.getDBName(null)).toString(), version.value()).registerTables(this.providerMap);
            } catch (Exception e) {
                logger.error(e);
            }
            try {
                new PushDatabase(context, new StringBuilder(String.valueOf(sdkName)).append(release.getDBName("push")).toString(), version.value()).registerTables(this.providerMap);
            } catch (Exception e) {
                logger.error(e);
            }
            try {
                new CustomerDatabase(context, new StringBuilder(String.valueOf(sdkName)).append(release.getDBName("customer")).toString(), version.value()).registerTables(this.providerMap);
            } catch (Exception e) {
                logger.error(e);
            }
        } else {
            try {
                new MainDatabase(context, release.getDBName(null), version.value()).registerTables(this.providerMap);
            } catch (Exception e) {
                logger.error(e);
            }
            try {
                new PushDatabase(context, release.getDBName("push"), version.value()).registerTables(this.providerMap);
            } catch (Exception e) {
                logger.error(e);
            }
            try {
                new CustomerDatabase(context, release.getDBName("customer"), version.value()).registerTables(this.providerMap);
            } catch (Exception e) {
                logger.error(e);
            }
        }
        logger.info(new StringBuilder("database init db:").append(this).toString());
        // Old user values are read from the wallpaper table's user store and copied into
        // UserInfoPreference only when present.
        if (isOldDatabase) {
            WallpaperDao wallpaperDao = getWallpaperDao();
            String uid = wallpaperDao.queryUserValue("userinfo", "uid");
            String oldPasswrod = wallpaperDao.queryUserValue("userinfo", "password");
            if (uid != null) {
                UserInfoPreference.getInstance().putString("uid", uid);
            }
            if (oldPasswrod != null) {
                UserInfoPreference.getInstance().putString("password", oldPasswrod);
            }
            // The current wallpaper is looked up under simple_key first, then under definedxml.
            // Whatever value is found is queued through setNextWallpaper.
            String old_currentWallpaper = wallpaperDao.queryUserValue("simple_key", "currentWallpaper");
            if (old_currentWallpaper == null) {
                old_currentWallpaper = wallpaperDao.queryUserValue("definedxml", "currentWallpaper");
            }
            if (old_currentWallpaper != null) {
                WallpaperSetting.setNextWallpaper(old_currentWallpaper);
            }
            logger.info("oldDataBase currentWallpaper:{}", old_currentWallpaper);
        }
    }

    private WallpaperDao getWallpaperDao() {
        return (WallpaperDao) this.providerMap.get(WallpaperDao.class);
    }

    /**
     * Each getter looks its table up by concrete class and casts it to the interface the provider
     * contract returns. A table whose database failed to register gives null.
     */
    @Override
    public final CursorMapper getDbTransaction() {
        return (CursorMapper) this.providerMap.get(DailyWallpaperTable.class);
    }

    @Override
    public final FlagStore getDbBackup() {
        return (FlagStore) this.providerMap.get(WallpaperReviewDao.class);
    }

    @Override
    public final DataRecordDao getDbReader() {
        return getWallpaperDao();
    }

    @Override
    public final ItemListListener getDbWriter() {
        return (WallpaperResourceDao) this.providerMap.get(WallpaperResourceDao.class);
    }

    @Override
    public final IntCounterStore getDbCache() {
        return (SequenceTable) this.providerMap.get(SequenceTable.class);
    }

    @Override
    public final CursorDao getDbSession() {
        return (WallpaperTagDao) this.providerMap.get(WallpaperTagDao.class);
    }

    @Override
    public final PushDataStore getDbMigrator() {
        return (FeedbackDatabase) this.providerMap.get(FeedbackDatabase.class);
    }

    @Override
    public final SnapshotStore getDbConnection() {
        return (PushMessageDatabase) this.providerMap.get(PushMessageDatabase.class);
    }

    @Override
    public final QueryDao getDbHelper() {
        return (ContentDatabase) this.providerMap.get(ContentDatabase.class);
    }

    @Override
    public final ToolsRecordDao getDbStats() {
        return (DownloadTaskDatabase) this.providerMap.get(DownloadTaskDatabase.class);
    }

    @Override
    public MODULE_NAME moduleName() {
        return MODULE_NAME.database;
    }
}
