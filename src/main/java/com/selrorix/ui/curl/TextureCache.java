/*
 * Caches front and follow wallpaper bitmaps with their ids, dirty flags and page indexes, plus a
 * locale-dependent tips bitmap. setTexture records a new id and marks its side dirty; getTexture
 * then loads that id through PaperBitmaps, scales it to texture size and clears the flag. Side
 * codes differ: the texture methods use 1 for front and 4 for follow, while the index methods use
 * 1 for front and anything else for follow.
 */
package com.selrorix.ui.curl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.BitmapLoader;
import com.selrorix.R;

import java.util.Locale;

import app.util.HomeLauncher;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PaperBitmaps;
import app.util.StringUtils;

public class TextureCache {
    private static Logger log = LoggerFactory.getLogger(TextureCache.class);
    private Bitmap frontBitmap;
    private String frontWallpaperId;
    private Bitmap followBitmap;
    private String followWallpaperId;
    private boolean frontDirty = false;
    private boolean followDirty = false;
    private Bitmap tipsBitmap;
    private boolean tipsShown = false;
    private int followIndex = -1;
    private int frontIndex = -1;


    /**
     * Runs the recycle routines on empty fields, so front and follow start as 1x1 placeholders
     * with different fills, while the tips bitmap stays null.
     */
    public TextureCache() {
        recycleFrontBitmap();
        recycleFollowBitmap();
        recycleTipsBitmap();
    }

    public final int getPageIndex(int flag) {
        switch (flag) {
        case 1:
            return frontIndex;
        default:
            return followIndex;
        }
    }

    /**
     * Decrements, spreads the top set bit into every lower bit, then adds one; for example, 300
     * becomes 299, spreads to 511 and returns 512, while an exact 256 returns 256.
     */
    private static int nextPowerOfTwo(int k) {
        k--;
        k |= k >> 1;
        k |= k >> 2;
        k |= k >> 4;
        k |= k >> 8;
        k |= k >> 16;
        k |= k >> 32;

        return k + 1;
    }

    /**
     * A missing or recycled source becomes a 1x1 placeholder; rect always covers the whole bitmap
     * because the result is scaled to the full texture size.
     */
    private static Bitmap loadTexture(Bitmap texture, RectF rect) {
        if (texture == null || texture.isRecycled()) {
            log.error("------------- getTexture isRecycled\uff01\uff01\uff01");
            texture = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            texture.eraseColor(0xffffff00);
        }
        int bitmapWidth = texture.getWidth();
        int bitmapHeight = texture.getHeight();

        // texture size is the next power of two, capped at 512x1024
        int w = nextPowerOfTwo(bitmapWidth);
        int h = nextPowerOfTwo(bitmapHeight);
        // Example: 720x1280 rounds up to 1024x2048 and is capped to 512x1024.
        int widthNeeded = w > 512 ? 512 : w;
        int heightNeeded = h > 1024 ? 1024 : h;

        rect.set(0.0f, 0.0f, 1.0f, 1.0f);

        return BitmapLoader.scaleBitmap(texture, widthNeeded, heightNeeded);
    }

    /**
     * Code 1 loads the front side and 4 the follow side, each clearing its dirty flag; other codes
     * return null and leave rect untouched.
     */
    public final Bitmap getTexture(RectF rect, int wallpaperId) {
        switch (wallpaperId) {
        case 1:
            frontDirty = false;
            log.info("mFrontWallpaerIDChanged{}",frontWallpaperId);
            frontBitmap = loadTexture(PaperBitmaps.getPaperBitmap(frontWallpaperId), rect);
            return frontBitmap;
        case 4:
            log.info("mFollowWallpaerIDChanged{}",followWallpaperId);
            followDirty = false;
            followBitmap = loadTexture(PaperBitmaps.getPaperBitmap(followWallpaperId), rect);
            return followBitmap;
        }
        return null;
    }

    public final boolean isFrontDirty() {
        return frontDirty;
    }

    public final boolean isFollowDirty() {
        return followDirty;
    }

    /**
     * Whether the bitmap was live, recycled or null, the field always ends as a fresh 1x1
     * placeholder; recycleFollowBitmap works the same way.
     */
    public final void recycleFrontBitmap() {
        if (frontBitmap != null && !frontBitmap.isRecycled()) {
            frontBitmap.recycle();
        }
        if (frontBitmap == null || frontBitmap.isRecycled()) {
            frontBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            frontBitmap.eraseColor(0xff00ff00);
        }
    }

    public final void recycleFollowBitmap() {
        if (followBitmap != null && !followBitmap.isRecycled()) {
            followBitmap.recycle();
        }
        if (followBitmap == null || followBitmap.isRecycled()) {
            followBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            followBitmap.eraseColor(0xffff0000);
        }
    }

    /**
     * No placeholder is created here, so the field keeps the recycled bitmap.
     */
    public final void recycleTipsBitmap() {
        if (tipsBitmap != null && !tipsBitmap.isRecycled()) {
            tipsBitmap.recycle();
        }
    }

    /**
     * Flag 1 sets the front index, 2 sets the follow index, and any other value sets both.
     */
    public final void setPageIndex(int index, int flag) {
        switch (flag) {
        case 1:
            frontIndex = index;
            break;
        case 2:
            followIndex = index;
            break;
        default:
            followIndex = index;
            frontIndex = index;
            break;
        }
    }

    public final void markTipsShown() {
        if (!tipsShown) {
            tipsShown = true;
        }
    }

    public final boolean isTipsShown() {
        return tipsShown;
    }

    /**
     * Chinese-language locales get tips_icon and all others get tips_icon_e; each call decodes the
     * bitmap again and resets the shown flag.
     */
    public final Bitmap loadTipsBitmap() {
        if (Locale.getDefault().getLanguage().equals("zh")) {
            tipsBitmap = BitmapFactory.decodeResource(ProviderFactory
                    .getContext().getResources(), R.drawable.tips_icon);
        } else {
            tipsBitmap = BitmapFactory.decodeResource(ProviderFactory
                    .getContext().getResources(), R.drawable.tips_icon_e);
        }
        tipsShown = false;
        return tipsBitmap;
    }

    /**
     * Front updates when refresh is forced, the id is empty or the id differs; follow ignores
     * refresh and also updates during a home return. Example: with front id "a", setTexture("a",
     * 1, false) changes nothing, while "b" stores b and marks front dirty. Other flags are
     * ignored.
     */
    public final void setTexture(String wallpaperId, int flag, boolean refresh) {
        log.debug("======== setTexture:side:{},wallpaerid:{} force:{}", flag,wallpaperId,refresh);
        switch (flag) {
        case 1:
        	if (refresh || StringUtils.isEmpty(wallpaperId) || !wallpaperId
                            .equals(frontWallpaperId)) {
        		frontWallpaperId = wallpaperId;
        		frontDirty = true;
            }
            break;
        case 4:
            if (HomeLauncher.isHomePending()
                    || StringUtils.isEmpty(wallpaperId) || !wallpaperId
                            .equals(followWallpaperId)) {
                followWallpaperId = wallpaperId;
                followDirty = true;
            }
            break;
        }

    }

}
