package app.util;

public final class UpdateLauncherImpl implements UpdateLauncher {
	private static UpdateLauncher instance = null;
	private UpdateUi updater;

	private UpdateLauncherImpl() {
		this.updater = new UpdateUi();
	}

	public static UpdateLauncher getInstance() {
		if (instance == null)
			instance = new UpdateLauncherImpl();
		return instance;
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
