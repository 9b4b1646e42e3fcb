/*
 * Loads a plugin APK from the path in its PackageInfo through a DexClassLoader and starts the
 * plugin's application class. The constructor only records paths and the version. initPlugin
 * builds the loader, instantiates the class named by applicationInfo.className as a PluginInfo and
 * calls buildApplication. Only after that succeeds does getClassLoader return the loader. Native
 * libraries are looked up under libraryPath and, when missing, are copied out of the APK for the
 * device's ABI.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.selrorix.plugin.module.tools.FileUtils;
import com.selrorix.plugin.module.tools.SystemUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressLint("NewApi")
public class ApkPluginLoader implements PluginApk {

    private final Context context;
    private final String packageName;
    private final String className;
    private final String apkPath;
    private final String optimizedDir;
    private final String libraryPath;

    /**
     * Stays null until initPlugin completes without throwing, so getClassLoader returns null
     * before that or after a failed start.
     */
    private DexClassLoader loader;
    private int versionCode;

    private Logger log = LoggerFactory.getLogger(ApkPluginLoader.class);

    public ApkPluginLoader(final Context context, PackageInfo packageInfo, String optimizedDir, String libraryPath) {
        super();
        this.context = context;
        this.packageName = packageInfo.packageName;
        this.className = packageInfo.applicationInfo.className;
        this.apkPath = packageInfo.applicationInfo.sourceDir;
        this.versionCode = packageInfo.versionCode;
        this.libraryPath = libraryPath;
        this.optimizedDir = optimizedDir;
        log.info("apkPath:{} className:{}", apkPath, className);
    }

    @Override
    public final String getPrefKey() {
        return packageName;
    }

    @Override
    public final DexClassLoader getClassLoader() {
        return loader;
    }

    @Override
    public final String getPath() {
        return apkPath;
    }

    @Override
    public final void initPlugin(final PluginInfo info) {
        try {
            // The parent is the system class loader, not the host's, so plugin classes resolve
            // from the APK first and host classes only through the fallback in loadClass.
            DexClassLoader apkLoader = new DexClassLoader(apkPath, optimizedDir, libraryPath,
                    ClassLoader.getSystemClassLoader()) {

                // Opened on the first missing library and kept for later lookups.
                private ZipFile zipFile;

                @Override
                public final Class<?> loadClass(String name) throws ClassNotFoundException {
                    Class<?> clazz;
                    try {
                        clazz = super.loadClass(name);
                    } catch (ClassNotFoundException e) {
                        // getClass() here is the anonymous subclass, whose loader is the one that
                        // loaded this host code, so classes absent from the APK and system, such
                        // as the host's own types, are taken from there.
                        clazz = getClass().getClassLoader().loadClass(name);
                    }
                    log.info("name:{} loader:{}", name, clazz.getClassLoader().getClass());
                    return clazz;
                }

                // 本地不存在时，从apk中解压对应abi的so
                @Override
                public final String findLibrary(String name) {
                    String libName = System.mapLibraryName(name);
                    String path = libraryPath + "/" + libName;

                    File file = new File(path);
                    if (!file.exists()) {
                        try {
                            log.info("find name:{}", path);
                            String cpuAbi = SystemUtils.getCpuAbi();
                            // An ABI beginning with "armeabi", such as "armeabi-v7a", reads from
                            // lib/armeabi, and any other ABI uses its own folder. For example,
                            // name "foo" on arm64-v8a looks up lib/arm64-v8a/libfoo.so.
                            String soPathByABI = "lib/" + (cpuAbi.startsWith("armeabi") ? "armeabi" : cpuAbi) + "/"
                                    + libName;
                            if (zipFile == null) {
                                zipFile = new ZipFile(apkPath);
                            }
                            ZipEntry entry = zipFile.getEntry(soPathByABI);
                            log.info("findLibary path:{}", soPathByABI);
                            if (entry != null) {
                                InputStream input = zipFile.getInputStream(entry);
                                FileUtils.copyStreamToFile(input, path);
                            }

                        } catch (Exception e) {
                            log.error(e);
                        }
                    }
                    // The target path is returned even when no entry was found or copying failed.
                    return path;
                }
            };
            // Any Throwable from here on, including a class that is not a PluginInfo, is caught
            // below and leaves loader unset.
            PluginInfo born = (PluginInfo) apkLoader.loadClass(className).newInstance();
            log.info("build Application");
            born.buildApplication(context, info);
            loader = apkLoader;
        } catch (Throwable e) {
            log.error(apkPath, e);
        }
    }

    @Override
    public final int getVersion() {
        return versionCode;
    }

}
