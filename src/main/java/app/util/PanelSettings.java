package app.util;

/**
 * Panel flags: whether the panel is shown for the first time, and a flag per panel item key.
 */
public class PanelSettings extends BasePreference {

	protected PanelSettings() {
		super("panelsettings");
	}

	public static PanelSettings getInstance() {
		return BasePreference.createInstance(PanelSettings.class);
	}

	/**
	 * True only on the first call; the flag is cleared as it is read.
	 */
	public final boolean isFirstShow() {
		boolean first = this.getBoolean("first_show", true);
		if (first) {
			this.putBoolean("first_show", false);
		}
		return first;
	}

	public final void setItemFlag(String key, boolean flag) {
		this.putBoolean(key, flag);
	}
}
