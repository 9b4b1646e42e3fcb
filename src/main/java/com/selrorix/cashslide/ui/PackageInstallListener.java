/*
 * Receives a bare package name once an install event arrives.
 */
package com.selrorix.cashslide.ui;

public interface PackageInstallListener {

	void onPackageInstalled(String packageName);
	
}
