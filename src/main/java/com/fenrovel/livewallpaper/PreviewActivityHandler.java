package com.fenrovel.livewallpaper;

import android.app.Activity;

import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.plugin.module.abs.ModuleActivityAdapter;

public final class PreviewActivityHandler extends ModuleActivityAdapter {

	@Override
	public final void onActivityCreate(Activity activity) {
		// The activity closes as soon as it is created. It only serves to mark the lock-screen
		// provider as not showing and refresh it.
		activity.finish();
		ProviderFactory.getLockscreenProvider().setVisible(false);
		ProviderFactory.getLockscreenProvider().refreshState();
	}

	@Override
	public final void onActivityResume(Activity activity) {
		ProviderFactory.getUiProvider().getSessionState().open();
	}
}
