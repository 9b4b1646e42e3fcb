/*
 * Picks the texture ids for the previous, current and next curl pages and loads them into a
 * TextureCache with their page colors. updatePage(side) takes side 0 from getAssetPath or getUrl,
 * side 1 from getUrl and side 2 from getDisplayName. Depending on whether a home launch is
 * pending, the view mode and pageSource's sub-mode, the fixed ids "First" or "Selrorix_Store" are
 * used instead. turnRight and turnLeft move the remembered ids after a page turn. setPageSource
 * must be called before any path that reads pageSource.
 */
package com.selrorix.ui.curl;

import android.graphics.Color;

import com.fenrovel.util.function.Function;

import app.util.EngineLoader;
import app.util.HomeLauncher;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PanelState;
import app.util.ResourceInfoProvider;
import app.util.ViewMode;

public class PageUpdater {

	private Logger logger = LoggerFactory.getLogger(PageUpdater.class);
	private PanelState pageSource;
	private ResourceInfoProvider host;

	private String nextBitmapId;
	private String currentBitmapId;
	private String prevBitmapId;
	/**
	 * Set when side 1 loads the host URL while a home launch is pending and the sub-mode is not
	 * zero. The next turnLeft then keeps all ids unchanged; turnRight clears the flag.
	 */
	private boolean skipNextLeft;

	public PageUpdater(ResourceInfoProvider host) {
		this.host = host;
	}

	public final void updatePage(TextureCache textureCache, int side,
			boolean showTips) {

		logger.info("updatePage index:{} isShowStore:{}", side,
				HomeLauncher.isHomePending());

		boolean enabledCacheSlide = false;
		// The tips flag passed to setTexture is true when tips are requested, or when the
		// cashslide function is enabled in alt mode.
		if (showTips
				|| (Function.show_cashslide.isEnable() && ViewMode
						.isAltMode())) {
			enabledCacheSlide = true;
		}

		switch (side) {
		case 0:
			if (HomeLauncher.isHomePending()) {
				if (pageSource.isSubModeZero()) {
					logger.info("updatePage getCurrBitampId");
					prevBitmapId = host.getUrl();
				} else {
					logger.info("updatePage getPreBitampId isCurl");
					prevBitmapId = host.getAssetPath();
				}
			} else {
				if (ViewMode.isCurlMode()) {
					// In curl mode with no pending home launch, the previous page uses the fixed
					// "First" id instead of an id from the host.
					prevBitmapId = "First";
				} else {
					prevBitmapId = host.getAssetPath();
				}

			}
			logger.info("updatePage preBitmapId:{}", prevBitmapId);
			textureCache.setTexture(prevBitmapId, 1,
					enabledCacheSlide);
			updatePageColor(textureCache, side);
			break;
		case 1:
			if (HomeLauncher.isHomePending()) {
				if (pageSource.isSubModeZero()) {
					currentBitmapId = "Selrorix_Store";
				} else {
					skipNextLeft = true;
					currentBitmapId = host.getUrl();
				}
			} else {
				currentBitmapId = host.getUrl();
			}

			logger.info("updatePage currentBitmapId:{} nextBitmapId:{}",
					currentBitmapId, nextBitmapId);
			// Side 1 also reloads the remembered next id into slot 4 before it loads the current
			// id into slot 1. That next id stays null until side 2 or turnLeft sets it.
			textureCache.setTexture(nextBitmapId, 4,
					enabledCacheSlide);

			updatePageColor(textureCache, side);
			textureCache.setTexture(currentBitmapId,
					1, enabledCacheSlide);
			textureCache.markTipsShown();
			break;
		case 2:

			nextBitmapId = host.getDisplayName();
			// Falls back to the store id when there is no display name in alt mode with no home
			// launch pending, or whenever a home launch is pending and the sub-mode is not zero.
			if ((nextBitmapId == null && !HomeLauncher.isHomePending() && ViewMode
					.isAltMode())
					|| (HomeLauncher.isHomePending() && !pageSource
							.isSubModeZero())) {
				nextBitmapId = "Selrorix_Store";
			}
			logger.info("updatePage nextBitmapId:{}", nextBitmapId);
			textureCache.setTexture(nextBitmapId, 1,
					enabledCacheSlide);
			updatePageColor(textureCache, side);
			textureCache.markTipsShown();
			break;

		}
	}

	public final void setPageSource(PanelState source) {
		this.pageSource = source;
	}

	public final void turnRight() {
		logger.info("rightCurl");
		// For example, prev/current/next A/B/C become B/C/C; next is only replaced by the next
		// side 2 update.
		prevBitmapId = currentBitmapId;
		currentBitmapId = nextBitmapId;
		skipNextLeft = false;

	}

	public final void turnLeft() {
		logger.info("leftCurl");
		// For example, prev/current/next A/B/C become A/A/B, unless the skip flag takes this turn
		// instead.
		if (skipNextLeft) {
			skipNextLeft = false;
		} else {
			nextBitmapId = currentBitmapId;
			currentBitmapId = prevBitmapId;
		}
	}

	public final void updatePageColor(TextureCache textureCache, int side) {
		logger.info("updatePageColor index:{}", side);
		switch (side) {
		case 0:
			// Sides 0 and 2 always set index 2 to gray 160. Index 1 is opaque white for side 0 and
			// fully transparent white for side 2.
			textureCache.setPageIndex(Color.rgb(160, 160, 160),
					2);
			textureCache.setPageIndex(Color.argb(255, 255, 255, 255),
					1);

			break;
		case 1:
			textureCache.setPageIndex(Color.rgb(160, 160, 160),
					2);
			logger.info(
					"updatePageColor EngineUtil.isCurlShowEngine():{} SelrorixStoreUtil.isShowing():{}",
					EngineLoader.isReady(), HomeLauncher.isHomePending());
			// On side 1, index 1 is opaque white when a home launch is pending, the engine is not
			// ready or the source is in sub-mode one; otherwise it is transparent.
			if (HomeLauncher.isHomePending() || !EngineLoader.isReady()
					|| pageSource.isSubModeOne()) {
				logger.info("updatePageColor index:{} 255", side);
				textureCache.setPageIndex(Color.argb(255, 255, 255, 255),
						1);
			} else {
				logger.info("updatePageColor index:{} 0", side);
				textureCache.setPageIndex(Color.argb(0, 255, 255, 255),
						1);
			}

			break;
		case 2:
			textureCache.setPageIndex(Color.rgb(160, 160, 160),
					2);
			textureCache.setPageIndex(Color.argb(0, 255, 255, 255),
					1);

			break;
		}
	}
}
