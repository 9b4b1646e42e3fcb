/*
 * Application base that, when created, passes its application context and itself as PluginInfo to
 * PluginHost.loadPlugins. The product, the version name and the enable and disable lists all
 * return null unless a subclass overrides them.
 */
package com.selrorix.plugin.module.abs;

import android.app.Application;
import android.content.Context;

import app.util.PluginHost;
import app.util.PluginInfo;

public class AbstractModuleApplication extends Application implements
		PluginInfo {
	@Override
	public void onCreate() {
		super.onCreate();
		buildApplication(this.getApplicationContext(), this);
	}

	@Override
	public String getProduct() {
		return null;
	}

	@Override
	public String getVersionName() {
		return null;
	}

	@Override
	public String[] enable() {
		return null;
	}

	@Override
	public String[] disable() {
		return null;
	}

	@Override
	public void buildApplication(Context context, PluginInfo phpapk) {
		PluginHost.loadPlugins(context, phpapk);
	}

}
