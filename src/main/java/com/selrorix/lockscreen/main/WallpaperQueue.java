/*
 * Keeps two id lists, local wallpapers (capped at 50) and recommended ones (capped at 20 per
 * call), and browses them as one ring of previews. firstIndex marks the applied wallpaper in the
 * local list and curIndex is the preview offset. Offsets below the local count walk the local list
 * starting just after firstIndex, so offset count-1 is the applied wallpaper; higher offsets index
 * the recommended list. nextPage and prePage wrap around the whole ring, and markCurPreviewReaded
 * moves a previewed recommended id into the local list right after the applied wallpaper.
 */
package com.selrorix.lockscreen.main;

import com.fenrovel.util.function.WallpaperSetting;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;

public class WallpaperQueue {

    private Logger logger = LoggerFactory.getLogger(WallpaperQueue.class);

    private List<String> wallpaperIds = new ArrayList<String>();
    private List<String> recommendedIds = new ArrayList<String>();

    /**
     * Index of the applied wallpaper in wallpaperIds.
     */
    private int firstIndex;
    /**
     * Preview offset into the ring, normally 0 to size()-1.
     */
    private int curIndex;

    public final int size() {
        return wallpaperIds.size() + recommendedIds.size();
    }

    public final String getCurWallpaperId() {
        logger.info("getCurWallpaperId curIndex:{} firstIndex:{}", curIndex, firstIndex);
        // Null when there are no local ids.
        return wallpaperIds.size() == 0 ? null
                : wallpaperIds.get(firstIndex);
    }

    public final String getCurPreviewId() {
        logger.info("getCurPreviewId curIndex:{} firstIndex:{}", curIndex, firstIndex);
        return getIdAtOffset(curIndex);
    }

    public final String getNextPreviewId() {
        return getIdAtOffset(curIndex + 1);
    }

    public final String getPrePreviewId() {
        return getIdAtOffset(curIndex - 1);
    }

    public final int getCurIndex() {
        return curIndex;
    }

    public final boolean isPreviewSameAsWallpaper() {
        String curWallpaperId = getCurWallpaperId();
        return curWallpaperId == null || curWallpaperId.equals(getCurPreviewId());
    }

    /**
     * Example with local [a,b,c], firstIndex 1 and recommended [r]: offsets 0, 1, 2 and 3 give c,
     * a, b and r. Negative offsets, offsets at or past size() and an empty local list give null.
     */
    private String getIdAtOffset(int offset) {
        String result = null;
        if (wallpaperIds.size() != 0 && offset >= 0) {
            if (offset < wallpaperIds.size()) {
                result = wallpaperIds.get((firstIndex + offset + 1) % wallpaperIds.size());
            } else if (offset < size()) {
                result = recommendedIds.get(offset - wallpaperIds.size());
            }
        }
        return result;
    }

    public final void nextPage() {
        // With size() 4, offsets 2 and 3 take the else branch and give 3 and then 0, so the wrap
        // happens only after the last offset.
        if (curIndex < size() -2) {
            curIndex++;
        } else {
            logger.error("nextPage curIndex is overflow; curIndex:{}", curIndex);
            ++curIndex;
            curIndex = curIndex % size();
        }
    }

    public final void prePage() {
        // From offset 0 the preview wraps to size()-1.
        if (curIndex > 0) {
            curIndex--;
        } else {
            logger.error("prePage curIndex is overflow; curIndex:{}", curIndex);
            --curIndex;
            curIndex = size() + curIndex;
        }
    }

    public final void syncWithSystemWallpaper() {
        setCurWallpaperId(WallpaperSetting.getWallpaper());
    }

    public final boolean isCurPreviewRecommended() {
        return curIndex >= wallpaperIds.size();
    }

