/*
 * Finds plugin packages and builds a resource context for each one before handing it to the
 * subclass's onPackageInstalled. Packages come either from installed apps that offer a service for
 * the "com.selrorix.plugin.card" action, through onScreenState, or from APK files found by walking
 * a directory, through onPackageChanged. Both routes end in onPackageState, which makes
 * per-package dex and lib folders and a ContextWrapper tied to the package's own resources.
 * onPackageEvent separately copies bundled plugin files out of the app's assets.
 */
package com.selrorix.plugin.module.abs;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.os.Build;
import android.view.LayoutInflater;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PackageEventListener;
import app.util.PluginHost;

import com.selrorix.plugin.module.tools.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;

public abstract class AbstractPluginLoader implements PackageEventListener {
	private final Logger logger = LoggerFactory
			.getLogger(AbstractPluginLoader.class);

	private final Context context;

	public AbstractPluginLoader(Context context) {
		this.context = context;
	}

	@Override
	public final void onScreenState(Context context, boolean on) {

		PackageManager pm = context.getPackageManager();

		// A package that offers several matching services is passed on once per service; a failure
		// for one package is logged and the loop goes on.
		for (ResolveInfo resolve : pm.queryIntentServices(new Intent(
				"com.selrorix.plugin.card"),
				PackageManager.GET_META_DATA)) {
			try {
				PackageInfo pkg = pm.getPackageInfo(
						resolve.serviceInfo.packageName,
						PackageManager.GET_META_DATA);
				onPackageState(pkg, on);
			} catch (Exception e) {
				logger.error(e);
			}
		}

	}

	@Override
	public final void onPackageChanged(Context context, String path, boolean on) {
		PackageManager pm = context.getPackageManager();
		scanDirectory(new File(path), context, pm, on);
	}

	private void scanDirectory(File dir, Context context, PackageManager pm,
			boolean on) {
		// listFiles returns null for a missing or unreadable directory, which is then skipped;
		// subdirectories are walked recursively.
		File[] files = dir.listFiles();
		if (null != files) {
			for (File file : files) {
				if (file.isFile() && file.getName().endsWith(".apk")) {
					String apkPath = file.getAbsolutePath();
					logger.info("apk:{} length:{}", apkPath, file.length());
					PackageInfo info = pm.getPackageArchiveInfo(apkPath,
							PackageManager.GET_META_DATA);
					if (null != info) {
						// The file location is filled in here so that the asset path and
						// getPackageResourcePath point at this APK.
						info.applicationInfo.sourceDir = apkPath;
						onPackageState(info, on);
					}
				} else if (file.isDirectory()) {
					scanDirectory(file, context, pm, on);
				}
			}
		}

	}

