/*
 * Callbacks for the app being shown, hidden, loaded, unloaded and destroyed.
 */
package app.util;

/**
 * app state interface
 * <p/>
 */
public interface AppEventListener {
    public void onHide();

    public void onShow();

    public void onDestroy();

    public void onLoad();

    public void onUnload();

}
