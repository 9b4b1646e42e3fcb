package app.util;

/**
 * Extension of the lock screen module that covers it with another app's view; the module only
 * hands it out, so it has no methods.
 */
public interface LockScreenExtension {
}
