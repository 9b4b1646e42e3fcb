package com.selrorix.plugin.card.impl;

import android.os.Bundle;

/**
 * A card plugin: builds the render engine and the view that shows it.
 */
public interface ICard {

	int cardType();

	IEngine onCreateEngine();

	IView onCreateView();

	IView onCreateView(Bundle bundle);

	void onDestory();
}
