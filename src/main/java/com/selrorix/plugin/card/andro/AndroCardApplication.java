/*
 * Shows a card of type 1 whose view is a SelrorixSurfaceView drawn by one CardRenderEngine, kept
 * for the object's whole life. onCreateView starts the engine on every call but builds the surface
 * view only once and then reuses it. onDestory drops the view and destroys the engine, so a later
 * onCreateView builds a new view over the same engine.
 */
package com.selrorix.plugin.card.andro;

import android.os.Bundle;

import app.util.Logger;
import app.util.LoggerFactory;

import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.plugin.card.impl.ICard;
import com.selrorix.plugin.card.impl.IEngine;
import com.selrorix.plugin.card.impl.IView;
import com.selrorix.wallpaper.render.engine.AbstractEventApplication;
import com.selrorix.wallpaper.render.engine.SelrorixSurfaceView;

public class AndroCardApplication extends AbstractEventApplication implements ICard {

	private Logger log = LoggerFactory.getLogger(AndroCardApplication.class);

	private SelrorixSurfaceView imageView;

	private final CardRenderEngine iEngine = new CardRenderEngine();

	@Override
	public int cardType() {

		return 1;
	}

	@Override
	public IView onCreateView() {
		// Runs on every call, so startModule is called again even when the cached view is
		// returned.
		onCreateEngine();
		if (imageView == null) {
			imageView = new SelrorixSurfaceView(ProviderFactory.getContext());
			imageView.setRenderEngine(iEngine);
			log.info("holder oncread");
		}

		return imageView;
	}

	@Override
	public IView onCreateView(Bundle bundle) {
		// The bundle is ignored, so both overloads return the same cached view.
		return onCreateView();
	}

	@Override
	public IEngine onCreateEngine() {
		iEngine.startModule();

		return iEngine;
	}

	@Override
	public void onDestory() {
		if (imageView != null) {
			imageView = null;
		}
		if (iEngine != null) {
			iEngine.destroyModule();
		}
	}

}
