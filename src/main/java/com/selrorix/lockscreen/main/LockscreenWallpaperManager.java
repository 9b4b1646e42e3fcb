/*
 * Adapts a WallpaperQueue to the ResourceItem interface as a lazily created singleton, so the
 * interface's generic methods drive wallpaper browsing. getName and getPath return the current
 * preview and wallpaper ids, getDescription and getThumbnailPath return the next and previous
 * previews, and load and prePage move the preview. setPath rebuilds the queue from the main view's
 * keys and the system wallpaper, getVersion appends newly active keys, and unload resets the queue
 * to the system wallpaper alone. After each call that can change the preview,
 * updateSupportLockscreen recomputes supportLockscreen, which isLoaded reports.
 */
package com.selrorix.lockscreen.main;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ResourceItem;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.WallpaperSetting;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class LockscreenWallpaperManager implements ResourceItem {

    private Logger logger = LoggerFactory
            .getLogger(LockscreenWallpaperManager.class);

    /**
     * Whether the current preview can act as a lock screen; only updateSupportLockscreen writes it
     * and only isLoaded reads it.
     */
    private boolean supportLockscreen = false;
    private static LockscreenWallpaperManager instance;

    /**
     * Created in the constructor and never reassigned, so the other methods use it without a null
     * check.
     */
    private WallpaperQueue queue;
    private ResourceItemListener listener;


    private LockscreenWallpaperManager() {
        queue = new WallpaperQueue();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; callers see only the
     * ResourceItem interface.
     */
    public static synchronized ResourceItem getInstance() {
        if (instance == null) {
            instance = new LockscreenWallpaperManager();
        }
        return instance;
    }

    /**
     * True only when the lockscreen provider is enabled and the current preview id resolves to a
     * resource flagged as lockscreen; a null preview id or an unknown resource gives false.
     */
    private void updateSupportLockscreen() {
        logger.info("[updateIsSupportLockscreen()] getCurPreviewID:{}", getName());
        if (getName() != null) {
            WallpaperSourceData wallpaperData = ProviderFactory.getUiProvider().getResourceLookup()
                    .findResource(getName());
            if (ProviderFactory.getLockscreenProvider().isEnable()
                    && wallpaperData != null
                    && wallpaperData.isLockscreen()) {
                supportLockscreen = true;
            } else {
                supportLockscreen = false;
            }
        } else {
            supportLockscreen = false;
        }
        logger.info("[updateIsSupportLockscreen()] isSupportLockscreen:{} ", supportLockscreen);
    }

    @Override
    public final boolean isEnabled() {
        // True when the preview equals the applied wallpaper (or there is no wallpaper) and the
        // lockscreen provider is enabled.
        return queue.isPreviewSameAsWallpaper() && ProviderFactory.getLockscreenProvider().isEnable();
    }

    @Override
    public final int getSize() {
        return queue == null ? 0 : queue.size();
    }

    @Override
    public final void refreshState() {
        queue.syncWithSystemWallpaper();
        updateSupportLockscreen();
    }

    @Override
    public final void setName(String paperId) {
        logger.info("========= setCurWallpaperID paperId:{}", paperId);
        // setCurWallpaperId searches the local ids only, so a previewed recommended id is first
        // moved into them; if paperId is that id, the lookup then succeeds instead of falling back
        // to the last local id.
        if (queue.isCurPreviewRecommended()) {
            markCurPreviewApplied();
        }
        queue.setCurWallpaperId(paperId);
        updateSupportLockscreen();
    }

    @Override
    public final void setListener(ResourceItemListener listener) {
        this.listener = listener;
    }

    @Override
    public final String getDescription() {
        // Next preview id in ring order, or null when none exists.
        return queue.getNextPreviewId();
    }

    @Override
    public final String getThumbnailPath() {
        // Previous preview id, or null when the preview is at offset 0.
        return queue.getPrePreviewId();
    }

    @Override
    public final String getPath() {
        String curWallpaperId = queue.getCurWallpaperId();
        logger.info("[getCurWallpaperID] curWallpaperId " + curWallpaperId);
        return curWallpaperId;
    }

    @Override
    public final String getName() {
        String curPreviewId = queue.getCurPreviewId();
        logger.info("[getCurPreviewID] getCurPreviewID " + curPreviewId);
        return curPreviewId;
    }

    @Override
    public final void load() {
        // Moves the preview forward, wrapping to offset 0 after the last id.
        queue.nextPage();
        updateSupportLockscreen();
    }

    @Override
    public final void prePage() {
        queue.prePage();
        updateSupportLockscreen();
    }

    @Override
    public final void unload() {
        // Leaves the system wallpaper as the only local id; null with override clears the
        // recommended ids, and setCurWallpaperId points the preview back at that wallpaper.
        queue.clearAll();
        String wallpaperId = WallpaperSetting.getWallpaper();
        List<String> localImages = new ArrayList<String>();
        localImages.add(wallpaperId);
        queue.setWallpaperIds(localImages);
        queue.setRecommendedIds(null, true);
        queue.setCurWallpaperId(wallpaperId);
        updateSupportLockscreen();
    }

    /**
     * Skips null and the id "0", and otherwise appends only ids not already in the list, found by
     * a linear scan.
     */
    private static void addIfAbsent(List<String> list, String id) {
        if (id == null || "0".equals(id)) {
            return;
        }
        boolean exists = false;
        for (String item : list) {
            if (id.equals(item)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            list.add(id);
        }
    }

    @Override
    public final int getVersion() {
        List<String> recommendedList = ProviderFactory.getUiProvider().getMainView().getActiveKeys();
        if (recommendedList == null) {
            recommendedList = new ArrayList<String>();
        }
        for (String id : recommendedList) {
            logger.info("[updateWallpaperList()]  recommendedList:{} ", id);
        }
        // Without override, ids already local or recommended are removed from recommendedList in
        // place, and the list is trimmed to its last 20 before being appended.
        queue.setRecommendedIds(recommendedList, false);
        // Because the list was changed in place, the size counts only ids actually added: 5 active
        // keys with 2 already queued returns 3.
        return recommendedList.size();
    }

    @Override
    public final void setPath(String path) {
        logger.info("[updateWallpaperList()] ProviderFactory.getStatusProvider().isSdcardMounted():{}", ProviderFactory.getStatusProvider().isSdcardMounted());
        String wallpaperId = path;
        // A null path means the current system wallpaper is the one to select.
        if (wallpaperId == null) {
            wallpaperId = WallpaperSetting.getWallpaper();
        }
        // The lists are rebuilt only when the status feature is off or the SD card is mounted;
        // otherwise unload reduces the queue to the system wallpaper.
        if (!ProviderFactory.getStatusProvider().isFeatureEnabled() || ProviderFactory.getStatusProvider().isSdcardMounted()) {
            List<String> localList = ProviderFactory.getUiProvider().getMainView().getAllKeys();
            if (localList == null) {
                localList = new ArrayList<String>();
            }

            for (String id : localList) {
                logger.info("[updateWallpaperList()]  localList:{} ", id);
            }
            logger.info("[updateWallpaperList()]  localList:============= ");
            // The paper id is turned into a string by concatenation, and addIfAbsent drops it when
            // that string is "0".
            addIfAbsent(localList, ProviderFactory.getStatusProvider().getPaperId() + "");
            addIfAbsent(localList, WallpaperSetting.getWallpaper());
            // An empty list returns early and leaves the queue as it was.
            if (localList.size() == 0) {
                logger.error("localList.size() == 0");
                return;
            }

            for (String id : localList) {
                logger.info("[updateWallpaperList()]  localList:{} ", id);
            }
            logger.info("[updateWallpaperList()]  localList:============= ");

            List<String> recommendedList = ProviderFactory.getUiProvider().getMainView().getActiveKeys();
            if (recommendedList == null) {
                recommendedList = new ArrayList<String>();
            }

            for (String id : recommendedList) {
                logger.info("[updateWallpaperList()]  recommendedList:{} ", id);
            }

            // An id present in both lists stays local only when it is the current wallpaper
            int j;
            int i;
            // Removing recommendedList entry i is followed by i-- so the next entry is not
            // skipped; removing from localList needs no adjustment because the inner loop breaks
            // at once. Example: local [a,b], recommended [b,c], wallpaperId a gives local [a] and
            // recommended [b,c]; with wallpaperId b, b leaves recommended instead.
            for (i = 0; i < recommendedList.size(); i++) {
                String id = recommendedList.get(i);
                for (j = 0; j < localList.size(); j++) {
                    if (localList.get(j).equals(id)) {
                        if (localList.get(j).equals(wallpaperId)) {
                            recommendedList.remove(i);
                            i--;
                        } else {
                            localList.remove(j);
                        }
                        break;
                    }
                }
            }

            // Makes sure the selected wallpaper is local so that setCurWallpaperId can find it; a
            // null id is skipped.
            addIfAbsent(localList, wallpaperId);
            // setWallpaperIds trims localList in place to its last 50 ids; setRecommendedIds with
            // override replaces the recommended ids and drops any that are local.
            queue.setWallpaperIds(localList);
            queue.setRecommendedIds(recommendedList, true);
            logger.info("[updateWallpaperList] WallpaperSetting.wallpaperId:{}", wallpaperId);

            // Reached when both path and the system wallpaper are null; the first local id
            // starting with "-" wins, else the first local id.
            if (wallpaperId == null) {
                if (localList.size() > 0) {
                    String firstChance = null;
                    for (String id : localList) {
                        if (id.startsWith("-")) {
                            firstChance = id;
                            break;
                        }
                    }
                    if (firstChance != null) {
                        wallpaperId = firstChance;
                    } else {
                        wallpaperId = localList.get(0);
                    }
                } else {
                    logger.error("[updateWallpaperList] localList size is 0");
                }
            }
            queue.setCurWallpaperId(wallpaperId);

            for (String id : localList) {
                logger.info("[updateWallpaperList()]  localList:{} ", id);
            }
            logger.info("[updateWallpaperList()]  curWallpaperId:{} curPreviewId:{}", getPath(), getName());
            updateSupportLockscreen();
            // setCurWallpaperId has left the preview on a local offset, so markCurPreviewApplied
            // moves nothing in the queue here and, like markReaded, only marks the preview key
            // used.
            markReaded();
            markCurPreviewApplied();
        } else {
            logger.error("isSDCardMounted");
            unload();
        }
    }

    @Override
    public final int getPriority() {
        // Returns the queue's preview offset; offsets below the local count are local ids, the
        // rest are recommended.
        return queue.getCurIndex();
    }

    @Override
    public final void markReaded() {
        String recommendedId = queue.getCurPreviewId();
        logger.debug("========= cur markReaded recommendedId:{}", recommendedId);
        // Null or empty preview ids are not reported to the main view.
        if (!StringUtils.isEmpty(recommendedId)) {
            ProviderFactory.getUiProvider().getMainView().markKeyUsed(recommendedId);
        }
    }

    @Override
    public final boolean isLoaded() {
        // The global lock_screen_version flag forces true regardless of the current preview.
        return Function.lock_screen_version.isEnable() || supportLockscreen;
    }

    @Override
    public final boolean isDownloaded() {
        // True when there is no next preview, or when the main view reports the next id as expired
        // or locked.
        String recommendedId = queue.getNextPreviewId();
        boolean result = recommendedId == null
                || ProviderFactory.getUiProvider().getMainView().isExpiredKey(recommendedId)
                || ProviderFactory.getUiProvider().getMainView().isLockedKey(recommendedId);
        return result;
    }

    /**
     * Moves a previewed recommended id into the local ids through the queue (no change when the
     * preview is already local) and marks it used; an empty id does nothing.
     */
    private void markCurPreviewApplied() {
        String recommendedId = queue.getCurPreviewId();
        logger.debug("========= cur markLike recommendedId:{}", recommendedId);
        if (!StringUtils.isEmpty(recommendedId)) {
            queue.markCurPreviewReaded();
            logger.debug("========= cur markCurPreviewApplyed recommendedId:{}", recommendedId);
            ProviderFactory.getUiProvider().getMainView().markKeyUsed(recommendedId);
        }
    }

}
