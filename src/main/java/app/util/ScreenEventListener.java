/*
 * Callbacks for screen on, screen off, lock, unlock and tick events.
 */
package app.util;

public interface ScreenEventListener {
    public void onLock();

    public void onScreenOff();

    public void onUnlock();

    public void onScreenOn();

    public void onTick();
}
