/*
 * Hosts the view of the current plugin card inside a frame and reloads it for a given wallpaper
 * name. bindView and both trigger methods push the name and the attached flag to the render engine
 * provider. Only when the container is not attached do they also post a main-thread refresh, which
 * swaps in the card view from the plugin provider. The attached flag set by setAttach applies to
 * every later load. onResume and onPause forward the lifecycle to the card's view module.
 */
package com.selrorix.lockscreen.main;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.plugin.card.impl.ICard;
import com.selrorix.plugin.card.impl.IView;

public class CardContainer extends FrameLayout {
	private Logger log = LoggerFactory.getLogger(CardContainer.class);
	private boolean attached;
	private ICard card;

	public CardContainer(Context context) {
		super(context);
	}

	public CardContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns this container so a caller can put it straight into a slot. An empty or null name
	 * falls back to the stored wallpaper setting before loading.
	 */
	public View bindView(boolean isAttached, String wallpaperName) {
		setAttach(isAttached);
		if (StringUtils.isEmpty(wallpaperName)) {
			wallpaperName = WallpaperSetting.getWallpaper();
		}
		triggerLoad(wallpaperName);
		return this;
	}

	public void setAttach(boolean isAttached) {
		attached = isAttached;
	}

	public void triggerPreviewLoad() {
		triggerPreviewLoad(LockscreenWallpaperManager.getInstance().getName());
	}

	/**
	 * Preview loads call setFlag with two arguments, while triggerLoad calls setFlags with an
	 * extra false. Both skip the card refresh while attached is true.
	 */
	public void triggerPreviewLoad(String wallpaperName) {
		log.debug("=========  set currentPreviewId {} attach:{}",wallpaperName,attached);
		ProviderFactory.getRenderEngineProvider().setFlag(wallpaperName,attached);
		if (!attached) {
			refreshWallpaperData(wallpaperName);
		}
	}

	public void triggerLoad() {
		triggerLoad(LockscreenWallpaperManager.getInstance().getName());
	}

	public void triggerLoad(String wallpaperName) {
		log.debug("=========  set currentId {} attach:{}",wallpaperName,attached);
		ProviderFactory.getRenderEngineProvider().setFlags(wallpaperName, attached,false);
		if (!attached) {
			refreshWallpaperData(wallpaperName);
		}
	}

	private void refreshWallpaperData(String wallpaperName) {
		log.debug("[refreshWallpaperData()]");
		TaskRunner.getInstance().runOnMainThread(new Runnable() {

			@Override
			public final void run() {
				ICard card = ProviderFactory.getPluginProvider().getCard();
				// Identity check: if the provider still returns the card already shown, the view
				// tree is left as it is, so repeated loads of the same card do not rebuild it.
				if (card == null || card == CardContainer.this.card) {
					return;
				}
				if (CardContainer.this.card != null) {
					removeAllViews();
				}
				CardContainer.this.card = card;
				Bundle arg = new Bundle();
				ProviderFactory.getLockscreenProvider().prepareCardView();
				ICard iCard = CardContainer.this.card;
				
				View view = iCard.onCreateView(arg).getView();
				// A View can have only one parent, so the card view is detached from any earlier
				// host first; addView would otherwise throw IllegalStateException.
				ViewParent parent = view.getParent();
				if (parent != null) {
					((ViewGroup) parent).removeView(view);
				}
				addView(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				log.info("add View {}", view);
			}
		});
	}

	public void onResume() {
		// The card is read from the plugin provider, not from the card field. A null card makes
		// this a no-op.
		ICard card = ProviderFactory.getPluginProvider().getCard();
		if (card == null) {
			return;
		}
		IView iView = card.onCreateView();
		if (iView != null) {
			iView.resumeModule();
		}
	}

	public void onPause() {
		ICard card = ProviderFactory.getPluginProvider().getCard();
		if (card == null) {
			return;
		}
		IView iView = card.onCreateView();
		if (iView != null) {
			iView.pauseModule();
		}
	}

}
