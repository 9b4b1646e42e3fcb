package app.util;

import com.fenrovel.component.provider.IEmptyModuleProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;

/**
 * Module that FenrovelApplication registers but nothing in this program calls: an empty module
 * under a module name that no other class takes (edit), so its registration holds and it answers
 * sync broadcasts like any other.
 */
public class ExtraProvider extends AbstractModuleProvider implements IEmptyModuleProvider {

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.edit;
	}
}
