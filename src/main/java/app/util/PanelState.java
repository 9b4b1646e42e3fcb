/*
 * Holds a panel mode and sub-mode as plain ints with equality checks. mode starts at 0, so both
 * mode checks are false until setMode; subMode starts at 0, so isSubModeZero() is true at first.
 * Any value outside the checked ones makes all matching checks false.
 */
package app.util;

public final class PanelState {

    private int mode;
    private int subMode = 0;

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final boolean isModeOne() {
        return (mode == 1);
    }

    public final boolean isModeTwo() {
        return (mode == 2);
    }

    public final int getSubMode() {
        return subMode;
    }

    public final void setSubMode(int subMode) {
        this.subMode = subMode;
    }

    public final boolean isSubModeOne() {
        return (subMode == 1);
    }

    public final boolean isSubModeZero() {
        return (subMode == 0);
    }

    public final boolean isSubModeTwo() {
        return (subMode == 2);
    }


}
