package com.fenrovel.component.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fenrovel.component.provider.ProviderFactory;

/**
 * Puts the app's launcher shortcut on the home screen again after a new version is installed; the
 * launcher keeps a single copy.
 */
public final class ShortcutFactory {
	private static final ShortcutFactory instance = new ShortcutFactory();

	private ShortcutFactory() {
	}

	public static ShortcutFactory getInstance() {
		return instance;
	}

	public final void refresh() {
		Context context = ProviderFactory.getContext();
		PackageManager pm = context.getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
		if (launch == null) {
			return;
		}
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getApplicationInfo().loadLabel(pm).toString());
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		intent.putExtra("duplicate", false);
		context.sendBroadcast(intent);
	}
}
