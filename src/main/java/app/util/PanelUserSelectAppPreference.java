package app.util;

/**
 * Holds the user-selected app string and a first-app flag.
 */
public class PanelUserSelectAppPreference extends BasePreference {
	
	protected PanelUserSelectAppPreference() {
		super("paneluserselectapp");
	}
	
	public static PanelUserSelectAppPreference getInstance() {
		return BasePreference.createInstance(PanelUserSelectAppPreference.class);
	}
	
	public final String getUserApp() {
		return this.getString("user_app", "");
	}
	
	public final void setUserApp(String userApp) {
		this.putString("user_app", userApp);
	}
	
	/**
	 * Accepts a recommended key only the first time it is offered, so a recommendation the user
	 * has removed is not selected again.
	 */
	public final boolean setUserApp(String key, boolean recommended) {
		if (!recommended || containsKey(key)) {
			return false;
		}
		this.putBoolean(key, true);
		return true;
	}
	
	/**
	 * Stores false, so isFirstApp turns false once this runs; the default is true.
	 */
	public final void markNotFirstApp() {
		this.putBoolean("first_app", false);
	}
	
	public final boolean isFirstApp() {
		return this.getBoolean("first_app", true);
	}
	
}
