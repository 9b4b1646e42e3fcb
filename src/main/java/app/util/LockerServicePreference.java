/*
 * Per-module enable flags in the "locker_service" file, keyed by the module's enum name().
 */
package app.util;

import com.fenrovel.component.provider.IModuleProvider;

public class LockerServicePreference extends BasePreference {
	
	public static LockerServicePreference getInstance() {
		return BasePreference.createInstance(LockerServicePreference.class);
	}
	
	public LockerServicePreference() {
		super("locker_service");
	}

	/**
	 * Unset modules read as disabled here, whereas ModulePreference treats an unset module as
	 * enabled.
	 */
	public final boolean isModuleEnabled(IModuleProvider.MODULE_NAME name) {
		return super.getBoolean(name.name(), false);
	}
	
	public final void setModuleEnabled(IModuleProvider.MODULE_NAME name, boolean sta) {
		super.putBoolean(name.name(), sta);
	}
	
}
