/*
 * Page contract: reset, refresh, readiness check and menu enabling or disabling.
 */
package app.util;

public interface PageLifecycle {

    void onReset();

    void disableMenu();

    void enableMenu();

    void onRefresh();

    boolean isReady();
}
