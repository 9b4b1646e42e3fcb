package com.selrorix.plugin.card.impl;

import android.view.View;

/**
 * A card's view, paused and resumed with its host.
 */
public interface IView {

	View getView();

	void pauseModule();

	void resumeModule();
}
