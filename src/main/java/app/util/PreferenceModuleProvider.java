/*
 * Module provider for preferences that carries store-eviction messages. setTag2 sends a
 * sync_process message with a store name as its content. receiveSyncModule then removes the cached
 * PreferenceStore of that name, so the next getStore builds a new one.
 */
package app.util;

import android.content.Intent;

import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.TagProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;

public final class PreferenceModuleProvider extends AbstractModuleProvider implements TagProvider {

	@Override
	public final IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.preference;
	}

	@Override
	public final void receiveSyncModule(Intent intent, String method, String content) {
		// The intent and method are ignored; any received content is treated as a store name.
		PreferenceStore.removeStore(content);
	}

	@Override
	public final void setTag2(String tag) {
		this.sendSyncModule(new Intent(), IModuleProvider.MODULE_METHOD.sync_process, tag);
	}

}
