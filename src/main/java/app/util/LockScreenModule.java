package app.util;

/**
 * Lock screen module: hands the lock screen's service and activity lifecycles to their hosts.
 */
public interface LockScreenModule extends PluginModule {

	ServiceLifecycle getBridge();

	ActivityLifecycle getController();
}
