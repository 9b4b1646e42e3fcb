/*
 * Keeps a pending flag, and releaseShortcut clears it and refreshes the shortcut factory only when
 * it was set.
 */
package app.util;

import com.fenrovel.component.shortcut.ShortcutFactory;

public final class ShortcutState {
  private Boolean pending = false;

  public final void setPending(Boolean pending) {
    this.pending = pending;
  }

  public final void releaseShortcut() {
    if (pending) {
      this.pending = false;
        ShortcutFactory.getInstance().refresh();
    }
  }
}