    public final void markCurPreviewReaded() {
        logger.error("markCurPreviewReaded curIndex:{} wallpaperIds.size:{}", curIndex, wallpaperIds.size());
        if (wallpaperIds.size() != 0) {
            int maxSize = 50;
            // Only a recommended preview moves; it is inserted right after the applied wallpaper,
            // which makes it offset 0, and curIndex is left as it is. If the insert pushes the
            // list past 50, ids are dropped from the front and firstIndex shifts back by the
            // number removed, not below 0. Example: 50 ids with firstIndex 10 grow to 51, one id
            // is trimmed and firstIndex becomes 9.
            if (curIndex >= wallpaperIds.size() && curIndex < size()) {
                String curPreviewId = recommendedIds.remove(curIndex - wallpaperIds.size());
                wallpaperIds.add(firstIndex + 1, curPreviewId);
                int sizeBeforeTrim = wallpaperIds.size();
                trimList(wallpaperIds, maxSize);
                firstIndex = Math.max(0, firstIndex - (sizeBeforeTrim - wallpaperIds.size()));
            } else {
                logger.error("markCurPreviewReaded curPreview isn't recommended curIndex:{}", curIndex);
            }
        }
    }

    public final void setWallpaperIds(List<String> localImages) {
        // The caller's list is trimmed in place to its last 50 ids before copying; null keeps the
        // current ids. curIndex is reset to the last local offset but firstIndex is unchanged, and
        // the callers shown follow with setCurWallpaperId.
        if (localImages != null) {
            int maxSize = 50;
            trimList(localImages, maxSize);
            wallpaperIds.clear();
            wallpaperIds.addAll(localImages);
        }
        this.curIndex = wallpaperIds.size() == 0 ? 0: wallpaperIds.size() - 1;
    }

    public final void setRecommendedIds(List<String> recommendedImages, boolean isOverride) {
        int i, j;
        // Removes in place from the caller's list each id already local and, when not overriding,
        // each id already recommended; i-- keeps the next entry from being skipped. j equal to
        // wallpaperIds.size() means the id was not found locally.
        for (i = 0; recommendedImages != null && i < recommendedImages.size(); i++) {
            String id = recommendedImages.get(i);
            for (j = 0; j < wallpaperIds.size(); j++) {
                if (wallpaperIds.get(j).equals(id)) {
                    recommendedImages.remove(i);
                    i--;
                    break;
                }
            }
            if (!isOverride && j == wallpaperIds.size()) {
                for (j = 0; j < recommendedIds.size(); j++) {
                    if (recommendedIds.get(j).equals(id)) {
                        recommendedImages.remove(i);
                        i--;
                        break;
                    }
                }
            }
        }
        // The cap keeps only the last 20 entries of the incoming list; without override they are
        // added to the recommended ids already held.
        int maxSize = 20;
        trimList(recommendedImages, maxSize);
        if (isOverride) {
            recommendedIds.clear();
        }
        if (recommendedImages != null) {
            recommendedIds.addAll(recommendedImages);
        }
    }

    /**
     * A found id becomes firstIndex and the preview returns to offset size-1, which is that
     * wallpaper. A missing or null id sets both indexes to the last local index (-1 for an empty
     * list) and returns false.
     */
    public final boolean setCurWallpaperId(String id) {
        int index;
        if (wallpaperIds != null && id != null) {
            for (index = 0; index < wallpaperIds.size(); ++index) {
                if (wallpaperIds.get(index).equals(id)) {
                    break;
                }
            }
            if (index >= wallpaperIds.size()) {
                index = -1;
            }
        } else {
            index = -1;
        }
        if (index != -1) {
            logger.info("curWallpaperId is {}", index);
            firstIndex = index;
            curIndex = wallpaperIds.size() - 1;
            logger.info("setCurWallpaperId curIndex:{} firstIndex:{}", curIndex, firstIndex);
            return true;
        } else {
            firstIndex = wallpaperIds.size() - 1;
            curIndex = firstIndex;
            logger.error("WallpaperList doesn't contain curWallpaperId wallpaperIds.size:{} recommendedIds.size:{}", wallpaperIds.size(), recommendedIds.size());
            return false;
        }
    }

    public final void clearAll() {
        wallpaperIds.clear();
        recommendedIds.clear();
    }

    /**
     * Removes from the front, so the last maxSize entries remain; a null list is ignored.
     */
    private static void trimList(List<String> list, int maxSize) {
        while (list != null && list.size() > maxSize) {
            list.remove(0);
        }
    }

}