	@Override
	public final void onPackageState(final PackageInfo packageInfo, final boolean on) {
		if (null == packageInfo) {
			return;
		}

		final String packageName = packageInfo.packageName;
		try {
			String cacheDir = context.getDir("plugin", Context.MODE_PRIVATE)
					.getAbsolutePath();
			int version = packageInfo.versionCode;
			String processName = PluginHost.getProcessName();
			// Folders are keyed by process, package and version, for example <plugin
			// dir>/<process>/pkg_7/dex/, so each version gets its own dex and lib output.
			String path = cacheDir + "/" + processName + "/" + packageName
					+ "_" + version + "/";

			File dexDir = new File(path + "dex/");
			dexDir.mkdirs();

			File libDir = new File(path + "lib/");
			libDir.mkdirs();

			// Reflection reaches the non-public addAssetPath so that a new AssetManager, and the
			// Resources and Theme built on it, read from the plugin APK rather than the host app.
			final AssetManager assetManager = AssetManager.class.newInstance();
			final Method addAssetPath = AssetManager.class.getDeclaredMethod(
					"addAssetPath", String.class);

			addAssetPath.invoke(assetManager, packageInfo.applicationInfo.sourceDir);

			final Resources superRes = context.getResources();
			final Resources pluginResources = Resources.class.getConstructor(
					AssetManager.class,
					superRes.getDisplayMetrics().getClass(),
					superRes.getConfiguration().getClass()).newInstance(
					assetManager, superRes.getDisplayMetrics(),
					superRes.getConfiguration());
			final Theme theme = pluginResources.newTheme();

			boolean isSystem = "com.selrorix.plugin.module".equals(packageName);
			final ContextWrapper wrapper = new ContextWrapper(context) {

				@Override
				public final Context getApplicationContext() {
					return context;
				}

				@Override
				public final Resources getResources() {
					return pluginResources;
				}

				@Override
				public final Theme getTheme() {
					return theme;
				}

				@Override
				public final AssetManager getAssets() {
					return assetManager;
				}

				@Override
				public final String getPackageResourcePath() {
					return packageInfo.applicationInfo.sourceDir;
				}

				@Override
				public final ClassLoader getClassLoader() {
					return PluginHost.getPluginApk().getClassLoader();
				}

				@Override
				public final Object getSystemService(String name) {
					// The inflater is cloned into this wrapper so that layouts inflate with the
					// plugin's resources and theme.
					if (LAYOUT_INFLATER_SERVICE.equals(name)) {
						LayoutInflater xInflter = (LayoutInflater) super
								.getSystemService(name);
						return xInflter.cloneInContext(this);
					}
					return super.getSystemService(name);
				}

				@Override
				public final String getPackageName() {
					// The module package reports the host app's package name; any other package
					// reports its own.
					return (!"com.selrorix.plugin.module".equals(packageName)) ? packageInfo.packageName : AbstractPluginLoader.this.context.getPackageName();
				}
			};

			// onPackageInstalled runs only when on equals isSystem: for the module package when on
			// is true, and for any other package when on is false.
			if (on == isSystem) {
				onPackageInstalled(wrapper, packageInfo, dexDir.getAbsolutePath(),
						libDir.getAbsolutePath());
			}

		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * 从assets中拷贝插件文件到目标目录，并在vlife_plugin中记录拷贝时的版本
	 */
	@Override
	public final synchronized void onPackageEvent(String dstFile, String name) {
		try {

		// MODE_MULTI_PROCESS exists only from API 11, so older systems fall back to private mode.
		SharedPreferences sp = context.getSharedPreferences("selrorix_plugin",
				Build.VERSION.SDK_INT >= 11 ?
						Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
		// This holds the host version at the last successful copy of this file. It is written only
		// after the copy and rename, so an exception in either leaves it unchanged and the copy is
		// tried again on the next call.
		String version = sp.getString(name, null);
		String current = PluginHost.getVersionName();
		// 版本不同或插件文件不存在时才拷贝插件
		String path = dstFile + name;

			if (!current.equals(version)
					|| !new File(path).exists()) {

				InputStream is = null;
				try {
					is = context.getApplicationContext().getAssets()
							.open("fenrovel/plugin/" + name);
				} catch (Exception e) {
				}
				// 支持apk,vlz
				if (null == is && name.endsWith(".apk")) {
					try {
						// Cutting the last three characters keeps the dot, so "card.apk" becomes
						// "card.vlz".
						String vlzName = name.substring(0, name.length() - 3)
								+ "vlz";
						is = context.getApplicationContext().getAssets()
								.open("fenrovel/plugin/" + vlzName);
					} catch (Exception e) {
					}
				}

				if (null != is) {
					logger.info("copy plugin name:{}", name);
					// The data is written to a timestamped temporary file first and then renamed
					// over the target.
					String tmpFilePath = path + ".tmp."	+ System.currentTimeMillis();
					FileUtils.copyStreamToFile(is, tmpFilePath);
					FileUtils.renameWithBackup(tmpFilePath, path);
					logger.info("length:{}", new File(path).length());
					sp.edit().putString(name, current).commit();
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}
}
