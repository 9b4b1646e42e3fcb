/*
 * Module enable and existence flags in the multi-process "module" file. Each instance gets a fresh
 * store, and writes never request a sync.
 */
package app.util;

import com.fenrovel.component.provider.IModuleProvider;

public class ModulePreference extends BasePreference {
	
	public static ModulePreference getInstance() {
		return BasePreference.createInstance(ModulePreference.class);
	}
	
	public ModulePreference() {
		super("module", true, true);
	}

	public final boolean isModuleEnabled(IModuleProvider.MODULE_NAME name) {
		return super.getBoolean(name.name(), true);
	}
	
	public final void setModuleEnabled(IModuleProvider.MODULE_NAME name, boolean sta) {
		super.putBoolean(name.name(), sta);
	}
	
	/**
	 * The key is "exists_" joined to the enum by string concatenation, unlike the enable key,
	 * which uses name(). Both flags default to true.
	 */
	public final boolean isModuleExists(IModuleProvider.MODULE_NAME name) {
		return super.getBoolean("exists_" + name, true);
	}
	
	public final void setModuleExists(IModuleProvider.MODULE_NAME name, boolean sta) {
		super.putBoolean("exists_" + name, sta);
	}
	
}
