/*
 * Plugin metadata: version name, product, enable and disable lists, and application setup.
 */
package app.util;

import android.content.Context;

public interface PluginInfo {
	String getVersionName ();
	String getProduct();
	void buildApplication(Context appContext, PluginInfo codeInfo);
	String[] enable ();
	String[] disable ();
}
