/*
 * A lazily created singleton that forwards update requests to its single UpdateUi. It passes true
 * for automatic updates and false for manual ones. It also reports the update module name to the
 * provider framework.
 */
package app.util;

import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IUpdateProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;

public final class UpdateLauncherImpl extends AbstractModuleProvider implements UpdateLauncher, IUpdateProvider {
	private static UpdateLauncher instance = null;
	private UpdateUi updater;

	private UpdateLauncherImpl() {
		this.updater = new UpdateUi();
	}

	public static UpdateLauncher getInstance() {
		// Created on the first call and returned unchanged afterwards.
		if (instance == null)
			instance = new UpdateLauncherImpl();
		return instance;
	}

	@Override
	public final IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.update;
	}

	@Override
	public final void startAutoUpdate() {
		this.updater.startUpdate(true);
	}

	@Override
	public final void startManualUpdate() {
		this.updater.startUpdate(false);
	}
}
