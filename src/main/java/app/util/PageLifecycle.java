package app.util;

/**
 * Lifecycle hooks for a page, plus a readiness check.
 */
public interface PageLifecycle {

    void onReset();

    void onStart();

    void onStop();

    void onRefresh();

    boolean isReady();
}
