/*
 * Turns an installed plugin package, described by a PackageInfo, into a card whose event object is
 * the package's application class. getEvent builds a DexClassLoader over the package once,
 * instantiates that class, calls onCreate with this provider and caches the result; getCard reuses
 * that same object when it is also an ICard. The loader hands classes of the shared card interface
 * package to the host's loader, so both sides use one set of interface types. It also extracts
 * native libraries on demand into libDir, from this package or from the secondary plugin's
 * package.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.PluginCard;
import com.selrorix.plugin.card.impl.ICard;
import com.selrorix.plugin.card.impl.IEvent;
import com.selrorix.plugin.module.tools.SystemUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressLint("NewApi")
public class ApkPluginProvider extends AbstractPluginProvider {

    private final Context context;
    private final String apkPath;
    private final String className;
    private int versionCode;
    private IEvent event;
    /**
     * Created at most once, under the lock of getClassLoader2.
     */
    private DexClassLoader classLoader;
    private final String libDir;
    /**
     * Passed to DexClassLoader as its optimized output directory.
     */
    private final String classPath;
    private final String packageName;
    private Logger LOG = LoggerFactory.getLogger(ApkPluginProvider.class);

    public ApkPluginProvider(Context context, PackageInfo packageInfo, String definitionPath, String libDir) {
        this.context = context;
        this.packageName = packageInfo.packageName;
        this.className = packageInfo.applicationInfo.className;
        this.apkPath = packageInfo.applicationInfo.sourceDir;
        this.versionCode = packageInfo.versionCode;
        this.libDir = libDir;
        this.classPath = definitionPath;

        LOG.info("apkPath:{} className:{}", apkPath, className);
    }

    @Override
    public final String getCardId() {
        // The id is the package's source path; findLibrary opens another card's id as a zip
        // archive and relies on this.
        return apkPath;
    }

    @Override
    public final String getCardName() {
        return packageName;
    }

    private synchronized DexClassLoader getClassLoader2() {
        if (classLoader == null) {
            // With the system class loader as parent, plugin code cannot see host classes except
            // those delegated by prefix below.
            classLoader = new DexClassLoader(apkPath, classPath, libDir, ClassLoader.getSystemClassLoader()) {
                // Both archives are opened on first need and kept open for later lookups.
                private ZipFile extZip;
                private ZipFile apkZip;
                @Override
                public final Class<?> loadClass(String className) throws ClassNotFoundException {
                    Class<?> loader = null;
                    if (className.startsWith("com.selrorix.plugin.card.impl.")) {
                        // getClass() is this anonymous loader subclass, whose own loader is the
                        // host's, so these interface classes resolve to the host's copies.
                        loader = getClass().getClassLoader().loadClass(className);
                    } else {
                        loader = super.loadClass(className);
                    }
                    LOG.info("name:{} loader:{}", className, loader.getClassLoader().getClass());
                    return loader;
                }

                @Override
                public final String findLibrary(String name) {
                    // System.mapLibraryName gives the platform file name; for example "foo"
                    // becomes "libfoo.so", so the target is libDir/libfoo.so.
                    String path = libDir + "/" + System.mapLibraryName(name);
                    File f = new File(path);
                    do {
                        {
                            // need unzip
                            if (f.exists() && !apkPath.startsWith("/data/app/")) {
                                // An extracted file is reused only when the package is not under
                                // /data/app/; for packages there, the archive is read again on
                                // each lookup.
                                break;
                            }
                            try {
                                LOG.info("find name:{}", path);
                                String cpuAbi = SystemUtils.getCpuAbi();
                                // Every ABI beginning with "armeabi" uses the armeabi folder, so
                                // armeabi-v7a looks up lib/armeabi/libfoo.so.
                                String fixArmCpuAbi = cpuAbi.startsWith("armeabi") ? "armeabi" : cpuAbi;
                                String unpackPath = "lib/" + fixArmCpuAbi + "/" + System.mapLibraryName(name);
                                if (apkZip == null) {
                                    apkZip = new ZipFile(apkPath);
                                }
                                ZipEntry entry = apkZip.getEntry(unpackPath);
                                LOG.info("findLibary path:{}", unpackPath);
                                if (entry != null) {
                                    InputStream is = apkZip.getInputStream(entry);
                                    FileUtils.copyStreamToFile(is, path);
                                } else {
                                    // When this package lacks the library, the secondary plugin's
                                    // package is tried, unless that plugin is this card.
                                    PluginCard inPlugin = ProviderFactory.getPluginProvider().getSecondaryInfo();
                                    if (inPlugin != null && inPlugin != ApkPluginProvider.this) {
                                        if (extZip == null) {
                                            extZip = new ZipFile(inPlugin.getCardId());
                                        }
                                        entry = extZip.getEntry(unpackPath);
                                        LOG.info("findLibary ext path:{}", unpackPath);
                                        if (entry != null) {
                                            InputStream is = extZip.getInputStream(entry);
                                            FileUtils.copyStreamToFile(is, path);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Failures are only logged.
                                LOG.error(e);
                            }
                        }
                        break;
                    } while (false);
                    // The target path is returned whether or not a file was found or extracted.
                    return path;
                }
            };
        }
        return classLoader;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public final synchronized ICard getCard() {
        IEvent event = getEvent();
        return event instanceof ICard ? (ICard) event : null;
    }

    @Override
    public final synchronized IEvent getEvent() {
        try {
            if (event == null) {
                // Instantiates through the no-argument constructor. The field is set only after
                // onCreate returns, so a failure leaves it null and the next call tries again.
                IEvent created = (IEvent) getClassLoader2().loadClass(className).newInstance();
                created.onCreate(this);
                event = created;
            }
            return event;
        } catch (Throwable e) {
            // Any Throwable, including class loading errors, is logged with the package path, and
            // null is returned.
            LOG.error(apkPath, e);
        }
        return null;
    }

    @Override
    public final int getCardVersion() {
        return versionCode;
    }
}
