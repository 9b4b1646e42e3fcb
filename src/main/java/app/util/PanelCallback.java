/*
 * Callback with one hook, onPanelDrag, called to report a panel drag.
 */
package app.util;

public interface PanelCallback {
    void onPanelDrag();
}
